/*
 * Renders a text tab in a WebView as an HTML page assembled from bundled scripts and styles, an
 * optional promo block, the prepared tab body and a star-rating widget. Content enters through
 * setCData, is run through the activity's preparation passes in prepContent, wrapped by
 * loadContent and loaded; when the page's body loads, onBodyLoaded drains a queue of
 * scroll-position and rating tasks as javascript: URLs. One of two formatting states handles
 * re-preparation, touch and scroll: the disabled one prepares on a worker thread and leaves layout
 * to the WebView, the enabled one reflows through FormattingMachine and pins horizontal scroll at
 * zero. Autoscroll is a self-reposting runnable that moves one pixel per tick, touches pause it,
 * and a polling runnable resumes or stops it once the view is still. addManagers and setClient
 * must be called before setCData and before any page or touch callback.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TextTabScrollPosition;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.tab.text.content.IBrowserClient;
import com.raldara.model.tab.text.content.JsInterface;
import com.raldara.model.tab.text.content.ScaleDetector;
import com.raldara.model.tab.text.content.formatting.AbsFormattingState;
import com.raldara.model.tab.text.content.formatting.FormattingMachine;
import com.raldara.model.tab.text.content.formatting.IFormattingMachineListener;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives calls from page scripts through JsInterface, which is registered under the name Ugtjs.
 * The hosting context must be a TabTextActivity, because the constructor casts to it and many
 * steps call back into it.
 */
public class BrowserView extends WebView implements JsInterface.InterfaceListener {

    /**
     * Top margin in pixels of the tab_content div built in loadContent.
     */
    private static final int sTopOffset = 0;
    /**
     * Viewport zoom bounds. loadContent multiplies the maximum by the display's scaledDensity, so
     * a density of 3 gives maximum-scale=6.0.
     */
    private static final float sMaxScale = 2.0f;
    private static final float sMinScale = 0.4f;
    /**
     * Autoscroll tick delay bounds in milliseconds, read by getScaledScrollingLatency. At scale 1
     * a speed of 0% gives 200 ms per pixel and a speed of 100% gives 7 ms.
     */
    private static final float sMinLatency = 200;
    private static final float LATENCY_SPEED_COEF = 2;
    private final float sMaxLatency = 7f;
    /**
     * Interval in milliseconds for runOnTouchInertionStop. Three equal samples are needed, so the
     * view must stay still across at least two intervals before autoscroll resumes.
     */
    private static final int sEndOfMoveCheckLatency = 50;
    /**
     * Pixels added to scrollY on each autoscroll tick.
     */
    private static final int sScrollStep = 1;

    /**
     * Asset folder only; loadContent appends a file name taken from a string resource to form the
     * stylesheet URL.
     */
    private static final String sDefaultCSS = "file:///android_asset/text_tabs/";
    private static final String sUgtJS = "file:///android_asset/text_tabs/ugt.js";
    private static final String sRatingJS = "file:///android_asset/text_tabs/rating.js";
    private static final String sRatingCSS = "file:///android_asset/text_tabs/rating.css";
    private static final String sBrotherCSS = "file:///android_asset/text_tabs/brother.css";
    private static final String sJSLine = "<script language=\"javascript\" src=\"%s\"></script>";
    private static final String sCSSLine = "<link href=\"%s\" rel=\"stylesheet\" type=\"text/css\" />";
    /**
     * CSS class names of the invisible areas beside the stars. buildRatingComponent binds the left
     * one to rating 0 and the right one to rating 5.
     */
    private static final String sRightClick = "rightClick";
    private static final String sLeftClick = "leftClick";
    /**
     * Format arguments: image source, the rating passed to refresh, and the number used in the
     * element id.
     */
    private static final String sRateStarLine = "<img src=\"%s\" onclick=\"refresh(%d, true)\" id=\"star%d\"></img>";
    private static final String sRateClickArea = "<div class=\"%s\" onclick=\"refresh(%d, true)\"></div>";
    private static final String sRateStarSrc = "file:///android_asset/text_tabs/tabs_text_browser_rate_widget_star.png";
    /**
     * Autoscroll speed as a percentage from 0 to 100. It is read on every tick, so changes apply
     * to the next delay.
     */
    private int scrollPercent;
    private boolean isChordType;
    /**
     * Accumulated transposition in semitones, reduced with % 12 by setTranspose, so the result
     * keeps the sign of the sum.
     */
    private int mTranspose;
    /**
     * When true and formatting is disabled, verticalScrolling stops as soon as any line in view is
     * wider than the view.
     */
    private boolean isHzScrEnabled = false;

    private TabTextActivity activity;
    private IProductManager productManager;
    private CollectionsManager collectionsManager;

    /**
     * PLAY while ticks are posted, PAUSE after a touch interrupts them, STOP after an end or an
     * explicit stop. Ticks and queued scroll messages are dropped only in PAUSE.
     */
    private static enum SCROLL_STATE {
        PLAY,
        STOP,
        PAUSE,
    }

    /**
     * Font index; setCData rejects values outside 0 to 5.
     */
    int mFont;
    private IBrowserClient client;

    private JsInterface jsIface;

    private SCROLL_STATE scrollingState = SCROLL_STATE.STOP;
    /**
     * Complete HTML of the last page passed to loadDataWithBaseURL, including the head, promo and
     * rating widget.
     */
    private String currentContent;

    /**
     * Enables JavaScript and DOM storage, exposes jsIface to the page, and turns on wide-viewport
     * pinch zoom while hiding the on-screen zoom buttons. The array fields are initialised before
     * this body runs, so dropPreXY can fill them here.
     */
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Throws ClassCastException when the view is inflated in any context other than a
        // TabTextActivity.
        activity = (TabTextActivity) context;

        jsIface = new JsInterface(this);
        setWebChromeClient(new WebChromeClientImpl());
        setWebViewClient(new CurrentWebViewClient());

        this.getSettings().setJavaScriptEnabled(true);

        addJavascriptInterface(jsIface, "Ugtjs");
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setDomStorageEnabled(true);

        setFocusable(false);

        initRunnables();
        // Fills the sample history with -1, so the first inertia check cannot see three matching
        // real positions.
        dropPreXY();
    }

    public String getCurrentContent() {
        return currentContent;
    }

    public BrowserView(Context context) {
        this(context, null);
    }

    public void addManagers(IProductManager productManager, CollectionsManager collectionsManager) {
        this.productManager = productManager;
        this.collectionsManager = collectionsManager;
    }

    /**
     * Posted after every scroll change in the enabled state, so an offset that arrives later in
     * the same frame is also snapped back to x = 0.
     */
    private Runnable mScrollToLeftEdge;

    private void initRunnables() {
        mScrollToLeftEdge = new Runnable() {
            @Override
            public void run() {
                if (getScrollX() > 0) {
                    scrollTo(0, getScrollY());
                }
            }
        };

    }

    /**
     * Halts autoscroll and the inertia poll and clears isNeedToPlay, so a pending check cannot
     * restart scrolling while the view is paused. client must already be set if it is to be told
     * about the stop.
     */
    public void onPause() {
        super.onPause();
        if (client != null) {
            client.onAutoscrollStop();
        }
        removeCallbacks(verticalScrolling);
        removeCallbacks(runOnTouchInertionStop);
        isNeedToPlay = false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 0 selects the disabled state and 1 the enabled one. Any other value keeps the current state,
     * but onParamsChanged(1) still runs and reloads the content with PREP_FORMATTING.
     */
    public void setFormattingState(int state) {
        switch (state) {
            case 0:
                formattingState = formattingStateDisabled;
                break;
            case 1:
                formattingState = formattingStateEnabled;
                break;
        }
        formattingState.onParamsChanged(1);
    }

    public int getFormattingState() {
        return formattingState.getFormattingState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        formattingState.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return formattingState.onTouchEvent(event);
    }

    /**
     * Zoom at ACTION_DOWN. The enabled state compares it at ACTION_UP or ACTION_CANCEL to find out
     * whether the gesture changed the zoom.
     */
    private float scaleAtDown;

    private void dropPreXY() {
        Arrays.fill(mPreX, -1);
        Arrays.fill(mPreY, -1);
    }

    public void setClient(IBrowserClient client) {
        this.client = client;
    }

    /**
     * Set while autoscroll should resume after a touch. runOnTouchInertionStop reads it once the
     * view settles, and reaching the end of the content clears it.
     */
    private boolean isNeedToPlay = false;

    /**
     * Clamps negative input to 0 and rounds otherwise, so 1000 at scale 1.5 becomes 1500.
     */
    private static int scaleInt(final int arg, final float multi) {
        return arg < 0 ? 0 : Math.round(arg * multi);
    }

    public int getCurrentRating() {
        return mChosenRating;
    }

    /**
     * Replaces WebView's value with the content height scaled by the current zoom, so
     * verticalScrolling compares it with scrollY in the same screen pixels.
     */
    public int getContentHeight() {
        return scaleInt(super.getContentHeight(), getScale());
    }

    private int getBrowserWidth() {
        return getWidth();
    }

    private int getBrowserHeight() {
        return getHeight();
    }

    private boolean isZoomEnabled = false;

    private void setEnableScrollBars(boolean show) {
        setHorizontalScrollBarEnabled(show);
        setVerticalScrollBarEnabled(show);
    }

    /**
     * Converts the scroll offsets into a letter column and a line index for the current font and
     * zoom. Before any content has loaded, it returns a position with default fields.
     */
    public TextTabScrollPosition getCurrentScrollPosition() {
        TextTabScrollPosition pos = new TextTabScrollPosition();
        if (mLastLoadedContent != null) {
            pos.letter = FormattingMachine.getLetterByPos(mFont, getScale(), getScrollX());
            pos.line = FormattingMachine.getLineByPos(mFont, getScale(), getScrollY());
            pos.linesCount = FormattingMachine.getLinesCount(mLastLoadedContent);
        }
        return pos;
    }

    /**
     * Triggered by the page's body onload. It does nothing when the queue is empty, so the rating
     * is re-applied only when a scroll task was queued.
     */
    public void onBodyLoaded() {
        class BodyLoadedRunnable implements Runnable {
            public void run() {
                if (mTasksOnPageFinished.size() > 0) {
                    // The rating is appended last, so its refresh call is posted after every
                    // scroll restore.
                    mTasksOnPageFinished.add(mChosenRating);
                    for (Object o : mTasksOnPageFinished) {
                        if (o instanceof TextTabScrollPosition) {
                            final TextTabScrollPosition pos = (TextTabScrollPosition) o;
                            BrowserView.this.post(new Runnable() {
                                public void run() {
                                    // Converts the saved letter and line back into pixels at the
                                    // zoom in effect when the post runs.
                                    int x = FormattingMachine.getPosByLetter(mFont, getScale(), pos.letter);
                                    int y = FormattingMachine.getPosByLine(mFont, getScale(), pos.line);
                                    String jsScroll = String.format("javascript:window.scrollTo(%d, %d)", x, y);
                                    loadUrl(jsScroll);
                                }
                            });
                        }
                        if (o instanceof Integer) {
                            final int rateValue = (int) o;
                            BrowserView.this.post(new Runnable() {
                                public void run() {
                                    String refresh = String.format("javascript:refresh(%d, false)", rateValue);
                                    loadUrl(refresh);
                                }
                            });
                        }
                    }
                    // The posted runnables captured their values, so clearing here does not affect
                    // them.
                    mTasksOnPageFinished.clear();
                }
            }
        }
        activity.runOnUiThread(new BodyLoadedRunnable());
    }

    @Override
    public void collectionClick() {
        // getTabSongBook returns -1 when the selected tab belongs to no collection; otherwise the
        // value indexes the featured songbooks.
        int position = collectionsManager.getTabSongBook(HostApplication.getInstance().getSelectedTabDescriptor().id);
        if (position != -1) {
            collectionsManager.openPack(position, AnalyticNames.TEXT_TAB, getContext());
        }
    }



    @Override
    public void premiumUpgradeClick() {
        // JavaScript interface methods are called on a WebView background thread, so the UI work
        // is moved to the main thread.
        activity.runOnUiThread(activity::requestPremiumFromMeta);
    }

    @Override
    public void premiumAboutClick() {
        activity.runOnUiThread(activity::showPremiumInfoFromMeta);
    }

    @Override
    public void premiumBrotherClick() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showPremiumBrother();
            }
        });
    }

    @Override
    public void onAccordClick(String accord) {
        // client must be set; there is no null check.
        client.onChordClick(accord);
    }

    @Override
    public void onRateTabStarClick(int rating, boolean fromClick) {
        // Stored so that onRateTabButtonClick and the next onBodyLoaded use the last star the page
        // reported.
        mChosenRating = rating;
        client.onRateStarClick(rating, fromClick);
    }

    public void onRateDisabledClick() {
        client.onRateDisabledClick();
    }

    @Override
    public void onRateTabButtonClick() {
        client.onRateButtonClick(mChosenRating);
    }

    /**
     * In the enabled state, a font change triggers a full reflow. Otherwise the class change is
     * made in the page, and getCoordsLines refreshes the line coordinates that jsIface later
     * returns. Resetting mCDataLevel to 1 makes the next PREP_FORMATTING rebuild with the new
     * font.
     */
    public void setFont(int index) {
        mFont = index;
        if (formattingState.getFormattingState() == 1) {
            formattingState.onParamsChanged(3);
        } else {
            mCDataLevel = 1;
            loadUrl(String.format("javascript:changeClassName('font_%d')", index));
            loadUrl("javascript:getCoordsLines()");
        }
    }

    /**
     * The argument is a delta. For example, 10 plus 5 becomes 3 after % 12. The JavaScript path
     * receives only the delta, because the page applies it to chords it has already transposed.
     */
    public void setTranspose(int transpose) {
        mTranspose += transpose;
        mTranspose %= 12;
        if (formattingState.getFormattingState() == 1) {
            formattingState.onParamsChanged(4);
        } else {
            mCDataLevel = 1;
            loadUrl(String.format("javascript:refreshChords(%d)", transpose % 12));
        }
    }

    public void setCoords() {
    }

    private String mCData1;
    private String mCData2;
    private int mCDataLevel = 0;
    private String mLastLoadedContent = null;

    /**
     * Main entry for new tab text. It prepends the header lines, stores the parameters, and
     * prepares and loads the content synchronously without going through a formatting state. diff
     * and tuning must be non-null, because equals is called on them.
     */
    public void setCData(String xml, boolean chordType, int transpose, int font, List<Chord> chords, String diff, String tuning, int capo) {
        if (xml == null || font < 0 || font > 5) {
            throw new IllegalArgumentException(
                    String.format("xml==null:%b,  transpose:%d, font:%d, chords==null:%b",
                            (xml == null), transpose, font, (chords == null)));
        }
        mCDataLevel = 1;
        mCData1 = xml;
        // Order matters: the collection link is prepended first, then the difficulty, capo and
        // tuning lines go in front of it. The result is difficulty, capo, tuning, a break, the
        // collection, then the tab text.
        addCollectionString();
        addDifficultyCapoTuning(diff, tuning, capo);
        isChordType = chordType;
        mTranspose = transpose;
        mFont = font;
        mChords = chords;
        loadContent(prepContent(PREP_NONE));
    }

    private void addDifficultyCapoTuning(String diff, String tuning, int capo){
        this.mCData1 = getDifficultyString(diff) 
                + getCapoString(capo) + getTuningString(tuning) + "\r\n<br/>" + mCData1;
    }
    
    /**
     * Returns an empty string for the NONE difficulty. Other values are capitalised and
     * lower-cased after the first letter, so INTERMEDIATE becomes Intermediate, then HTML-encoded.
     */
    private String getDifficultyString(String diff){
        return diff.equals(TabDescriptor.Difficulty.NONE.toString()) ? "" : "\r\n<span>" + getResources().getString(R.string.difficulty) + ": " +
                TextUtils.htmlEncode(diff.substring(0, 1).toUpperCase() + diff.substring(1).toLowerCase()) + "</span>";
    }
    
    /**
     * The tuning line is left out only when the string exactly equals the standard-tuning literal;
     * any other spelling is shown, HTML-encoded.
     */
    private String getTuningString(String tuning){
        return tuning.equals("E A D G B E") ? "" : "\r\n<span>" + getResources().getString(R.string.tuning) + ": " + TextUtils.htmlEncode(tuning) + "</span>";
    }

    private void addCollectionString() {
        int position = collectionsManager.getTabSongBook(HostApplication.getInstance().getSelectedTabDescriptor().id);
        if (position != -1) {
            FeaturedSongbook songbook = collectionsManager.getFeaturedSongbooks().get(position);
            // The songbook name is upper-cased and HTML-encoded before it goes into the link text.
            String data = "\r\n<span>Collection: </span><a onclick=collectionClick() style=\"color:#1DA9DA\">" + TextUtils.htmlEncode(songbook.name.toUpperCase()) + "</a>\r\n\r\n<br/>";
            mCData1 = data + mCData1;
        }
    }

    /**
     * Shown only in the UGTC app for users without premium, and only when the tab has no brother
     * (brotherId <= 0). addTabProBrother covers the other case, so at most one promo appears.
     */
    private String addPremiumString() {
        String s = "";
        if (HostApplication.getInstance().isUGTCApp() && !productManager.hasPremium()) {
            if (activity.getTabDescriptor().brotherId <= 0) {
                s = "<br/><a onclick=premiumUpgradeClick() style=\"color:#1DA9DA\">UPGRADE TO PREMIUM</a>"
                + "<p>     </p>"
                + "<a onclick=premiumAboutClick() style=\"color:#1DA9DA\">ABOUT PREMIUM</a><br/>";
            }
        }
        return s;
    }

    private String addTabProBrother() {
        String s = "";
        if (HostApplication.getInstance().isUGTCApp() && !productManager.hasPremium()) {
            if (activity.getTabDescriptor().brotherId > 0) {
                int orientation = getResources().getConfiguration().orientation;
                String imageSrc = "file:///android_asset/text_tabs/pro_player_splash_long.png";
                s = "<br/><img onclick=premiumBrotherClick() src=\"" + imageSrc + "\" alt=\"\" width=40% height=auto><br/>";
            }
        }
        return s;
    }

    /**
     * A capo of 0 adds nothing; a capo of 3 adds "Capo: 3 " followed by the localised fret word.
     */
    private String getCapoString(int capo) {
        return (capo == 0)
                ? ""
                : "\r\nCapo: " + capo + " " + getResources().getString(R.string.fret);
    }

    /**
     * prepContent distinguishes only PREP_FORMATTING from every other value; the remaining keys
     * all cause a full rebuild.
     */
    private static final int PREP_NONE = 0;
    private static final int PREP_FONT = 1;
    private static final int PREP_TRANSPOSE = 2;
    private static final int PREP_FORMATTING = 3;
    private static final int PREP_NEW_CHORDS = 4;
    private static final int PREP_ORIGINAL_CONVERT = 5;
    private static final int PREP_SIMPLE_CONVERT = 6;

    /**
     * @param change PREP_FORMATTING keeps data that is already prepared; any other value prepares it anew.
     */
    private String prepContent(int change) {
        // A level of 0 means setCData has never stored any text.
        if (mCDataLevel == 0) {
            throw new IllegalStateException("mCDataLevel == 0");
        }
        // At level 2, the prepared mCData2 is reused unchanged. This lets a zoom-driven reflow
        // skip the activity's passes.
        if (change == PREP_FORMATTING) {
            if (mCDataLevel == 1) {
                if (isChordType) {
                    mCData2 = activity.prepChordsByLinks(mCData1);
                    mCData2 = activity.prepWithTranspose(mCData2, mTranspose, mChords);
                    mCData2 = activity.prepWithTabAddInfo(mCData2);
                    mCData2 = activity.prepWithFont(mCData2, mFont);
                    mCData2 = activity.prepWithPre(mCData2);
                } else {
                    mCData2 = activity.prepWithTabAddInfo(mCData1);
                    mCData2 = activity.prepWithFont(mCData2, mFont);
                    mCData2 = activity.prepWithPre(mCData2);
                }
                mCDataLevel = 2;
            } else if (mCDataLevel == 2) {
                // nothing to do
            }
        }
        // Rebuilds from the header-prefixed mCData1 with the current transpose, font and chord
        // list. Only chord tabs get link and transpose passes.
        if (change != PREP_FORMATTING) {
            mCDataLevel = 1;
            if (isChordType) {
                mCData2 = activity.prepChordsByLinks(mCData1);
                mCData2 = activity.prepWithTranspose(mCData2, mTranspose, mChords);
                mCData2 = activity.prepWithTabAddInfo(mCData2);
                mCData2 = activity.prepWithFont(mCData2, mFont);
                mCData2 = activity.prepWithPre(mCData2);
            } else {
                mCData2 = activity.prepWithTabAddInfo(mCData1);
                mCData2 = activity.prepWithFont(mCData2, mFont);
                mCData2 = activity.prepWithPre(mCData2);
            }
            mCDataLevel = 2;
        }

        // Both the original and the simple variant are stored on the activity every time; isSimple
        // decides which one is returned.
        activity.updateOriginalContent(mCData2);

        final String simpleData = activity.convertToSimpleCData(mCData2);
        activity.updateSimpleContent(simpleData);

        // The new String copy keeps later edits to s from touching the activity's stored text.
        String s = new String(isSimple ? activity.getSimpleContent() : activity.getOriginalContent());

        // New chords are applied after the simple/original choice. They also replace mChords, so
        // later transpose passes use them. newChords is not cleared here, so every later
        // preparation applies them again.
        if (newChords != null && ! newChords.isEmpty()) {
            s = activity.prepWithNewChords(s, newChords);
            mChords = new ArrayList<>(newChords);
        }
        return s;
    }

    /**
     * Wraps prepared content into a full page with a zoomable viewport and loads it with an empty
     * base URL. Empty content is rejected.
     */
    private void loadContent(String content) {
        String stringCSS = sDefaultCSS + activity.getString(R.string.browser_view_css);
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException();
        }
        // The scaledDensity of the display includes the user's font scale, so the zoom ceiling
        // grows with it.
        float scale = activity.getResources().getDisplayMetrics().scaledDensity;
        StringBuilder sb = new StringBuilder();

        sb.append("<head>");
        sb.append("<meta name=\"viewport\" content=\"");
        sb.append("height=\"device-height\", ");
        sb.append("width=\"device-width\", ");
        sb.append("user-scalable=\"yes\", ");
        sb.append("minimum-scale=" + sMinScale
                + ", maximum-scale=" + sMaxScale * scale
                + ", initial-scale=" + 1.0f);
        sb.append("\">");
        sb.append(String.format(sJSLine, sUgtJS));
        sb.append(String.format(sJSLine, sRatingJS));
        sb.append(String.format(sCSSLine, stringCSS));
        sb.append(String.format(sCSSLine, sRatingCSS));
        sb.append(String.format(sCSSLine, sBrotherCSS));
        sb.append("</head>");
        sb.append("<body onload=bodyLoaded()>");
        sb.append("<div id=\"tab_content\" style=\"margin-top: " + sTopOffset + "px\">");
        sb.append(addTabProBrother());
        sb.append(addPremiumString());
        sb.append(content);
        sb.append("</div>");
        sb.append(buildRatingComponent());
        sb.append("</body>");

        currentContent = new String(sb.toString());
        loadDataWithBaseURL("", sb.toString(), "text/html", "utf-8", "");
        // loadDataWithBaseURL returns before the page loads, and onload reaches onBodyLoaded only
        // later, so the saved position is queued in time.
        if (mGetPosFromSettings) {
            mTasksOnPageFinished.add(NewTabSettings.createScrollPositionSettingsFromTabSettings(activity.getTabSettings()));
        }
        // Kept for getCurrentScrollPosition, which needs the line count of the text actually
        // shown.
        mLastLoadedContent = content;
    }

    public void setGetPosFromSettings(boolean fromSettings) {
        mGetPosFromSettings = fromSettings;
    }

    /**
     * 0 means no star has been chosen, which is also what the left click area reports.
     */
    private int mChosenRating = 0;

    /**
     * Produces a left area with rating 0, five stars with ratings 1 to 5, and a right area with
     * rating 5. These are followed by a label and a button that starts with the disabled class and
     * calls rateTab.
     */
    private String buildRatingComponent() {
        StringBuilder sb = new StringBuilder();
        sb.append("<div id=\"rateWidget\">");
        sb.append("<div id=\"rateStars\">");
        sb.append(String.format(sRateClickArea, sLeftClick, 0));
        for (int i = 1; i < 6; ++i) {
            sb.append(String.format(sRateStarLine, sRateStarSrc, i, i));
        }
        sb.append(String.format(sRateClickArea, sRightClick, 5));
        sb.append("</div>");
        sb.append(String.format("<div class=\"rateLabel\">%s</div>",
                HostApplication.getInstance().getString(R.string.text_tab_rate_sub_text)));
        sb.append("<div class=\"rateBtnArea\">");
        sb.append(String.format("<button id=\"rateButton\" class=\"rate_button_disabled\" onclick=\"rateTab()\">%s</button>",
                HostApplication.getInstance().getString(R.string.text_tab_rate_text)));
        sb.append("</div>");
        sb.append("</div>");
        return sb.toString();
    }

    private class CurrentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The forwarded method is empty; scroll and rating are restored through the page's
            // bodyLoaded instead.
            BrowserView.this.onPageFinished(view, url);
        }
    }

    private void onPageFinished(WebView view, String url) {
    }

    /**
     * After one second, requests parameter 5. The disabled state ignores it and the enabled state
     * reflows for the new width.
     */
    public void onConfigChanged(Configuration newConfig) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                formattingState.onParamsChanged(5);
            }
        }, 1000);
    }

    /**
     * Holds TextTabScrollPosition entries to restore and Integer ratings to redraw. It is filled
     * by loadContent and the onMachineFinish methods, and drained by onBodyLoaded.
     */
    private final ArrayList<Object> mTasksOnPageFinished = new ArrayList<>();

    public void setNeedToPlay(boolean needToPlay) {
        isNeedToPlay = needToPlay;
    }

    private class WebChromeClientImpl extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks every page console message as handled.
            return true;
        }
    }

    /**
     * Full display width in pixels; the enabled state divides it by the zoom to get the reflow
     * width.
     */
    private static int getDisplayWidth(TabTextActivity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    private AbsFormattingState formattingStateDisabled = new FormattingStateDisabled();
    private AbsFormattingState formattingStateEnabled = new FormattingStateEnabled();
    private AbsFormattingState formattingState = formattingStateDisabled;
    /**
     * True until the first restore, so the first page scrolls to the position saved in the tab
     * settings instead of the previous focus.
     */
    private boolean mGetPosFromSettings = true;

    /**
     * Content is re-prepared on a worker thread and the result is loaded back on the UI thread.
     * Layout, horizontal scroll and pinch zoom stay with the WebView.
     */
    public class FormattingStateDisabled extends AbsFormattingState implements IFormattingMachineListener {

        /**
         * Starts as a thread that is not started, so the first change passes the isAlive check.
         * While a preparation runs, later changes are dropped, not queued.
         */
        private Thread mThread = new Thread();

        @Override
        public int getFormattingState() {
            return 0;
        }

        @Override
        public void onParamsChanged(int param) {
            if (!mThread.isAlive()) {
                int key = PREP_NONE;
                // Parameter 5 needs no work here, so it returns. Parameter 2 and unknown values
                // keep PREP_NONE, which still rebuilds. Parameter 7 passes through as a raw 7,
                // which prepContent also treats as a rebuild.
                switch (param) {
                    case 1:
                        key = PREP_FORMATTING;
                        break;
                    case 3:
                        key = PREP_FONT;
                        break;
                    case 4:
                        key = PREP_TRANSPOSE;
                        break;
                    case 5:
                        return;
                    case 6:
                        key = PREP_NEW_CHORDS;
                        break;
                    case 7:
                        key = 7;
                        break;
                    case 8:
                        key = PREP_ORIGINAL_CONVERT;
                        break;
                    default:
                        break;
                }
                int finalKey = key;
                onMachineStart();
                // Captured before preparation, so the restore is based on where the reader was in
                // the old text.
                final TextTabScrollPosition pos = getCurrentScrollPosition();
                // content is prepared off the UI thread, the result is loaded back on it
                mThread = new Thread(new Runnable() {
                    public void run() {
                        // Runs the activity's preparation passes and writes the mCData fields on
                        // this worker thread.
                        final String result = prepContent(finalKey);
                        getView().post(new Runnable() {
                            public void run() {
                                FormattingStateDisabled.this.onMachineFinish(result, pos);
                            }
                        });
                    }
                });
                mThread.start();
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            BrowserView.super.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            detector.onTouchEvent(event);
            boolean consumed = BrowserView.super.onTouchEvent(event);
            // Cancels the pending inertia check and autoscroll tick, then re-arms the check. The
            // check fires only 50 ms after the last touch event.
            removeCallbacks(runOnTouchInertionStop);
            removeAllMoveCallbacks();
            if (scrollingState == SCROLL_STATE.PLAY || getScrollingState() == SCROLL_STATE.PAUSE) {
                pauseScrolling();
            }
            BrowserView.this.postDelayed(runOnTouchInertionStop, sEndOfMoveCheckLatency);
            return consumed;
        }

        @Override
        public void onScaleEventChanged(int lastMode, int currentMode, float oDist, float nDist) {
            // Scrollbars are shown when the detector enters mode 2 and hidden again when it
            // returns from 2 to 0.
            if (currentMode == 0 && lastMode == 2) {
                if (isZoomEnabled) {
                    isZoomEnabled = false;
                    setEnableScrollBars(false);
                }
            } else if (currentMode == 2 && lastMode != 2) {
                if (! isZoomEnabled) {
                    isZoomEnabled = true;
                    setEnableScrollBars(true);
                }
            }
        }

        @Override
        public View getView() {
            return BrowserView.this;
        }

        @Override
        public void onMachineStart() {
            activity.onFormattingStart();
        }

        @Override
        public void onMachineFinish(String result, TextTabScrollPosition pos) {
            if (! mGetPosFromSettings) {
                float preContentFocus = pos.getContentFocus();
                int letter = pos.letter;
                int lines = FormattingMachine.getLinesCount(result);
                int line = Math.round(lines * preContentFocus);
                TextTabScrollPosition newPosition = new TextTabScrollPosition();
                newPosition.letter = letter;
                newPosition.line = line;
                newPosition.linesCount = lines;
                mTasksOnPageFinished.add(newPosition);
            } else {
                // The flag is consumed here without queueing anything. loadContent then sees false
                // and queues no settings position.
                mGetPosFromSettings = false;
            }
            loadContent(result);
            activity.onFormaFormattingFinish();
        }
    }

    public boolean isSimple = false;

    /**
     * Resets transposition and requests parameter 8, which rebuilds the content.
     */
    public void loadOriginalChordContent() {
        mTranspose = 0;
        formattingState.onParamsChanged(8);
    }

    public void setSimple(boolean simple) {
        this.isSimple = simple;
    }

    public boolean isSimple() {
        return isSimple;
    }

    /**
     * setNewChords copies the given list, so later edits by the caller do not reach it.
     */
    public List<Chord> newChords = new ArrayList<>();
    private List<Chord> mChords;

    public void setNewChords(List<Chord> newChords) {
        this.newChords = new ArrayList<>();
        this.newChords.addAll(newChords);
        formattingState.onParamsChanged(6);
    }

    public void refreshRateInfo(float rating, int votes) {
    }

    /**
     * Reflows the text with FormattingMachine to the display width divided by the zoom. Content is
     * prepared synchronously on the calling thread, and horizontal scrolling is held at zero.
     */
    public class FormattingStateEnabled extends AbsFormattingState implements IFormattingMachineListener {

        private View mView = BrowserView.this;
        private Thread mThread = new Thread();
        FormattingMachine fMachine;

        public FormattingStateEnabled() {
            fMachine = new FormattingMachine(getResources());
            fMachine.setListener(this);
        }

        @Override
        public int getFormattingState() {
            return 1;
        }

        @Override
        public void onParamsChanged(int param) {
            // mThread is never started in this class, so this check always passes and every change
            // is processed.
            if (!mThread.isAlive()) {
                int prepKey = PREP_NONE;
                // Unknown parameters return without doing anything, unlike the disabled state.
                // Parameters 1, 2 and 5 reuse the cached preparation.
                switch (param) {
                    case 1:
                        prepKey = PREP_FORMATTING;
                        break;
                    case 2:
                        prepKey = PREP_FORMATTING;
                        break;
                    case 3:
                        prepKey = PREP_FONT;
                        break;
                    case 4:
                        prepKey = PREP_TRANSPOSE;
                        break;
                    case 5:
                        prepKey = PREP_FORMATTING;
                        break;
                    case 6:
                        prepKey = PREP_NEW_CHORDS;
                        break;
                    case 7:
                        prepKey = PREP_SIMPLE_CONVERT;
                        break;
                    case 8:
                        prepKey = PREP_ORIGINAL_CONVERT;
                        break;
                    default:
                        return;
                }
                onMachineStart();
                final TextTabScrollPosition pos = getCurrentScrollPosition();
                String content = prepContent(prepKey);
                // For example, a 1080-pixel display at zoom 1.5 is formatted to a width of 720.
                int width = Math.round(getDisplayWidth(activity) / getScale());
                int font = activity.getFontIndex();
                fMachine.prepare(content, width, font, pos);
                fMachine.run();
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Forces x back to zero, reports 0 as the new left edge, and posts a second snap-back
            // for offsets applied later.
            if (getScrollX() > 0) {
                scrollTo(0, getScrollY());
            }
            BrowserView.super.onScrollChanged(0, t, oldl, oldt);
            post(mScrollToLeftEdge);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            MotionEvent me = event;
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                scaleAtDown = getScale();
            }
            detector.onTouchEvent(event);
            boolean consumed = BrowserView.super.onTouchEvent(me);
            removeCallbacks(runOnTouchInertionStop);
            removeAllMoveCallbacks();
            if (scrollingState == SCROLL_STATE.PLAY || getScrollingState() == SCROLL_STATE.PAUSE) {
                pauseScrolling();
            }
            BrowserView.this.postDelayed(runOnTouchInertionStop, sEndOfMoveCheckLatency);
            // A gesture that ended at a different zoom reflows the text to the new width through
            // parameter 2.
            if ((me.getAction() == MotionEvent.ACTION_CANCEL || me.getAction() == MotionEvent.ACTION_UP)) {
                if (getScale() != scaleAtDown) {
                    onParamsChanged(2);
                }
            }
            if (getScrollX() > 0) {
                scrollTo(0, getScrollY());
            }
            return consumed;
        }

        @Override
        public void onScaleEventChanged(int lastMode, int currentMode, float oDist, float nDist) {
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void onMachineStart() {
            activity.onFormattingStart();
        }

        @Override
        public void onMachineFinish(String result, TextTabScrollPosition pos) {
            if (!mGetPosFromSettings) {
                float preContentFocus = pos.getContentFocus();
                int letter = pos.letter;
                int lines = FormattingMachine.getLinesCount(result);
                int line = Math.round(lines * preContentFocus);
                TextTabScrollPosition newPos = new TextTabScrollPosition();
                newPos.letter = letter;
                newPos.line = line;
                newPos.linesCount = lines;
                mTasksOnPageFinished.add(newPos);
            } 
            else {
                // Unlike the disabled state, this state queues the saved settings position itself
                // before clearing the flag.
                mTasksOnPageFinished.add(NewTabSettings.createScrollPositionSettingsFromTabSettings(activity.getTabSettings()));
                mGetPosFromSettings = false;
            }

            loadContent(result);
            activity.onFormaFormattingFinish();
        }
    }

    /**
     * Receives every touch event from both formatting states.
     */
    private ScaleDetector detector = new ScaleDetector();
    private ScaleDetector.ScaleListener scaleListener = new ScaleDetector.ScaleListener() {
        @Override
        public void onScaleEventChanged(int lastMode, int currentMode, float oDist, float nDist) {
            formattingState.onScaleEventChanged(lastMode, currentMode, oDist, nDist);
        }
    };

    /**
     * The three most recent scroll samples, oldest first, with -1 meaning empty.
     */
    private int[] mPreX = new int[3];
    private int[] mPreY = new int[3];

    // resumes or stops autoscroll once the last three scroll positions are equal
    Runnable runOnTouchInertionStop = new Runnable() {
        public void run() {
            int x = getScrollX();
            int y = getScrollY();
            mPreX[0] = mPreX[1];
            mPreX[1] = mPreX[2];
            mPreX[2] = x;
            mPreY[0] = mPreY[1];
            mPreY[1] = mPreY[2];
            mPreY[2] = y;
            // For example, samples of 100, 140 and 140 differ, so the check reposts; the next
            // sample gives 140, 140 and 140, and the view counts as settled.
            if (mPreX[0] == mPreX[1] && mPreX[1] == mPreX[2]
                    && mPreY[0] == mPreY[1] && mPreY[1] == mPreY[2]) {
                dropPreXY();
                // Autoscroll resumes only if it was playing before the touch; otherwise the client
                // is told it has stopped.
                if (isNeedToPlay) {
                    startScrolling();
                } else {
                    client.onAutoscrollStop();
                }
            } else {
                BrowserView.this.postDelayed(this, sEndOfMoveCheckLatency);
            }
        }
    };

    /**
     * One autoscroll tick. While paused it returns without reposting, so the chain ends until
     * startScrolling posts again.
     */
    private Runnable verticalScrolling = new Runnable() {
        public void run() {
            if(scrollingState != SCROLL_STATE.PAUSE)
            {
            int x = getScrollX();
            int y = getScrollY();
            int dispH = getBrowserHeight();
            int dispW = getBrowserWidth();
            int maxY = getContentHeight();
            // The last reachable offset. For example, a content height of 5000 and a view height
            // of 1800 give 3199.
            int destY = maxY - dispH - 1;
            if(isHzScrEnabled && formattingState.getFormattingState() == 0)
            {
                int edgeY = y + dispH;
                // Line coordinates come from jsIface and are refreshed when the page runs
                // getCoordsLines.
                int[] linesY = jsIface.getLineY();
                int[] linesX = jsIface.getLineX();
                int len = linesY.length;
                int maxX = -1;
                for(int i = 0; i < len; ++i)
                {
                    if(y <= linesY[i] && linesY[i] <= edgeY)
                    {
                        if(linesX[i] > maxX)
                        {
                            maxX = linesX[i];
                        }
                    }
                }
                // Stops when the widest line whose y lies inside the visible band is wider than
                // the view.
                if(maxX > dispW)
                {
                    stopScrolling();
                }
                else
                {
                    if (y < destY)
                    {
                        // The scroll goes through positionReciever, which drops it if a pause
                        // began in the meantime.
                        Message msg = new Message();
                        msg.arg1 = x;
                        msg.arg2 = y + sScrollStep;
                        positionReciever.sendMessage(msg);
                        BrowserView.this.postDelayed(verticalScrolling, getScaledScrollingLatency());
                    }
                    else
                    {
                        stopScrolling();
                        // Reaching the end also clears isNeedToPlay, so a later touch does not
                        // restart scrolling.
                        isNeedToPlay = false;
                    }
                }
            }
            else
            {
                if (y < destY)
                {
                    Message msg = new Message();
                    msg.arg1 = x;
                    msg.arg2 = y + sScrollStep;
                    positionReciever.sendMessage(msg);
                    BrowserView.this.postDelayed(verticalScrolling, getScaledScrollingLatency());
                }
                else
                {
                    stopScrolling();
                    isNeedToPlay = false;
                }
            }
            }
        }
    };
    
    /**
     * Created with the looper of the thread that constructs the view. It applies the queued scroll
     * position unless scrolling is paused.
     */
    Handler positionReciever = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(getScrollingState() != SCROLL_STATE.PAUSE)
            {
                int x = msg.arg1;
                int y = msg.arg2;
                scrollTo(x, y);
            }
        }
    };

    private SCROLL_STATE getScrollingState() {
        return scrollingState;
    }

    private void setScrollingState(SCROLL_STATE scrollingState) {
        this.scrollingState = scrollingState;
    }

    private void removeAllMoveCallbacks() {
        removeCallbacks(verticalScrolling);
    }

    public void setAutoscrollIsHorizontalEnabled(boolean isHorizontal) {
        isHzScrEnabled = false;
    }

    /**
     * Speed as a percentage from the activity's autoscroll control.
     */
    private int getAutoscrollLevel() {
        // in %
        return activity.getAutoScrollView().getSpeedPercents();

    }

    /**
     * Removing pending ticks first keeps only one chain running. The first tick runs after this
     * method returns, so it already sees PLAY.
     */
    public void startScrolling() {
        setEnableScrollBars(false);
        removeAllMoveCallbacks();
        scrollPercent = getAutoscrollLevel();
        BrowserView.this.post(verticalScrolling);
        setScrollingState(SCROLL_STATE.PLAY);
    }

    /**
     * client must be set, because it is notified without a null check.
     */
    private void stopScrolling() {
        removeAllMoveCallbacks();
        setEnableScrollBars(true);
        setScrollingState(SCROLL_STATE.STOP);
        this.client.onAutoscrollStop();
    }

    /**
     * Removes no callbacks itself; touch handlers do that before calling it. The PAUSE state also
     * makes queued scroll messages ignored.
     */
    private void pauseScrolling() {
        setEnableScrollBars(true);
        setScrollingState(SCROLL_STATE.PAUSE);
    }

    public void stopAutoscrollFromButton() {
        this.isNeedToPlay = false;
        stopScrolling();
    }

    public void setAutoScrollValue(int percents) {
        // speed in percents
        this.scrollPercent = percents;
    }

    /**
     * Zoom below 0.75 is treated as 0.75. The delay falls linearly from 200 divided by the zoom at
     * 0% to 7 at 100%. For example, at zoom 2 and 50%, the maximum is 100, the spread is 93, and
     * the delay is 100 - 46.5, truncated to 53 ms.
     */
    private int getScaledScrollingLatency() {
        float useScale = Math.max(0.75f, getScale());
        float maxLatency = sMinLatency / useScale;
        float scatter = maxLatency - sMaxLatency;
        float fromLatency = maxLatency - (scrollPercent / 100f) * scatter;
        return (int) fromLatency;
    }
}
