package com.raldara.model.tab.text.content;

import android.webkit.JavascriptInterface;

/**
 * The bridge the tab's web page calls (as "Ugtjs"): taps on chords, rating stars and links, and
 * the positions of the text lines the page reports after each layout.
 */
public class JsInterface {

    public interface InterfaceListener {
        void collectionClick();

        void premiumUpgradeClick();

        void premiumAboutClick();

        void premiumBrotherClick();

        void onAccordClick(String accord);

        void onRateTabStarClick(int rating, boolean fromClick);

        void onRateTabButtonClick();

        void onBodyLoaded();

        void onRateDisabledClick();
    }

    private final InterfaceListener listener;
    private volatile int[] lineX = new int[0];
    private volatile int[] lineY = new int[0];

    public JsInterface(InterfaceListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void accordClick(String accord) {
        listener.onAccordClick(accord);
    }

    @JavascriptInterface
    public void collectionClick() {
        listener.collectionClick();
    }

    @JavascriptInterface
    public void premiumUpgradeClick() {
        listener.premiumUpgradeClick();
    }

    @JavascriptInterface
    public void premiumAboutClick() {
        listener.premiumAboutClick();
    }

    @JavascriptInterface
    public void premiumBrotherClick() {
        listener.premiumBrotherClick();
    }

    @JavascriptInterface
    public void rateTab(int rating, boolean fromClick) {
        listener.onRateTabStarClick(rating, fromClick);
    }

    @JavascriptInterface
    public void rateTabButtonClick() {
        listener.onRateTabButtonClick();
    }

    @JavascriptInterface
    public void rateDisabledClick() {
        listener.onRateDisabledClick();
    }

    @JavascriptInterface
    public void bodyLoaded() {
        listener.onBodyLoaded();
    }

    /**
     * The page sends the right end and the top of each line as comma-separated numbers.
     */
    @JavascriptInterface
    public void setCoordsLines(String xs, String ys) {
        lineX = parse(xs);
        lineY = parse(ys);
    }

    public int[] getLineX() {
        return lineX;
    }

    public int[] getLineY() {
        return lineY;
    }

    private static int[] parse(String values) {
        if (values == null || values.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = values.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = Math.round(Float.parseFloat(parts[i].trim()));
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }
}
