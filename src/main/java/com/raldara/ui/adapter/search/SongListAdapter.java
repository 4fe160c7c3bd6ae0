/*
 * RecyclerView adapter for a list of songs that can end with one footer row. When a footer view is
 * set, the item count grows by one and the last position, equal to the song count, maps to
 * TYPE_FOOTER, whose holder wraps that stored view. Song rows are CheckableItemView instances
 * built in code; binding fills the song name, the artist (only when artist display is on) and the
 * Tonebridge icon, then sends clicks to the listener with the holder's current adapter position.
 * Both resetList and setFooterView call notifyDataSetChanged, so the list redraws after either
 * change.
 */
package com.raldara.ui.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.entity.entities.Song;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.search.SearchResultFragment;
import com.raldara.utils.AppUtils;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter
{

	/**
	 * Owned copy of the songs; a null list passed to the constructor leaves it empty.
	 */
	private final List<Song> mSongs;
	/**
	 * Read at bind time, so a change made through resetList affects every row once it is rebound.
	 */
	private boolean mShouldShowArtist;
	private final Context mContext;
	private static final int TYPE_SONG = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Must be set before any song row is clicked, because the row click handlers call it directly.
	 */
	private SearchResultFragment.OnItemClickListener mClickListener;
	/**
	 * The single footer view; onCreateViewHolder wraps this same instance.
	 */
	private View mFooterView;

	public SongListAdapter(Context context, List<Song> songs, boolean shouldShowArtist)
	{
		mContext = context;
		mSongs = new ArrayList<Song>();
		if (songs != null)
			mSongs.addAll(songs);
		mShouldShowArtist = shouldShowArtist;
	}

	public SongListAdapter(Context context)
	{
		// Defaults to an empty list with artist names shown.
		this(context, null, true);
	}

	public void setOnItemClickListener(SearchResultFragment.OnItemClickListener listener)
	{
		mClickListener = listener;
	}

	public View getFooterView()
	{
		return mFooterView;
	}

	public void setFooterView(View view)
	{
		mFooterView = view;
		// The item count changes by one when the footer appears or disappears, so the whole list
		// is refreshed.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 songs and a footer, getItemCount is 4, positions 0 to 2 are songs and
		// position 3 is the footer; without a footer, position 3 does not exist.
		return (mFooterView != null && position == mSongs.size()) ?
			TYPE_FOOTER : TYPE_SONG;
	}@Override
	 public int getItemCount() {
		return mSongs.size() + (mFooterView != null ? 1 : 0);
	}

	/**
	 * @see {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		// Footer rows need no binding, because the footer view is used as given.
		if (getItemViewType(position) != TYPE_FOOTER) {
			Song song = mSongs.get(position);
			String songName = StringUtils.getCapitalize(song.getSongName());

			((CheckableItemViewHolder) holder).checkableView.setSongText(songName);
			// The else branch sets GONE so that a recycled row does not keep an artist name shown
			// from an earlier bind.
			if (mShouldShowArtist)
			{
				String artistName = song.getArtistName();
				((CheckableItemViewHolder) holder).checkableView.setArtistText(artistName);
				((CheckableItemViewHolder) holder).checkableView.setArtistVisibility(View.VISIBLE);
			}
			else
			{
				((CheckableItemViewHolder) holder).checkableView.setArtistVisibility(View.GONE);
			}

			((CheckableItemViewHolder) holder).checkableView.tbIconView.setVisibility(AppUtils.isTonebridgeCompatible() && song.hasTonebridgePreset ? View.VISIBLE : View.GONE);

			((CheckableItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is read when the click happens, not when the row was bound, so
					// it follows any later moves of the row.
					mClickListener.onClick(v, holder.getAdapterPosition());
				}
			});

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Footer holders reuse mFooterView, and song holders get a new CheckableItemView each.
		return viewType == TYPE_FOOTER ? new FooterViewHolder(mFooterView)
			: new CheckableItemViewHolder(new CheckableItemView(mContext));
	}

	public void resetList(List<Song> songs, boolean shouldShowArtist)
	{
		mShouldShowArtist = shouldShowArtist;
		mSongs.clear();
		// Unlike the constructor, this method needs a non-null list.
		mSongs.addAll(songs);
		notifyDataSetChanged();
	}


	/**
	 * A checkable song row showing the song name, an optional artist name
	 * and a Tonebridge icon.
	 */
	private class CheckableItemView extends LinearLayout implements Checkable
	{
		private TextView mArtistTextView;
		private TextView mSongTextView;
		private View tbIconView;
		private boolean mIsChecked;

		public CheckableItemView(Context context)
		{
			super(context);
			// Inflating with this as the root attaches the layout's views to the row, so the
			// findViewById calls below search inside it.
			LayoutInflater.from(context).inflate(R.layout.tpu_search_song_list_item, this);
			mArtistTextView = (TextView) findViewById(R.id.srch_result_list_item_artist);
			mSongTextView = (TextView) findViewById(R.id.srch_result_list_item_song);
			tbIconView = findViewById(R.id.tb_icon_iv);
			// Sets the unchecked background, the ripple drawable, from the start.
			setChecked(false);
		}

		@Override
		public boolean isChecked()
		{
			return mIsChecked;
		}

		@Override
		public void setChecked(boolean checked)
		{
			mIsChecked = checked;
			// Checked rows get a solid pressed color, and unchecked rows go back to the ripple
			// drawable; toggle goes through this same path.
			if (mIsChecked)
			{
				setBackgroundColor(getContext().getResources().getColor(R.color.tpu_home_btn_pressed_color));
			}
			else
			{
				setBackgroundResource(R.drawable.main_list_item_ripple);
			}
		}

		@Override
		public void toggle()
		{
			setChecked(!mIsChecked);
		}

		public void setArtistText(String text)
		{
			mArtistTextView.setText(text);
		}

		public void setSongText(String text)
		{
			mSongTextView.setText(text);
		}

		public void setArtistVisibility(int visibility)
		{
			mArtistTextView.setVisibility(visibility);
		}
	}


	// Provide a reference to the views for each data item
	public class CheckableItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The same object the holder passes to super as its itemView.
		 */
		CheckableItemView checkableView;

		public CheckableItemViewHolder(CheckableItemView view) {
			super(view);
			checkableView = view;
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {
		View view;

		public FooterViewHolder(View view) {
			super(view);
			this.view = view;
		}
	}


}
