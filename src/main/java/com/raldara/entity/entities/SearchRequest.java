/*
 * Immutable value holding the parameters of one search: the term, advanced parameters, sorting
 * code, band id, page and what triggered the search. Instances compare by every field, so two
 * requests with the same values are equal and hash alike. The term, the parameter list and the
 * cause must be non-null, or hashCode and equals throw NullPointerException.
 */
package com.raldara.entity.entities;

import java.util.List;

public final class SearchRequest {

	private final String mTerm;
	private final List<AdvancedSearchParam> mAdvancedParams;
	private final int mSorting;
	private final long mBandId;
	private final int mPage;
	private final SearchInvocationCause mInvocationCause;

	public SearchRequest(String term, List<AdvancedSearchParam> advancedParams) {
		// Defaults are sorting -1 (the same value as SearchResult.ORDER_BY_HITS), band id 0, page
		// 1 and the DEFAULT cause.
		this(term, advancedParams, -1, 0, 1, SearchInvocationCause.DEFAULT);
	}

	public SearchRequest(String term, List<AdvancedSearchParam> advancedParams, int sorting, long bandId, int page,
			SearchInvocationCause invocationCause) {
		mTerm = term;
		mAdvancedParams = advancedParams;
		mSorting = sorting;
		mBandId = bandId;
		mPage = page;
		mInvocationCause = invocationCause;
	}

	public String getTerm() {
		return mTerm;
	}

	public List<AdvancedSearchParam> getAdvancedParams() {
		return mAdvancedParams;
	}

	public int getSorting() {
		return mSorting;
	}

	public long getBandId() {
		return mBandId;
	}

	public int getPage() {
		return mPage;
	}

	public SearchInvocationCause getInvocationCause() {
		return mInvocationCause;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mTerm.hashCode();
		result = prime * result + mAdvancedParams.hashCode();
		result = prime * result + mSorting;
		// Folds the high 32 bits of the long into the low ones before the int cast, as
		// Long.hashCode does; for example, a band id of 1L<<32 contributes 1 rather than 0.
		result = prime * result + (int) (mBandId ^ mBandId >>> 32);
		result = prime * result + mPage;
		result = prime * result + mInvocationCause.hashCode();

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

		final SearchRequest other = (SearchRequest) obj;

		result = mTerm.equals(other.mTerm);
		result = result && mAdvancedParams.equals(other.mAdvancedParams);
		result = result && mSorting == other.mSorting;
		result = result && mBandId == other.mBandId;
		result = result && mPage == other.mPage;
		// Enum constants are singletons, so identity comparison is enough here.
		result = result && mInvocationCause == other.mInvocationCause;

		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [mTerm=" + mTerm + ", mAdvancedParams=" + mAdvancedParams
				+ ", mSorting=" + mSorting + ", mBandId=" + mBandId + ", mPage=" + mPage + ", mInvocationCause="
				+ mInvocationCause + "]";
	}

}
