/*
 * Supplies a filter group of artists whose first entry, at position 0, is a synthetic "all bands"
 * artist with id 0 carrying the total tab count, followed by the given artists in their order. The
 * FilterGroupAdapter callbacks create and bind one checkable header plus one FilterItem row per
 * entry, showing capitalized names.
 */
package com.raldara.ui.adapter.search;

import android.content.Context;
import android.view.View;

import com.raldara.entity.entities.Artist;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.FilterGroupAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterItem;
import com.raldara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArtistFilterAdapter implements FilterGroupAdapter
{
	private final Context mContext;
	private final List<Artist> mListArtists;

	public ArtistFilterAdapter(Context context, List<Artist> listArtists, final int totalTabsCount)
	{
		mContext = context;
		// The adapter keeps its own list and copies the caller's artists into it, so later changes
		// to the caller's list have no effect until resetList is called again.
		mListArtists = new ArrayList<Artist>();
		resetList(listArtists, totalTabsCount);
	}

	/**
	 * Builds the placeholder entry with band id 0 and the localized "all bands" label, passing
	 * totalTabsCount as its third constructor argument.
	 */
	private static Artist createAllArtist(Context context, final int totalTabsCount)
	{
		final long bandId = 0;
		final String name = context.getString(R.string.srchResultFilterAllBands);
		return new Artist(bandId, name, totalTabsCount);
	}

	public void resetList(List<Artist> listArtists, final int totalTabsCount)
	{
		// Clearing first keeps repeated resets from piling up entries, and it keeps the "all
		// bands" entry at index 0; listArtists must be non-null because addAll throws on null.
		mListArtists.clear();
		Artist allBands = createAllArtist(mContext, totalTabsCount);
		mListArtists.add(allBands);
		mListArtists.addAll(listArtists);
	}

	@Override
	public int getCount()
	{
		return mListArtists.size();
	}

	@Override
	public Artist getItem(int position)
	{
		return mListArtists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so the same id can name a different artist after a reset.
		return position;
	}

	@Override
	public View newHeader()
	{
		return new FilterCheckableHeader(mContext);
	}

	@Override
	public void bindHeader(View header)
	{
		final String headerText = mContext.getString(R.string.srchResultFilterDefaultTitle);
		FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;
		checkableHeader.setBackgroundResource(R.drawable.main_list_item_ripple);
		checkableHeader.setTextForHeader(headerText);
	}

	@Override
	public View newView(int position)
	{
		return new FilterItem(mContext, true);
	}

	@Override
	public void bindView(int position, View view)
	{
		FilterItem itemView = (FilterItem) view;
		itemView.setBackgroundResource(R.drawable.main_list_item_ripple);
		Artist artist = mListArtists.get(position);
		final String artistName = StringUtils.getCapitalize(artist.name);
		itemView.setText(artistName);
		// Artist rows always get null detail text.
		itemView.setDetailedText(null);
	}
}
