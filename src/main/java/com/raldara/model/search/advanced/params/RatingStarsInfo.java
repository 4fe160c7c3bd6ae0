/*
 * Immutable value holding a star rating and three drawable resource ids for it: black-and-white,
 * colored item and colored header. Equality and hashing cover all four fields, which lets it serve
 * as the payload inside AdvancedSearchParamInfo, whose equals and hashCode depend on it.
 */
package com.raldara.model.search.advanced.params;

public class RatingStarsInfo {

    /**
     * The rating runs from 1 to 5 as built by RatingParamsTable.
     */
    public final int rating;
    public final int blackWhiteItemResourceId;
    public final int itemResourceId;
    public final int headerResourceId;

    public RatingStarsInfo(int rating, int blackWhiteItemResourceId, int itemResourceId, int headerResourceId) {
        this.rating = rating;
        this.blackWhiteItemResourceId = blackWhiteItemResourceId;
        this.itemResourceId = itemResourceId;
        this.headerResourceId = headerResourceId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + rating;
        result = prime * result + blackWhiteItemResourceId;
        // The header id is hashed before the item id, which changes only the value and not the
        // result, since equals compares the same four fields.
        result = prime * result + headerResourceId;
        result = prime * result + itemResourceId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (this == obj) {
            equals = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            RatingStarsInfo other = (RatingStarsInfo) obj;
            equals = (rating == other.rating);
            equals = equals && (blackWhiteItemResourceId == other.blackWhiteItemResourceId);
            equals = equals && (headerResourceId == other.headerResourceId);
            equals = equals && (itemResourceId == other.itemResourceId);
        }
        return equals;
    }

    @Override
    public String toString() {
        // Yields text such as RatingStarsInfo [rating=5, blackWhiteItemResourceId=...,
        // itemResourceId=..., headerResourceId=...].
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [rating=").append(rating);
        sb.append(", blackWhiteItemResourceId=").append(blackWhiteItemResourceId);
        sb.append(", itemResourceId=").append(itemResourceId);
        sb.append(", headerResourceId=").append(headerResourceId);
        sb.append("]");
        return sb.toString();
    }
}
