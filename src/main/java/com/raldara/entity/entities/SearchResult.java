/*
 * Mutable accumulator for one page of search results: artists, songs grouped from tab descriptors,
 * and paging and sorting state. Descriptors passed to addTabDescriptor are merged into the first
 * song whose name and artist match, or start a new song. addAllSongs and addArtist store clones of
 * what they receive. clone makes a deep copy, while copyFrom shares the other result's element
 * objects. Equality and hashing cover every field.
 */
package com.raldara.entity.entities;

import java.util.ArrayList;
import java.util.List;

public final class SearchResult implements Cloneable {

	/**
	 * Sorting codes for mSorting; 0, the default and the value that clear sets, matches neither
	 * constant.
	 */
	public final static int ORDER_BY_ALPHABETIC = 1;

	public final static int ORDER_BY_HITS = -1;

	private final List<Artist> mArtists = new ArrayList<Artist>();

	private final List<Song> mSongs = new ArrayList<Song>();

	private int mSorting = 0;

	private int mCurrentPage = 1;

	private int mTotalPageCount = 1;

	private int mTotalTabsCount = 0;

	private SearchInvocationCause mInvocationCause = SearchInvocationCause.DEFAULT;

	/**
	 * Null-safe equality: two nulls are equal, and a null and a non-null are not.
	 */
	private static <T> boolean fieldEqualsCompat(T lhs, T rhs) {
		return lhs == null && rhs == null || lhs != null && lhs.equals(rhs);
	}

	public List<Artist> getArtists() {
		return mArtists;
	}

	public List<Song> getSongs() {
		return mSongs;
	}

	public int getSorting() {
		return mSorting;
	}

	public void setSorting(int sorting) {
		mSorting = sorting;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	public int getTotalPageCount() {
		return mTotalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		mTotalPageCount = totalPageCount;
	}

	public int getTotalTabsCount() {
		return mTotalTabsCount;
	}

	public void setTotalTabsCount(int totalTabsCount) {
		mTotalTabsCount = totalTabsCount;
	}

	public SearchInvocationCause getInvocationCause() {
		return mInvocationCause;
	}

	public void setInvocationCause(SearchInvocationCause invocationCause) {
		mInvocationCause = invocationCause;
	}

	public void addAllSongs(List<Song> songs) {
		for (final Song song : songs) {
			// Each song is cloned, so later changes to the caller's songs do not reach this
			// result.
			mSongs.add(song.clone());
		}
	}

	public void addAllArtists(List<Artist> artists) {
		for (final Artist artist : artists) {
			addArtist(artist);
		}
	}

	public void addArtist(Artist artist) {
		// The duplicate check uses Artist.equals against the stored clones, so an artist equal to
		// one already held is dropped.
		if (!mArtists.contains(artist)) {
			mArtists.add(artist.clone());
		}
	}

	public void clearSongs() {
		mSongs.clear();
	}

	public void clearArtists() {
		mArtists.clear();
	}

	private Song getSongForTabDescriptor(TabDescriptor tabDescriptor) {
		Song result = null;
		for (final Song song : mSongs) {
			if (song.isAcceptableForDescriptor(tabDescriptor)) {
				result = song;
				break;
			}
		}

		return result;
	}

	/**
	 * Does a linear search over mSongs. For example, two descriptors with the same name and artist
	 * end up in one song under their tab types, while a descriptor that differs in either field
	 * starts a second song. The descriptor itself is stored, not a copy.
	 */
	public void addTabDescriptor(TabDescriptor tabDescriptor) {
		Song song = getSongForTabDescriptor(tabDescriptor);
		if (song == null) {
			song = new Song(tabDescriptor);
			mSongs.add(song);
		} else {
			song.addTabDescriptor(tabDescriptor, false);
		}
	}

	/**
	 * Resets the lists and paging to the field defaults; mInvocationCause keeps its value.
	 */
	public void clear() {
		mArtists.clear();
		mSongs.clear();
		mSorting = 0;
		mCurrentPage = 1;
		mTotalPageCount = 1;
		mTotalTabsCount = 0;
	}

	/**
	 * Only songs count, so a result that holds artists but no songs is still empty.
	 */
	public boolean isEmpty() {
		return mSongs.isEmpty();
	}

	public boolean hasOnlyOneBand() {
		return mArtists.size() == 1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mArtists.hashCode();
		result = prime * result + mSongs.hashCode();
		result = prime * result + mSorting;
		result = prime * result + mCurrentPage;
		result = prime * result + mTotalPageCount;
		result = prime * result + mTotalTabsCount;
		result = prime * result + (mInvocationCause == null ? 0 : mInvocationCause.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		boolean result = true;

		final SearchResult other = (SearchResult) obj;

		result = mArtists.equals(other.mArtists);
		result = result && mSongs.equals(other.mSongs);
		result = result && mSorting == other.mSorting;
		result = result && mCurrentPage == other.mCurrentPage;
		result = result && mTotalPageCount == other.mTotalPageCount;
		result = result && mTotalTabsCount == other.mTotalTabsCount;
		result = result && fieldEqualsCompat(mInvocationCause, other.mInvocationCause);

		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [mArtists=" + mArtists + ", mSongs=" + mSongs + ", mSorting=" + mSorting
				+ ", mCurrentPage=" + mCurrentPage + ", mTotalPageCount=" + mTotalPageCount + ", mTotalTabsCount="
				+ mTotalTabsCount + ", mInvocationCause=" + mInvocationCause + "]";
	}

	/**
	 * Copies artists and songs element by element through their clone methods; the cause enum is
	 * shared.
	 */
	@Override
	public SearchResult clone() {
		final SearchResult other = new SearchResult();
		for (final Artist artist : mArtists) {
			final Artist otherArtist = artist.clone();
			other.mArtists.add(otherArtist);
		}
		for (final Song song : mSongs) {
			final Song otherSong = song.clone();
			other.mSongs.add(otherSong);
		}
		other.mCurrentPage = mCurrentPage;
		other.mSorting = mSorting;
		other.mTotalPageCount = mTotalPageCount;
		other.mTotalTabsCount = mTotalTabsCount;
		other.mInvocationCause = mInvocationCause;

		return other;
	}

	/**
	 * Replaces this result's contents with the other's while keeping this instance's lists. The
	 * artist and song objects themselves are shared, not copied, so changes to them show in both
	 * results.
	 */
	public void copyFrom(SearchResult other) {
		mArtists.clear();
		mArtists.addAll(other.mArtists);

		mSongs.clear();
		mSongs.addAll(other.mSongs);

		mCurrentPage = other.mCurrentPage;
		mSorting = other.mSorting;
		mTotalPageCount = other.mTotalPageCount;
		mTotalTabsCount = other.mTotalTabsCount;
		mInvocationCause = other.mInvocationCause;
	}

}
