/*
 * Pages a single lesson in a ViewPager. Each lesson page is a WebView showing HTML built from a
 * raw resource, and one extra last page holds a feedback form. Views are created in
 * instantiateItem and torn down in destroyItem, which saves each page's view hierarchy state in a
 * per-position map that instantiateItem restores when the same position is built again. Before
 * loading, the page HTML gets inline body padding chosen by device type.
 */
package com.raldara.ui.fragment.lesson.single;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.raldara.entity.entities.Lesson;
import com.raldara.tabs.R;
import com.raldara.ui.view.feedback.FeedbackView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.format.ITabSectionHtmlParser;
import com.raldara.utils.format.TabSectionHtmlPullParser;

import java.io.IOException;
import java.io.InputStream;

public final class LessonAdapter extends PagerAdapter {

    public static final int TYPE_LESSON_PAGE = 0;
    public static final int TYPE_SEND_FEEDBACK = 1;

    private final Context mContext;
    private final Lesson mLesson;
    private final WebViewClient mWebViewClient;
    private final FeedbackView.OnSendFeedbackClickListener mOnSendFeedbackClickListener;
    /**
     * Saved view hierarchy state keyed by page position, kept for the adapter's lifetime.
     */
    private final SparseArray<SparseArray<Parcelable>> mHierarchyStates;
    private final ITabSectionHtmlParser mHtmlParser;
    private int sidePadding;
    private int topPadding;
    /**
     * Percentage side paddings used on tablets, the larger one on big tablets.
     */
    private String sideTabletPadding = "10%", sideTabletBigPadding="15%";

    public LessonAdapter(Context context, Lesson lesson, WebViewClient webViewClient,
                         FeedbackView.OnSendFeedbackClickListener onFeedbackSendListener) {

        sidePadding = (int) context.getResources().getDimension(R.dimen.lesson_side_padding);
        topPadding = (int) context.getResources().getDimension(R.dimen.lesson_side_padding);
        mContext = context;
        mLesson = lesson;
        mWebViewClient = webViewClient;
        mOnSendFeedbackClickListener = onFeedbackSendListener;
        mHierarchyStates = new SparseArray<>();
        mHtmlParser = new TabSectionHtmlPullParser();
    }

    public int getItemViewType(int position) {
        int type = TYPE_LESSON_PAGE;
        // Positions 0 to pageCount-1 are lesson pages. Position pageCount is the feedback page,
        // for example position 5 in a five-page lesson.
        if (position == mLesson.getPageCount()) {
            type = TYPE_SEND_FEEDBACK;
        }
        return type;
    }

    @Override
    public int getCount() {
        // One extra slot holds the feedback page.
        return mLesson.getPageCount() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View item = null;
        int viewType = getItemViewType(position);

        if (viewType == TYPE_LESSON_PAGE) {
            WebView webView = newWebView(container, position);
            bindWebView(position, webView);
            item = webView;
        } else if (viewType == TYPE_SEND_FEEDBACK) {
            item = newFeedbackView(container);
        }

        SparseArray<Parcelable> hierarchyState = mHierarchyStates.get(position);
        if (hierarchyState != null) {
            // Restores the state saved when this position was last destroyed.
            item.restoreHierarchyState(hierarchyState);
        }

        // Index 0 places the new view first among the container's children.
        container.addView(item, 0);
        return item;
    }

    private WebView newWebView(ViewGroup container, int position) {
        WebView view = new WebView(container.getContext());
        view.setWebViewClient(mWebViewClient);
        // LOAD_NO_CACHE makes the WebView skip its cache when loading.
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return view;
    }

    private void bindWebView(int position, WebView view) {
        Lesson.Page page = mLesson.getPage(position);
        String html = buildHtml(page.rawResourceId);
        // Loads the built string directly, with an empty base URL.
        view.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    private FeedbackView newFeedbackView(ViewGroup container) {
        FeedbackView view = new FeedbackView(container.getContext());

        SendFeedbackViewHolder holder = new SendFeedbackViewHolder();
        holder.feedbackMessageTextView = (TextView) view.findViewById(R.id.feedback_message);
        holder.feedbackMessageTextView.setText(R.string.lesson_feedback_message);
        holder.feedbackEditText = (EditText) view.findViewById(R.id.feedback_edit_text);
        holder.feedbackEditText.setHint(R.string.lesson_feedback_hint);

        // The same listener instance is shared by every feedback view this adapter builds.
        view.setOnSendFeedbackClickListener(mOnSendFeedbackClickListener);
        return view;
    }

    private String buildHtml(int rawResourceId) {
        InputStream source = null;
        String html;
        try {
            source = mContext.getResources().openRawResource(rawResourceId);
            // Starts from the tablet value and overrides it. Phones use the pixel dimension, so 32
            // becomes "32px"; big tablets use "15%", and other tablets keep "10%".
            String sidePaddingS = sideTabletPadding;
            if(!AppUtils.isTablet()){
                sidePaddingS = sidePadding+"px";
            }else if(AppUtils.isBigTablet()){
                sidePaddingS = sideTabletBigPadding;
            }
            String topPaddingS = topPadding+"px";
            html = mHtmlParser.buildHtmlWithTabFormatting(source);
            // Only the literal "<body>" tag is matched. String.replace rewrites every occurrence,
            // and a body tag carrying attributes is left unchanged.
            html = html.replace("<body>", "<body style='margin: 0; padding-top: " + topPaddingS + "; " +
                    "padding-bottom: " + topPaddingS + "; padding-left: " + sidePaddingS + "; " +
                    "padding-right: " + sidePaddingS + ";'>");
        } finally {
            // Closes the stream even when parsing throws, and a failure to close is ignored so it
            // cannot hide the result.
            if(source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {}
            }
        }
        return html;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int viewType = getItemViewType(position);

        View view = (View) object;
        SparseArray<Parcelable> hierarchyState = new SparseArray<>();
        // State is captured before the view is removed, so instantiateItem can restore it for this
        // position.
        view.saveHierarchyState(hierarchyState);
        mHierarchyStates.put(position, hierarchyState);

        container.removeView(view);

        if (viewType == TYPE_LESSON_PAGE) {
            WebView webView = (WebView) view;
            // A new WebView is built each time a page is instantiated, so the old one is freed and
            // destroyed once it is out of the container.
            webView.freeMemory();
            webView.destroy();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes notifyDataSetChanged destroy and rebuild all live
        // pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int viewType = getItemViewType(position);
        int resId = 0;

        if (viewType == TYPE_LESSON_PAGE) {
            Lesson.Page lessonPage = mLesson.getPage(position);
            resId = lessonPage.nameId;
        } else if (viewType == TYPE_SEND_FEEDBACK) {
            resId = R.string.feed_back_title;
        }

        // Lesson pages use their own name resource, and the feedback page uses a fixed title.
        return mContext.getString(resId);
    }

    private class SendFeedbackViewHolder {
        public TextView feedbackMessageTextView;
        public EditText feedbackEditText;
    }
}
