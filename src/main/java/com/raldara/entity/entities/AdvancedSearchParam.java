/*
 * Represents one search filter key with its ordered values, passed between Android components as a
 * Parcelable. writeToParcel writes the key and then the values as a string array, and CREATOR
 * reads them back in that order through the varargs constructor.
 */
package com.raldara.entity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One advanced search filter: a query key ("type[]", "part[]"...) with its values.
 */
public class AdvancedSearchParam implements Parcelable {
    private final String mQueryKey;
    private final List<String> mQueryValues;

    public AdvancedSearchParam(String queryKey, String... queryValues) {
        mQueryKey = queryKey;
        // The values are copied into a mutable ArrayList; getQueryValues returns that same list,
        // so changes made through it alter equals and hashCode.
        mQueryValues = new ArrayList<>(Arrays.asList(queryValues));
    }

    public static final Creator<AdvancedSearchParam> CREATOR = new Creator<AdvancedSearchParam>() {
        @Override
        public AdvancedSearchParam createFromParcel(Parcel in) {
            String key = in.readString();
            return new AdvancedSearchParam(key, in.createStringArray());
        }

        @Override
        public AdvancedSearchParam[] newArray(int size) {
            return new AdvancedSearchParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQueryKey);
        dest.writeStringArray(mQueryValues.toArray(new String[0]));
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
        // instanceof lets a subclass instance compare equal to this class.
        if (!(o instanceof AdvancedSearchParam)) {
            return false;
        }
        AdvancedSearchParam other = (AdvancedSearchParam) o;
        // Values compare in order, so ["a", "b"] and ["b", "a"] differ.
        return mQueryKey.equals(other.mQueryKey) && mQueryValues.equals(other.mQueryValues);
    }

    @Override
    public int hashCode() {
        return 31 * mQueryKey.hashCode() + mQueryValues.hashCode();
    }
}
