package com.raldara.entity.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One advanced search filter: a query key ("type[]", "part[]"...) with its values.
 */
public class AdvancedSearchParam implements Serializable {
    private final String mQueryKey;
    private final List<String> mQueryValues;

    public AdvancedSearchParam(String queryKey, String... queryValues) {
        mQueryKey = queryKey;
        mQueryValues = new ArrayList<>(Arrays.asList(queryValues));
    }

    public String getQueryKey() {
        return mQueryKey;
    }

    public List<String> getQueryValues() {
        return mQueryValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdvancedSearchParam)) {
            return false;
        }
        AdvancedSearchParam other = (AdvancedSearchParam) o;
        return mQueryKey.equals(other.mQueryKey) && mQueryValues.equals(other.mQueryValues);
    }

    @Override
    public int hashCode() {
        return 31 * mQueryKey.hashCode() + mQueryValues.hashCode();
    }
}
