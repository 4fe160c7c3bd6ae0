package com.raldara.model.home;

/**
 * Selects which offer is shown; INVISIBLE hides both.
 */
public enum VisibleOfferStatus {

    /**
     * Show Special offer
     */
    SPECIAL_OFFER,

    /**
     * Show Limited offer
     */
    LIMITED_OFFER,

    /**
     * Hide Special/Limited offer
     */
    INVISIBLE
}
