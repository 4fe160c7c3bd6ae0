/*
 * URL span that, on a click, first tells an optional listener which span and view were clicked and
 * then runs the normal URLSpan handling.
 */
package com.raldara.model.news;

import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

/**
 * URLSpan that notifies an optional listener about clicks before the default handling.
 */
public class ObservableURLSpan extends URLSpan {


    // Constructor


    public ObservableURLSpan(Parcel src) {
        super(src);
    }

    public ObservableURLSpan(String url) {
        super(url);
    }


    // Public Classes

    public interface OnClickListener {
        void onClick(ObservableURLSpan span, View widget);
    }


    // Public Methods


    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    // Overrides


    @Override
    public void onClick(View widget) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(this, widget);
        // The default handling runs whether or not a listener is set, so a listener can observe
        // the click but cannot stop it.
        super.onClick(widget);
    }


    // Members


    private OnClickListener mOnClickListener;

}
