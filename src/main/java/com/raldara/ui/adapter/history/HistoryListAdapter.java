/*
 * Shows tab descriptors in a ListView grouped under date separators: the tabs are copied, sorted
 * newest first and interleaved with separator rows labelled by a relative time span.
 * resetTabsListInternal builds the flat row list, the row-type map and the row/section maps in one
 * pass, and every adapter callback reads from them by row index. getView inflates a layout for the
 * row type only when no recycled view is given, then bindView fills it.
 */
package com.raldara.ui.adapter.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.utils.HistoryDateFormatUtils;
import com.raldara.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HistoryListAdapter extends BaseAdapter {
	private static final int ITEM_TYPE_COUNT = 2;
	public static final int ITEM_TYPE_SEPARATOR = 0;
	public static final int ITEM_TYPE_SONG = 1;
	private static final String sOnlyVersion = "VER 1";
	private static final String sVersion = "VER ";

	/**
	 * Sorts by date, largest first, by negating Long.compareTo, which yields -1, 0 or 1. Equal
	 * dates keep their input order because Collections.sort is stable.
	 */
	private static class TabDescriptorDateComparator implements Comparator<TabDescriptor>, Serializable {
		private static final long serialVersionUID = 923976274824554395L;

		@Override
		public int compare(TabDescriptor lhs, TabDescriptor rhs) {
            return -Long.valueOf(lhs.date).compareTo(Long.valueOf(rhs.date));
		}
	}

	private final List<TabDescriptor> mTabsList;
	/**
	 * Flat row list holding a String label at each separator row and a TabDescriptor at each tab
	 * row, so its size is the row count.
	 */
	private final List<Object> mItemsList;
	private final List<String> mSections;
	/**
	 * Maps each row, both separator rows and the tab rows under them, to its section index.
	 */
	private final SparseIntArray mSectionForPosition;
	private final SparseIntArray mPositionForSection;
	private final SparseIntArray mTypesArray;

	private Context mContext;


	/**
	 * The collections must exist before resetTabsListInternal runs, because it clears them first.
	 * A null list gives an empty adapter.
	 */
	public HistoryListAdapter(Context context, List<TabDescriptor> tabsList) {
        mContext = context;
	    mTypesArray = new SparseIntArray();
        mSectionForPosition = new SparseIntArray();
	    mPositionForSection = new SparseIntArray();
        mSections = new ArrayList<String>();
        mTabsList = new ArrayList<TabDescriptor>();
        mItemsList = new ArrayList<Object>();
        resetTabsListInternal(context, tabsList);
	}

	/**
	 * Take three tabs where the two newest share a label and the oldest has another. The rows
	 * become 0 separator, 1 tab, 2 tab, 3 separator and 4 tab. mSectionForPosition maps rows 0-2
	 * to section 0 and rows 3-4 to section 1, and mPositionForSection maps section 0 to row 0 and
	 * section 1 to row 3.
	 */
	private void resetTabsListInternal(Context context, List<TabDescriptor> tabsList) {
		mTypesArray.clear();
		mSectionForPosition.clear();
		mPositionForSection.clear();
		mSections.clear();
		mTabsList.clear();
		mItemsList.clear();

		if (tabsList != null) {
			mTabsList.addAll(tabsList);
			Collections.sort(mTabsList, new TabDescriptorDateComparator());

            String currentSectionName = null;
			// Both counters start at -1, so the first increment gives row 0 and section 0.
			int position = -1;
			int section = -1;
			for (TabDescriptor tabDescriptor : mTabsList) {
				String sectionName = HistoryDateFormatUtils.getRelativeTimeSpan(context, tabDescriptor.date);
				// A separator is added only when the label differs from the previous tab's label,
				// so consecutive tabs with the same label share one header. Because
				// currentSectionName starts as null, the first tab always opens a section.
				if (!sectionName.equals(currentSectionName)) {
					currentSectionName = sectionName;
					position++;
					section++;
					mTypesArray.put(position, ITEM_TYPE_SEPARATOR);
					mSectionForPosition.put(position, section);
					mPositionForSection.put(section, position);
					mItemsList.add(sectionName);
					mSections.add(sectionName);
				}
                position++;
                mTypesArray.put(position, ITEM_TYPE_SONG);
				mSectionForPosition.put(position, section);
                mItemsList.add(tabDescriptor);
			}
		}
	}

	/**
	 * notifyDataSetChanged makes the ListView read the count and the rows again after the rebuild.
	 */
	public void resetTabsList(Context context, List<TabDescriptor> tabsList) {
		resetTabsListInternal(context, tabsList);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_COUNT;
	}

	/**
	 * SparseIntArray.get returns 0 for a missing key, which equals ITEM_TYPE_SEPARATOR.
	 */
	public int getItemViewType(int indexPosition) {
		return mTypesArray.get(indexPosition);
	}

	@Override
	public boolean isEnabled(int position) {
		return mItemsList.get(position) instanceof TabDescriptor;
	}

	@Override
	public int getCount() {
		return mItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount reports two types, so ListView only passes back a recycled view of the
        // same type, and that view matches what bindView expects.
        View view = convertView;
        if (view == null) {
	        view = newView(position, parent);
        }
        bindView(position, view);
        return view;
	}

    /**
     * Tab rows keep their child views in a holder stored as the view tag. Separator rows store no
     * tag.
     */
    private View newView(int position, ViewGroup parent) {
	    View view = null;
	    int viewType = getItemViewType(position);
	    if (viewType == ITEM_TYPE_SEPARATOR) {
		    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_list_item_separator, parent, false);
	    } else if (viewType == ITEM_TYPE_SONG) {
		    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item_song, parent, false);
		    TabDescriptorViewHolder viewHolder = new TabDescriptorViewHolder();
		    viewHolder.songNameTextView = (TextView) view.findViewById(R.id.fav_list_item_name);
		    viewHolder.artistNameTextView = (TextView) view.findViewById(R.id.fav_list_item_artist);
		    viewHolder.ratingImageView = (ImageView) view.findViewById(R.id.fav_list_item_rating);
		    viewHolder.partTextView = (TextView) view.findViewById(R.id.fav_list_item_part);
		    viewHolder.typeTextView = (TextView) view.findViewById(R.id.fav_list_item_type);
		    viewHolder.versionTextView = (TextView) view.findViewById(R.id.fav_list_item_ver);
		    view.setTag(viewHolder);
	    }
	    return view;
    }

    private void bindView(int position, View view) {
    int viewType = getItemViewType(position);
	    if (viewType == ITEM_TYPE_SEPARATOR) {
		    int section = getSectionForPosition(position);
		    SeparatorViewHolder viewHolder = new SeparatorViewHolder();
		    viewHolder.separatorTextView = (TextView) view.findViewById(R.id.fav_list_item_separator_textview);
		    viewHolder.separatorTextView.setText(mSections.get(section));
	    } else if (viewType == ITEM_TYPE_SONG) {
		    TabDescriptorViewHolder viewHolder = (TabDescriptorViewHolder) view.getTag();
		    TabDescriptor tabDescriptor = (TabDescriptor) mItemsList.get(position);
		    viewHolder.songNameTextView.setText(StringUtils.getCapitalize(tabDescriptor.name));
	        viewHolder.artistNameTextView.setText(StringUtils.getCapitalize(tabDescriptor.artist));
	        // Adding 0.5 before the int cast rounds non-negative ratings half up: 3.5 becomes 4
	        // and 3.4 becomes 3.
	        int rating = (int) (tabDescriptor.rating + 0.5);
	        viewHolder.ratingImageView.setVisibility(View.VISIBLE);
	        viewHolder.ratingImageView.setImageDrawable(drawableForRatingView(rating));
	        viewHolder.partTextView.setText(TabDescriptor.getPartText(tabDescriptor.part));
	        // Locale.US keeps the upper-casing independent of the device language's case rules.
	        viewHolder.typeTextView.setText(TabDescriptor.getTypeText(tabDescriptor.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
	        String ver = sVersion + tabDescriptor.getDisplayVersion();
	        viewHolder.versionTextView.setText(ver);
	    }
    }

	private static class TabDescriptorViewHolder {
		public TextView songNameTextView;
		public TextView artistNameTextView;
		public ImageView ratingImageView;
		public TextView partTextView;
		public TextView typeTextView;
		public TextView versionTextView;
	}

    private class SeparatorViewHolder {
        public TextView separatorTextView;
    }

    /**
     * Rounds to the nearest half and builds a resource name from it. For example, 4 becomes 4.0f,
     * then the text "4.0", then "stars_4_0". A zero rating returns null, which clears the image.
     * getIdentifier returns 0 when no drawable has that name.
     */
    private Drawable drawableForRatingView(float rating) {
        Drawable drawable = null;
        rating = Math.round(rating * 2.0f) / 2.0f;
        if (rating != 0.0f) {
            int drawableId = mContext.getResources().getIdentifier("stars_" + String.valueOf(rating).replace(".", "_"),
                                                                  "drawable",
                                                                  mContext.getPackageName());
            drawable = ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null);
        }
        return drawable;
    }

    /**
     * Rows missing from the map read as section 0.
     */
    private int getSectionForPosition(int position) {
        return mSectionForPosition.get(position);
    }
}
