package com.raldara.model.tab.text.content;

/**
 * Receives what the user does in the tab's web page: chord taps, rating and the end of
 * autoscroll.
 */
public interface IBrowserClient {

    void onChordClick(String name);

    void onRateButtonClick(int rating);

    void onRateDisabledClick();

    void onRateStarClick(int rating, boolean fromClick);

    void onAutoscrollStop();
}
