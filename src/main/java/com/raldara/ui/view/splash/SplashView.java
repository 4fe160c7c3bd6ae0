/*
 * A full-screen panel with a title, description, icon and positive and negative buttons, set up
 * from XML attributes or from public setters, which reports clicks on the buttons and icon to one
 * listener. The constructor inflates a single layout and wraps it in an inner Panel that holds the
 * child views and receives their clicks. Panel works out which view was hit and calls the outer
 * class's handlers, which pass the event on only if a listener is set. Every setter acts on that
 * one panel.
 */
package com.raldara.ui.view.splash;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public final class SplashView extends FrameLayout {

    public interface OnButtonClickListener {
        public void  onPositiveButtonClick(SplashView splashView);

        public void onImageClick(SplashView splashView);

        public void onNegativeButtonClick(SplashView splashView);
    }

    /**
     * Holds the inflated layout's views and is the click listener for the icon and both buttons;
     * as an inner class it calls SplashView's private handlers directly.
     */
    private class Panel implements OnClickListener {
        public final View container;
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageView iconView;
        public final Button positiveButton;
        public final Button negativeButton;

        /**
         * The icon and both buttons must exist in the container layout, since each gets this Panel
         * as its click listener right away.
         */
        public Panel(View container) {
            this.container = container;

            titleView = (TextView) this.container.findViewById(R.id.splash_view_title);
            descriptionView = (TextView) this.container.findViewById(R.id.splash_view_description);
            iconView = (ImageView) this.container.findViewById(R.id.splash_view_icon);
            iconView.setOnClickListener(this);
            positiveButton = (Button) this.container.findViewById(R.id.splash_view_positive_button);
            positiveButton.setOnClickListener(this);
            negativeButton = (Button) this.container.findViewById(R.id.splash_view_negative_button);
            negativeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Compares against the views' own ids rather than fixed resource constants, so the
            // checks follow whatever ids the inflated layout assigns.
            final int id = v.getId();
            if (id ==positiveButton.getId()) {
                handlePositiveButtonOnClick();
            } else if(id == negativeButton.getId()) {
                handleNegativeButtonOnClick();
            } else if (id == iconView.getId()) {
                handleImageOnClick();
            }
        }

        private static final int XMAS_MARKETING_TIMER_OUTSIDE_PLACE_IN_VERTICAL_LAYOUT = 3;
        private static final int MARKETING_TIMER_OUTSIDE_PLACE_IN_VERTICAL_LAYOUT = 3;

        private static final int MARKETING_TIMER_OUTSIDE_PLACE_IN_HORIZONTAL_LAYOUT = 2;

        private static final int MARKETING_TIMER_SPECIAL_LINES_NUMBER_IN_HORIZONTAL_LAYOUT = 3;

        public View timer = null;
    }

    private Panel mVerticalPanel;

    private OnButtonClickListener mOnButtonClickListener;
    private LayoutInflater inflater;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        final View verticalPanelContainer = inflater.inflate(R.layout.splash_view_fullscreen, this, false);
        mVerticalPanel = new Panel(verticalPanelContainer);
        addView(verticalPanelContainer);


        // Values come from the view's XML attributes and fall back to the Widget_SplashView style
        // for any not set there; the array is recycled in finally so it is released even if a
        // setter throws.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SplashView, 0, R.style.Widget_SplashView);

        try {
            CharSequence titleText = styledAttributes.getText(R.styleable.SplashView_title_text);
            setTitleText(titleText);
            CharSequence descriptionText = styledAttributes.getText(R.styleable.SplashView_description_text);
            setDescriptionText(descriptionText);
            Drawable iconDrawable = styledAttributes.getDrawable(R.styleable.SplashView_icon_drawable);
            setImageDrawable(iconDrawable);
            CharSequence positiveButtonText = styledAttributes.getText(R.styleable.SplashView_positive_button_text);
            setPositiveButtonText(positiveButtonText);
            // If no attribute is given, the positive button shows and the negative one is GONE, so
            // a splash has a single button by default.
            int positiveButtonVisibility = styledAttributes.getInt(R.styleable.SplashView_positive_button_visibility, View.VISIBLE);
            setPositiveButtonVisibility(positiveButtonVisibility);
            int negativeButtonVisibility = styledAttributes.getInt(R.styleable.SplashView_negative_button_visibility, View.GONE);
            setNegativeButtonVisibility(negativeButtonVisibility);


        } finally {
            styledAttributes.recycle();
        }
    }

    public void setTitleText(int titleTextId) {
        mVerticalPanel.titleView.setText(titleTextId);
    }

    /**
     * An empty string is ignored and the current title stays, while null is passed on to the
     * TextView; an attribute set in neither the XML nor the style reaches this method as null.
     */
    public void setTitleText(CharSequence titleText) {
        if(titleText == null || !titleText.toString().isEmpty()){
            mVerticalPanel.titleView.setText(titleText);
        }
    }

    public void setTitleVisibility(int visibility) {
        mVerticalPanel.titleView.setVisibility(visibility);
    }

    public void setDescriptionText(int textId) {
        mVerticalPanel.descriptionView.setText(textId);
    }

    /**
     * Takes a color resource id and resolves it, unlike setDescriptionColor, which takes an
     * already resolved color value.
     */
    public void setDescriptionTextColor(int color) {
        mVerticalPanel.descriptionView.setTextColor(getResources().getColor(color));
    }

    /**
     * Also takes a color resource id rather than a color value.
     */
    public void setTitleTextColor(int color) {
        mVerticalPanel.titleView.setTextColor(getResources().getColor(color));
    }

    public void setDescriptionText(CharSequence descriptionText) {
        // Follows the same rule as setTitleText(CharSequence): an empty string is skipped and null
        // is applied.
        if(descriptionText == null || !descriptionText.toString().isEmpty()){
            mVerticalPanel.descriptionView.setText(descriptionText);
        }
    }

    public void setImageResource(int resId) {
        mVerticalPanel.iconView.setImageResource(resId);
    }

    /**
     * The argument is a dimension resource id, converted to pixels and cut to an int, then used as
     * equal left and right margins; the icon's layout params are replaced with ones whose width
     * fills the parent and whose height wraps the content.
     */
    public void setImageLeftRightMargin(int margin){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int marg = (int) getResources().getDimension(margin);
        lp.setMargins(marg, 0, marg, 0);
        mVerticalPanel.iconView.setLayoutParams(lp);
    }

    public void setImageDrawable(Drawable drawable) {
        mVerticalPanel.iconView.setImageDrawable(drawable);
    }

    public void setPositiveButtonText(int textId) {
        mVerticalPanel.positiveButton.setText(textId);
    }

    public void setPositiveButtonText(CharSequence buttonText) {
        // Follows the same empty-text rule as the title: "" is skipped and null is applied.
        if(buttonText == null || !buttonText.toString().isEmpty()){
            mVerticalPanel.positiveButton.setText(buttonText);
        }
    }



    public void setPositiveButtonVisibility(int visibility) {
        mVerticalPanel.positiveButton.setVisibility(visibility);
    }

    public void setNegativeButtonVisibility(int visibility) {
        mVerticalPanel.negativeButton.setVisibility(visibility);
    }

    /**
     * Takes a drawable resource id for the button background.
     */
    public void setPositiveButtonBackground(int buttonId) {
        mVerticalPanel.positiveButton.setBackgroundResource(buttonId);
    }

    /**
     * Takes a resolved color value, not a resource id.
     */
    public void setDescriptionColor(int color){
        mVerticalPanel.descriptionView.setTextColor(color);
    }

    /**
     * The view passes itself to the listener, and clicks made while no listener is set are
     * dropped.
     */
    private void handlePositiveButtonOnClick() {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onPositiveButtonClick(this);
        }
    }

    private void handleImageOnClick() {
        if(mOnButtonClickListener != null){
            mOnButtonClickListener.onImageClick(this);
        }
    }

    private void handleNegativeButtonOnClick() {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onNegativeButtonClick(this);
        }
    }

    public void setOnButtonClickListener(SplashView.OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }
}
