/*
 * Ordered list of the columns that make up one tab section, filled either from a list given at
 * construction or by appending columns one at a time. Two sections are equal when their column
 * lists are equal element by element.
 */
package com.raldara.utils.format;

import java.util.ArrayList;
import java.util.List;

public final class FormattedTabSection {

    private final List<FormattedTabColumn> mFormattedTabColumns;

    public FormattedTabSection() {
        this(new ArrayList<FormattedTabColumn>());
    }

    public FormattedTabSection(List<FormattedTabColumn> formattedTabColumns) {
        // The list is copied, so later changes to the caller's list do not alter this section; the
        // column objects themselves are shared.
        mFormattedTabColumns = new ArrayList<FormattedTabColumn>(formattedTabColumns);
    }

    public void addColumn(FormattedTabColumn column) {
        mFormattedTabColumns.add(column);
    }

    public int getColumnCount() {
        return mFormattedTabColumns.size();
    }

    public FormattedTabColumn getColumn(int position) {
        return mFormattedTabColumns.get(position);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mFormattedTabColumns.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            FormattedTabSection other = (FormattedTabSection) obj;
            result = mFormattedTabColumns.equals(other.mFormattedTabColumns);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [mFormattedTabColumns=" + mFormattedTabColumns + "]";
    }
}
