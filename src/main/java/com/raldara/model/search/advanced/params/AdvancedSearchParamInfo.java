/*
 * Immutable option for the advanced search: a numeric id, a display payload of any type, and the
 * query key with its values that the option sends. The params tables build lists of these, and two
 * options compare equal when all three parts match.
 */
package com.raldara.model.search.advanced.params;

import com.raldara.entity.entities.AdvancedSearchParam;

public final class AdvancedSearchParamInfo<T> {

    private final long mId;
    private final T mInfo;
    private final AdvancedSearchParam mQueryParam;

    public AdvancedSearchParamInfo(long id, T info, String query_key, String... query_values) {
        mId = id;
        mInfo = info;
        // The values are varargs, so one option can send several values under the same key, as the
        // pro tab type does with two.
        mQueryParam = new AdvancedSearchParam(query_key, query_values);
    }

    public long getId() { return mId; }
    public T getInfo() { return mInfo; }
    public AdvancedSearchParam getQueryParam() { return mQueryParam; }

    public int hashCode() {
        int result = 1;
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        // Hashing and equality call methods on mInfo and mQueryParam, so info must be non-null,
        // and equality follows AdvancedSearchParam's own equals and hashCode.
        result = 31 * result + mInfo.hashCode();
        result = 31 * result + mQueryParam.hashCode();
        return result;
    }

    public boolean equals(Object obj) {
        boolean equals = false;
        if (this == obj) {
            equals = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            // The type argument is erased at runtime, so instances with different T but equal
            // fields still compare equal.
            AdvancedSearchParamInfo<?> other = (AdvancedSearchParamInfo<?>) obj;
            equals = (mId == other.mId);
            equals = equals && mInfo.equals(other.mInfo);
            equals = equals && mQueryParam.equals(other.mQueryParam);
        }
        return equals;
    }

    public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());
		sb.append(" [mId=").append(mId);
		sb.append(", mInfo=").append(mInfo);
		sb.append(", mQueryParam=").append(mQueryParam);
		sb.append("]");
		return sb.toString();
	}
}
