/*
 * Named collection of tab descriptors, plus the set of hashes of those marked new. The hash is the
 * tab's identity here: lookups, freshness and merging from another pack all go by it, while
 * deleteTab removes by descriptor equality. A pack counts as new while any hash is in the new set.
 */
package com.raldara.entity.entities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TabPack implements Cloneable {

	private final String mName;

	private final ArrayList<TabDescriptor> mTabDescriptors;

	private final HashSet<String> mNewHashes;

	public TabPack() {
		this("", new ArrayList<TabDescriptor>());
	}

	public TabPack(String name) {
		this(name, new ArrayList<TabDescriptor>());
	}

	public TabPack(String name, List<TabDescriptor> tabDescriptorsList) {
		this(name, tabDescriptorsList, new HashSet<String>());
	}

	/**
	 * Both collections are copied, so later changes to the caller's list or set do not affect the
	 * pack.
	 */
	public TabPack(String name, List<TabDescriptor> tabDescriptorsList, Set<String> newHashes) {
		mName = name;
		mTabDescriptors = new ArrayList<TabDescriptor>(tabDescriptorsList);
		mNewHashes = new HashSet<String>(newHashes);
	}

	public String getName() {
		return mName;
	}

	/**
	 * There is no duplicate check here; copyTabDescriptorsFromPack is the path that skips hashes
	 * already present.
	 */
	public void addTabDescriptor(TabDescriptor tabDescriptor, boolean newTab) {
		mTabDescriptors.add(tabDescriptor);
		if (newTab) {
			mNewHashes.add(tabDescriptor.hash);
		}
	}

	public boolean containsTabWithHash(String hash) {
		boolean result = false;

		for (final TabDescriptor tab : mTabDescriptors) {
			if (tab.hash.equals(hash)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * List removal uses TabDescriptor.equals and drops only the first equal entry; the hash leaves
	 * the new set either way.
	 */
	public void deleteTab(TabDescriptor tabDescriptor) {
		mTabDescriptors.remove(tabDescriptor);
		mNewHashes.remove(tabDescriptor.hash);
	}

	/**
	 * Tabs from the other pack whose hash is absent here are added, sharing the same descriptor
	 * objects, and are not flagged new even if they are new in the other pack. Each check scans
	 * the whole list, so the merge is quadratic in pack size.
	 */
	public void copyTabDescriptorsFromPack(TabPack another) {
		for (final TabDescriptor tab : another.mTabDescriptors) {
			if (!containsTabWithHash(tab.hash)) {
				addTabDescriptor(tab, false);
			}
		}
	}

	public int size() {
		return mTabDescriptors.size();
	}

	public TabDescriptor getTabDescriptor(int index) {
		return mTabDescriptors.get(index);
	}

	public TabDescriptor getTabDescriptor(String hash) {
		TabDescriptor result = null;

		final int count = mTabDescriptors.size();
		for (int i = 0; i < count; i++) {
			final TabDescriptor tab = mTabDescriptors.get(i);
			if (tab.hash.equals(hash)) {
				result = tab;
				break;
			}
		}

		return result;
	}

	public boolean isTabDescriptorNew(TabDescriptor tab) {
		final boolean result = mNewHashes.contains(tab.hash);

		return result;
	}

	public boolean isPackNew() {
		return !mNewHashes.isEmpty();
	}

	/**
	 * Works on the hash alone, so a hash may be flagged new for a tab this pack does not hold.
	 */
	public void setTabFreshness(TabDescriptor tabDescriptor, boolean isNew) {
		final String hash = tabDescriptor.hash;

		if (isNew) {
			mNewHashes.add(hash);
		} else {
			mNewHashes.remove(hash);
		}
	}

	public Set<String> getAllHashes() {
		final Set<String> hashes = new HashSet<String>();

		for (final TabDescriptor tab : mTabDescriptors) {
			hashes.add(tab.hash);
		}

		return hashes;
	}

	/**
	 * Returns the live list, so callers can change the pack's contents without going through
	 * addTabDescriptor.
	 */
	public List<TabDescriptor> getTabDescriptors() {
		return mTabDescriptors;
	}

	/**
	 * Returns the live set, so edits to it change isPackNew and isTabDescriptorNew directly.
	 */
	public HashSet<String> getNewHashes() {
		return mNewHashes;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mName.hashCode();
		result = prime * result + mTabDescriptors.hashCode();
		result = prime * result + mNewHashes.hashCode();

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

		final TabPack other = (TabPack) obj;

		result = mName.equals(other.mName);
		result = result && mTabDescriptors.equals(other.mTabDescriptors);
		result = result && mNewHashes.equals(other.mNewHashes);

		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [mName=" + mName + ", mTabDescriptors=" + mTabDescriptors
				+ ", mNewHashes=" + mNewHashes + "]";
	}

	/**
	 * Deep copy: each descriptor is cloned, and the constructor copies the list and the hash set
	 * again.
	 */
	@Override
	public TabPack clone() {
		final String name = mName;

		final ArrayList<TabDescriptor> tabDescriptorsList = new ArrayList<TabDescriptor>();
		for (final TabDescriptor descriptor : mTabDescriptors) {
			final TabDescriptor otherDescriptor = descriptor.clone();
			tabDescriptorsList.add(otherDescriptor);
		}

		final HashSet<String> hashes = new HashSet<String>(mNewHashes);

		final TabPack other = new TabPack(name, tabDescriptorsList, hashes);

		return other;
	}

}
