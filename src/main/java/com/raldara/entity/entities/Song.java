/*
 * Groups the tab descriptors of one song by artist and song name, keeping one list per tab type.
 * Each list is kept sorted by a comparator on name, type, part and version. A song is built either
 * from a first descriptor, with more added through addTabDescriptor, or from a raw map of per-type
 * lists through getSongFromMap, the reverse of getSerializableObject. The cover image URL is read
 * from and written to the covers DAO lazily. A flag records whether any added descriptor carries a
 * positive preset_id.
 */
package com.raldara.entity.entities;

import android.text.TextUtils;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CoverDbItem;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.entity.entities.io.keys.TabDescriptorMapKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Song implements Comparable<Song>, Cloneable {

	private final String mSongName;

	private final String mArtistName;

	private final Map<TabType, List<TabDescriptor>> mTabDescriptorMap;

	private TabDescriptorComparator mComparator;

	/**
	 * Set only by addTabDescriptor and clone; nothing here resets it to false.
	 */
	public boolean hasTonebridgePreset;

	public String mCoverUrl = "";

	public String getCoverUrl() {
		// While the cached URL is empty, every call looks it up by artist and song name until an
		// entry is found; after that the cached value is returned.
		if (TextUtils.isEmpty(mCoverUrl)) {
			final CoverDbItem item = HelperFactory.getHelper().getCoversDAO().getByName(getArtistName(), getSongName());
			if (item != null) {
				mCoverUrl = item.url;
			}
		}

		return mCoverUrl;
	}

	public void setCoverUrl(String url) {
		// Empty or null URLs are ignored, leaving both the cache and the stored entry untouched.
		if (!TextUtils.isEmpty(url)) {
			mCoverUrl = url;
			HelperFactory.getHelper().getCoversDAO()
					.addItem(new CoverDbItem(getArtistName(), getSongName(), mCoverUrl));
		}
	}

	private Song(String songName, String artistName) {
		mSongName = songName;
		mArtistName = artistName;

		mTabDescriptorMap = new EnumMap<TabType, List<TabDescriptor>>(TabType.class);
		mComparator = new TabDescriptorComparator();
		// Every TabType gets its own empty list up front, so addTabDescriptor and getTypesCount
		// can use the list for a type without a null check.
		for (final TabType tabType : TabType.values()) {
			final List<TabDescriptor> descriptors = new ArrayList<TabDescriptor>();
			mTabDescriptorMap.put(tabType, descriptors);
		}
	}

	public Song(TabDescriptor tabDescriptor) {
		this(tabDescriptor.name, tabDescriptor.artist);
		addTabDescriptor(tabDescriptor, false);
	}

	public static Song getSongFromMap(Map<TabType, Object> rawMap) {
		String songName = null;
		String artistName = null;

		final Map<TabType, List<TabDescriptor>> tabDescriptorMap = new EnumMap<TabType, List<TabDescriptor>>(
				TabType.class);
		// Song and artist names come from the first descriptor of the first non-empty list in
		// TabType order. If every list is empty, both names stay null, and equals, hashCode and
		// isAcceptableForDescriptor then throw NullPointerException.
		for (final TabType tabType : TabType.values()) {
			final List<HashMap<String, Object>> rawDescriptors = (List<HashMap<String, Object>>) rawMap
					.get(tabType);
			final List<TabDescriptor> descriptors = TabDescriptorMapKeys.createReadyListFromRawList(rawDescriptors);
			tabDescriptorMap.put(tabType, descriptors);

			if (descriptors.size() > 0 && songName == null) {
				final TabDescriptor tabDescriptor = descriptors.get(0);
				songName = tabDescriptor.name;
				artistName = tabDescriptor.artist;
			}
		}

		final Song song = new Song(songName, artistName);
		// putAll replaces the empty lists made by the constructor. The lists are kept as returned,
		// without the sort or preset check that addTabDescriptor applies.
		song.mTabDescriptorMap.putAll(tabDescriptorMap);

		return song;
	}

	public List<TabDescriptor> getAllDescriptors() {
		final List<TabDescriptor> result = new ArrayList<TabDescriptor>();
		final Set<TabType> typeSet = mTabDescriptorMap.keySet();
		for (final TabType type : typeSet) {
			final List<TabDescriptor> descriptors = mTabDescriptorMap.get(type);
			if (descriptors != null) {
				result.addAll(descriptors);
			}
		}

		return result;
	}

	public void addTabDescriptor(TabDescriptor tabDescriptor, boolean safely) {
		// With safely true the descriptor must match this song's name and artist; with false it is
		// added without that check.
		final boolean canAddTab = !safely || isAcceptableForDescriptor(tabDescriptor);

		if (canAddTab) {
			final List<TabDescriptor> descriptors = mTabDescriptorMap.get(tabDescriptor.type);
			descriptors.add(tabDescriptor);
			// Sorting after each insert keeps the type's list in comparator order, at the cost of
			// a full sort per descriptor.
			Collections.sort(descriptors, mComparator);
			if (tabDescriptor.preset_id > 0) {
				hasTonebridgePreset = true;
			}
		}
	}

	public void addTabDescriptors(List<TabDescriptor> tabDescriptors, boolean safely) {
		for (final TabDescriptor d : tabDescriptors) {
			addTabDescriptor(d, safely);
		}
	}

	public boolean isAcceptableForDescriptor(TabDescriptor tabDescriptor) {
		// Requires an exact, case-sensitive match on both song name and artist name.
		return mSongName.equals(tabDescriptor.name) && mArtistName.equals(tabDescriptor.artist);
	}

	public String getSongName() {
		return mSongName;
	}

	public String getArtistName() {
		return mArtistName;
	}

	public List<TabDescriptor> getTabDescriptors(TabType type) {
		final List<TabDescriptor> resultList = mTabDescriptorMap.get(type);

		return resultList;
	}

	/**
	 * Counts types with at least one descriptor; for example, descriptors under two types and none
	 * elsewhere give 2.
	 */
	public int getTypesCount() {
		int count = 0;
		final Set<TabType> types = mTabDescriptorMap.keySet();
		for (final TabType type : types) {
			final List<TabDescriptor> descriptors = mTabDescriptorMap.get(type);
			if (descriptors.size() > 0) {
				count++;
			}
		}

		return count;
	}

	public HashMap<TabType, Object> getSerializableObject() {
		final HashMap<TabType, Object> resultMap = new HashMap<TabType, Object>();

		final Set<TabType> keySet = mTabDescriptorMap.keySet();
		// Every type is written, including those with empty lists.
		for (final TabType type : keySet) {
			final List<TabDescriptor> descriptors = mTabDescriptorMap.get(type);
			final ArrayList<HashMap<String, Object>> rawDescriptors = TabDescriptorMapKeys
					.createRawListFromReadyList(descriptors);
			resultMap.put(type, rawDescriptors);
		}

		return resultMap;
	}

	@Override
	public int compareTo(Song another) {
		// Orders by song name alone, case-sensitive; the artist and descriptors do not take part.
		return mSongName.compareTo(another.mSongName);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mSongName.hashCode();
		result = prime * result + mArtistName.hashCode();
		result = prime * result + mTabDescriptorMap.hashCode();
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

		final Song other = (Song) obj;

		result = mSongName.equals(other.mSongName);
		result = result && mArtistName.equals(other.mArtistName);
		result = result && mTabDescriptorMap.equals(other.mTabDescriptorMap);

		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [mSongName=" + mSongName + ", mArtistName=" + mArtistName
				+ ", mTabDescriptorMap=" + mTabDescriptorMap + "]";
	}

	/**
	 * Descriptors are cloned one by one into the new song's lists, in their current order. The
	 * cover URL is not copied, so the clone starts with an empty one.
	 */
	@Override
	public Song clone() {
		final Song other = new Song(mSongName, mArtistName);
		for (final TabType type : mTabDescriptorMap.keySet()) {
			final List<TabDescriptor> descriptors = mTabDescriptorMap.get(type);
			for (final TabDescriptor descriptor : descriptors) {
				final TabDescriptor otherDescriptor = descriptor.clone();
				other.mTabDescriptorMap.get(type).add(otherDescriptor);
				other.hasTonebridgePreset = hasTonebridgePreset;
			}
		}
		return other;
	}

	private static class TabDescriptorComparator implements Comparator<TabDescriptor> {

		public TabDescriptorComparator() {
			super();
		}

		/**
		 * @return negative if lhs less then rhs <br/>
		 *         zero if lhs equals rhs <br/>
		 *         positive if lhs more then rhs
		 */
		@Override
		public int compare(TabDescriptor lhs, TabDescriptor rhs) {
			/* Name consideration */
			int result = lhs.name.compareToIgnoreCase(rhs.name);
			// Names compare ignoring case, so names that differ only in capitals sort together;
			// type order follows the enum's declaration order.
			if (result == 0) {
				/* Type consideration */
				result = lhs.type.ordinal() - rhs.type.ordinal();
				if (result == 0) {
					/* Part consideration */
					final String lhsPart = TabDescriptor.getPartText(lhs.part);
					final String rhsPart = TabDescriptor.getPartText(rhs.part);
					result = lhsPart.compareToIgnoreCase(rhsPart);
					// For example, with equal names, types and parts, versions 2 and 5 give 2 - 5
					// = -3, so version 2 sorts first.
					if (result == 0) {
						/* Version consideration */
						result = lhs.version - rhs.version;
					} else {
						/* Empty parts go to the tail */
						if (lhsPart.equals("")) {
							result = 1;
						} else if (rhsPart.equals("")) {
							result = -1;
						}
					}
				}
			}

			return result;
		}

	}

}
