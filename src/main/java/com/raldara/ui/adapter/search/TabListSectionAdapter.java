/*
 * Builds a sectioned list of tab versions for one song. setupSong flattens the song's descriptors
 * into positions: for each tab type, in a fixed order that puts TAB_PRO first while pro tabs are
 * locked, it adds an optional section header row and then one info row per descriptor. As it goes,
 * it records each position's row type and section index in two SparseIntArrays, which
 * getItemViewType, getItem and onBindViewHolder read back. The product manager decides which types
 * appear, whether headers appear, and whether pro tabs are cut to the single top-voted one and
 * marked with a badge. Changing the song through setSong rebuilds these maps before the list is
 * notified.
 */
package com.raldara.ui.adapter.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.search.SearchResultFragment;
import com.raldara.utils.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabListSectionAdapter extends RecyclerView.Adapter
{

	public static final int INFO_CELL_TYPE = 0;
	public static final int SECTION_CELL_TYPE = 1;

	/**
	 * The US locale is fixed, so vote counts are always grouped with commas, e.g. 12345 is shown
	 * as "12,345" whatever the device locale is.
	 */
	private static final NumberFormat sUsNumberFormat = NumberFormat.getInstance(Locale.US);
	private final Context mContext;

	private final List<String> mSectionNames;

	/**
	 * Maps a position to an index in mSectionNames; when no headers are shown, every value is -1,
	 * because mSectionNames stays empty and its size minus one is -1.
	 */
	private final SparseIntArray mSectionForPosition;

	/**
	 * Maps a position to its cell type; SparseIntArray.get returns 0 for a missing key, and 0 is
	 * INFO_CELL_TYPE.
	 */
	private final SparseIntArray mTypesArray;

	private final List<TabDescriptor> mTabDescriptors;
	/**
	 * A single reused builder that textForVersionView clears before each use.
	 */
	private final StringBuilder mTextBuilder;
	private IProductManager productManager;
	private boolean mTabProLocked = false;
	private SearchResultFragment.OnItemClickListener mOnClickListener;
	private Song mSong;

	public TabListSectionAdapter(Context context, Song song, IProductManager productManager)
	{
		mContext = context;
		this.productManager = productManager;
		mSong = song;
		mTypesArray = new SparseIntArray();
		mSectionForPosition = new SparseIntArray();
		mSectionNames = new ArrayList<String>();
		mTabDescriptors = new ArrayList<TabDescriptor>();
		mTextBuilder = new StringBuilder();
		setupSong();
	}

	/**
	 * Returns the list of {@link TabDescriptor}s of the given {@link Song}
	 * for the given {@link TabDescriptor.TabType}, or null if that type
	 * is not permitted.
	 */
	private static List<TabDescriptor> getTabDescriptorsForType(Song song,
	                                                            TabDescriptor.TabType type,
	                                                            IProductManager productManager)
	{
		List<TabDescriptor> descriptors = null;
		// Text types need text-tab permission and pro types need pro-tab permission; any other
		// case returns null, and setupSong skips null results.
		if (TabDescriptor.TabType.isTextType(type) && productManager.isTextTabPermitted())
		{
			descriptors = song.getTabDescriptors(type);
		}
		else if (TabDescriptor.TabType.isProType(type) && productManager.isProTabPermitted())
		{
			descriptors = song.getTabDescriptors(type);
			// When pro tabs are locked but text tabs are allowed, the list shrinks to the
			// top-voted descriptor; the strict comparison keeps the earliest one on a tie, e.g.
			// votes [5, 9, 9] choose index 1.
			if (descriptors.size() > 0 && !productManager.isProTabUnlocked() && productManager.isTextTabPermitted())
			{
				// show only the tab pro with most votes
				int betterPosition = 0;
				for (int i = 1; i < descriptors.size(); i++)
				{
					if (descriptors.get(betterPosition).votes < descriptors.get(i).votes)
					{
						betterPosition = i;
					}
				}

				TabDescriptor betterDescriptor = descriptors.get(betterPosition);

				// A new list holds the chosen descriptor, so the list returned by the song is not
				// modified.
				descriptors = new ArrayList<TabDescriptor>();
				descriptors.add(betterDescriptor);
			}
		}
		return descriptors;
	}

	public void setOnClickListener(SearchResultFragment.OnItemClickListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}

	/**
	 * Changes the {@link Song} this adapter will be using to populate itself
	 * with available {@link TabDescriptor}s and notifies that the data set
	 * has changed.
	 */
	public void setSong(Song song)
	{
		mSong = song;
		setupSong();
		this.notifyDataSetChanged();
	}

	/**
	 * Sets up this adapter with the {@link TabDescriptor}s of the current {@link Song}.
	 */
	private void setupSong()
	{
		mTypesArray.clear();
		mSectionForPosition.clear();
		mSectionNames.clear();
		mTabDescriptors.clear();

		// Section header rows are only added when text tabs are permitted.
		boolean needToShowSections = productManager.isTextTabPermitted();
		int currentPosition = 0;
		mTabProLocked = !productManager.isProTabUnlocked();

		TabDescriptor.TabType[] types;
		// Unlocked pro tabs take third place, after CHORDS and TAB; while locked they are listed
		// first.
		if (productManager.isProTabUnlocked())
		{
			types = new TabDescriptor.TabType[]{TabDescriptor.TabType.CHORDS,
				TabDescriptor.TabType.TAB,
				TabDescriptor.TabType.TAB_PRO,
				TabDescriptor.TabType.BASS_TAB,
				TabDescriptor.TabType.DRUM_TAB,
				TabDescriptor.TabType.UKULELE_CHORDS};
		}
		else
		{
			types = new TabDescriptor.TabType[]{TabDescriptor.TabType.TAB_PRO,
				TabDescriptor.TabType.CHORDS,
				TabDescriptor.TabType.TAB,
				TabDescriptor.TabType.BASS_TAB,
				TabDescriptor.TabType.DRUM_TAB,
				TabDescriptor.TabType.UKULELE_CHORDS};
		}
		for (TabDescriptor.TabType type : types)
		{
			final List<TabDescriptor> descriptors = getTabDescriptorsForType(mSong, type, productManager);
			if (descriptors != null && descriptors.size() > 0)
			{
				if (needToShowSections)
				{
					String sectionName = TabDescriptor.getTypeText(type,
						TabDescriptor.TypeTextOption.MEDIUM);
					mSectionNames.add(sectionName.toUpperCase(Locale.US));
					// A header maps to the index of the name it just added.
					mSectionForPosition.put(currentPosition, mSectionNames.size() - 1);
					// append is valid here because positions are added in increasing order.
					mTypesArray.append(currentPosition, SECTION_CELL_TYPE);
					currentPosition++;
				}

				for (TabDescriptor tabDescriptor : descriptors)
				{
					mTabDescriptors.add(tabDescriptor);
					// Info rows share the index of the latest header, or -1 when no headers are
					// shown.
					mSectionForPosition.put(currentPosition, mSectionNames.size() - 1);
					mTypesArray.append(currentPosition, INFO_CELL_TYPE);
					currentPosition++;
				}
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// Equals the final currentPosition from setupSong, since each header and each descriptor
		// takes one position.
		return mSectionNames.size() + mTabDescriptors.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{

		if (holder.getItemViewType() == SECTION_CELL_TYPE)
		{
			int section = mSectionForPosition.get(position);
			String sectionName = mSectionNames.get(section);
			((SectionCellViewHolder) holder).sectionTextView.setText(sectionName);
		}
		else
		{
			InfoCellViewHolder castedHolder = (InfoCellViewHolder) holder;
			// getItem returns a TabDescriptor for info positions, so the cast holds for any info
			// row.
			final TabDescriptor tabDescriptor = (TabDescriptor) getItem(position);

			castedHolder.versionTextView.setText(textForVersionView(tabDescriptor));

			Drawable ratingImage = drawableForRatingView(tabDescriptor.rating);

			castedHolder.ratingImageView.setImageDrawable(ratingImage);
			castedHolder.votesImageView.setText(textForVotesView(tabDescriptor.votes));
			// The badge shows only on TAB_PRO rows while pro tabs are locked.
			final int badgeVisibility = mTabProLocked && (tabDescriptor.type == TabDescriptor.TabType.TAB_PRO) ? View.VISIBLE : View.GONE;
			castedHolder.badgeImageView.setVisibility(badgeVisibility);
			castedHolder.itemView.setEnabled(isEnabled(position));

			((InfoCellViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// mOnClickListener must be set before an info row is clicked.
					mOnClickListener.onClick(v, holder.getAdapterPosition());
				}
			});

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == SECTION_CELL_TYPE)
			holder = new SectionCellViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tpu_search_tab_list_section_cell, parent, false));
		else
			holder = new InfoCellViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tpu_search_tab_list_info_cell, parent, false));

		return holder;
	}

	public boolean isEnabled(int position)
	{
		return getItemViewType(position) == INFO_CELL_TYPE;
	}

	public int getItemViewType(int position)
	{
		return mTypesArray.get(position);
	}

	public Object getItem(int position)
	{
		Object result = null;
		int itemType = getItemViewType(position);
		int section = mSectionForPosition.get(position);
		if (itemType == SECTION_CELL_TYPE)
		{
			result = mSectionNames.get(section);
		}
		else if (itemType == INFO_CELL_TYPE)
		{
			// Subtracts the headers that come before this position, section + 1 of them. Example:
			// positions 0 header A, 1 and 2 A's tabs, 3 header B, 4 B's tab; position 4 gives 4 -
			// 1 - 1 = 2. Without headers the section is -1, so val equals position.
			int val = position - section - 1;
			// With no descriptors, the result stays null; a negative val is raised to 0.
			if (mTabDescriptors.size() > 0)
			{
				if (val < 0)
				{
					val = 0;
				}
				result = mTabDescriptors.get(val);
			}
		}
		return result;
	}

	public long getItemId(int position)
	{
		return position;
	}

	private String textForVersionView(TabDescriptor tabDescriptor)
	{
		// Clears what the previous call left in the shared builder.
		mTextBuilder.delete(0, mTextBuilder.length());

		String partText = TabDescriptor.getPartText(tabDescriptor.part);
		// The part prefix is added only when its text is non-empty, and it is lowercased in the US
		// locale before capitalizeFirst.
		if (partText.length() > 0)
		{
			partText = partText.toLowerCase(Locale.US);
			partText = StringUtils.capitalizeFirst(partText);
			mTextBuilder.append(partText).append(" ");
		}

		mTextBuilder.append(mContext.getString(R.string.version)).
			append(" ").
			append(tabDescriptor.getDisplayVersion());
		return mTextBuilder.toString();
	}

	private Drawable drawableForRatingView(float rating)
	{
		Drawable drawable = null;
		// Rounds to the nearest half: 3.7 becomes 7.4, which rounds to 7, divided by 2 gives 3.5,
		// and the drawable name becomes "stars_3_5"; 4 gives "stars_4_0". A result of 0 gives no
		// drawable.
		float r = Math.round(rating * 2) / (float) 2.0;
		if (r != 0)
		{
			int drawableId = mContext.getResources().getIdentifier("stars_"
					+ String.valueOf(r).replace(".", "_"),
				"drawable",
				mContext.getPackageName());
			drawable = ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null);
		}
		return drawable;
	}

	private String textForVotesView(int votes)
	{
		String result = "";
		// Zero or negative vote counts are shown as empty text.
		if (votes > 0)
		{
			result = sUsNumberFormat.format(votes);
		}
		return result;
	}

	static private class InfoCellViewHolder extends RecyclerView.ViewHolder
	{
		public TextView versionTextView;
		public ImageView ratingImageView;
		public TextView votesImageView;
		public ImageView badgeImageView;

		public InfoCellViewHolder(View view)
		{
			super(view);
			versionTextView = (TextView) view.findViewById(R.id.srch_det_item_version);
			ratingImageView = (ImageView) view.findViewById(R.id.srch_det_item_stars);
			votesImageView = (TextView) view.findViewById(R.id.srch_det_item_votes);
			badgeImageView = (ImageView) view.findViewById(R.id.srch_tabpro_badge_image_view);
		}
	}

	static private class SectionCellViewHolder extends RecyclerView.ViewHolder
	{
		public TextView sectionTextView;

		public SectionCellViewHolder(View view)
		{
			super(view);
			sectionTextView = (TextView) view.findViewById(R.id.srch_det_item_header);
		}
	}
}
