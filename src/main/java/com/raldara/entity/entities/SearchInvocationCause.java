/*
 * Lists the reasons a search request is made, one constant per reason.
 */
package com.raldara.entity.entities;

/**
 * Why a search request is made: a new search, the next page, an artist's tabs or a new order.
 */
public enum SearchInvocationCause {
    DEFAULT,
    LOAD_MORE,
    BAND,
    CHANGE_SORTING
}
