/*
 * Builds a feedback screen as a vertical list of expandable cards, each with a title, an optional
 * HTML description, and either yes/no buttons or a support button. onCreate picks one of three
 * fixed card sets depending on which HostApplication check is true, then sets up the navigation
 * drawer. The lifecycle, menu, permission and back callbacks each hand off to the drawer helpers
 * from AbsActivity. Every card reports to one listener owned by the activity, which uses
 * selectedView to keep at most one card expanded. A "no" answer opens a dialog offering support;
 * the support button, or that dialog's yes, logs a click and opens the user voice screen with the
 * "sup_src" intent extra.
 */
package com.raldara.ui.activity.rating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.ui.view.home.TabProDrawerView;

public class SmartFeedbackActivity extends AbsActivity
{
    /**
     * Callbacks from a card to the activity; onExpandCLick passes the card and the state it has
     * just switched to.
     */
    public interface OnButtonsClickListener
    {
        public void onYesClick();
        public void onNoClick();
        public void onSupportClick();
        public void onExpandCLick(SmartFeedbackCardView view, boolean expand);
    }

    /**
     * The card last expanded, or null after any yes, no or support click; it can still point at a
     * card the user has since collapsed by tapping it.
     */
    private SmartFeedbackCardView selectedView = null;
    /**
     * Becomes true once the user voice screen has been opened, from either the support button or
     * the dialog; nothing here resets it.
     */
    private boolean write = false;


    /**
     * Left empty, so no component members are injected into this activity.
     */
    @Override
    public void injectActivity(ActivityComponent component) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply feedback_container, drawer_layout, left_drawer and
        // toolbar_actionbar, because the lookups below are cast and used without null checks.
        setContentView(R.layout.smart_feedback_activity);

        LinearLayout container = (LinearLayout)findViewById(R.id.feedback_container);

        // Each branch ends with a title-only card (description -1) that shows the support button,
        // and one earlier card also shows support: cards 4 and 6 of 6 here, 17 and 18 of 18 in the
        // second branch, and 5 and 6 of 6 in the fallback.
        if(HostApplication.getInstance().isTabProApp())
        {
            // listener is declared further down, but instance field initializers run during
            // construction, before onCreate, so it is already non-null here.
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_1, R.string.smart_feedback_description_1, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_2, R.string.smart_feedback_description_2, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_3, R.string.smart_feedback_description_3, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_4, R.string.smart_feedback_description_4, true, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_5, R.string.smart_feedback_description_5, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_6, -1, true, listener));
        }
        else if(HostApplication.getInstance().isUGTApp())
        {
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_1, R.string.smart_feedback_description_ugt_1, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_2, R.string.smart_feedback_description_ugt_2, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_3, R.string.smart_feedback_description_ugt_3, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_4, R.string.smart_feedback_description_ugt_4, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_5, R.string.smart_feedback_description_ugt_5, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_6, R.string.smart_feedback_description_ugt_6, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_7, R.string.smart_feedback_description_ugt_7, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_8, R.string.smart_feedback_description_ugt_8, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_9, R.string.smart_feedback_description_ugt_9, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_10, R.string.smart_feedback_description_ugt_10, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_11, R.string.smart_feedback_description_ugt_11, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_12, R.string.smart_feedback_description_ugt_12, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_13, R.string.smart_feedback_description_ugt_13, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_14, R.string.smart_feedback_description_ugt_14, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_15, R.string.smart_feedback_description_ugt_15, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_16, R.string.smart_feedback_description_ugt_16, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_17, R.string.smart_feedback_description_ugt_17, true, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_18, -1, true, listener));
        }
        else
        {
            // The fallback reuses the first six ugt strings, but unlike the second branch it marks
            // ugt_5 as a support card.
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_1, R.string.smart_feedback_description_ugt_1, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_2, R.string.smart_feedback_description_ugt_2, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_3, R.string.smart_feedback_description_ugt_3, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_4, R.string.smart_feedback_description_ugt_4, false, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_5, R.string.smart_feedback_description_ugt_5, true, listener));
            container.addView(new SmartFeedbackCardView(this, R.string.smart_feedback_title_ugt_6, -1, true, listener));
        }

        // init the drawer
        initDrawer((DrawerLayout)findViewById(R.id.drawer_layout),
                (TabProDrawerView)findViewById(R.id.left_drawer),
                (Toolbar)findViewById(R.id.toolbar_actionbar), 8);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle and input callback forwards to its matching drawer helper so the drawer
        // keeps the same state as the activity.
        onResumeDrawer();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance at the item (for example its toggle), and the
        // superclass only sees items the drawer did not consume.
        return onOptionsItemSelectedDrawer(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass only receives permission results that the drawer helper reports as not
        // handled.
        if (! onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The activity only does its default back handling when the drawer helper says it did not
        // consume the press.
        if (! onBackButtonHandledDrawer())
            super.onBackPressed();
    }

    @Override
    public AnalyticNames getAnalyticsScreen()
    {
        return AnalyticNames.FEEDBACK;
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        // No purchase feature is tied to this screen, so callers of this method get null.
        return null;
    }

    /**
     * One instance is shared by every card, which is what lets it collapse the previously selected
     * card when another one opens.
     */
    private OnButtonsClickListener listener = new OnButtonsClickListener()
    {
        @Override
        public void onYesClick()
        {
            // Collapse before clearing the reference, or the open card would stay expanded with
            // nothing tracking it.
            if(selectedView != null)
                selectedView.expand(false);
            selectedView = null;
        }

        @Override
        public void onNoClick()
        {
            if(selectedView != null)
                selectedView.expand(false);
            selectedView = null;
            // The dialog is shown only after the card has collapsed, so it offers support on top
            // of a list with no open card.
            showSupportDialog();
        }

        @Override
        public void onSupportClick()
        {
            if(selectedView != null)
                selectedView.expand(false);
            selectedView = null;
            // The click is logged before the screen opens; if the intent has no "sup_src" extra,
            // getStringExtra yields null and that null is passed on.
            HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.USER_VOICE);
            HostApplication.getInstance().showUserVoice(SmartFeedbackActivity.this,
                    getIntent().getStringExtra("sup_src"));
            write = true;

        }

        @Override
        public void onExpandCLick(SmartFeedbackCardView view, boolean expand)
        {
            // Collapse events change nothing here. For example, if card A is open and the user
            // taps card B, A is collapsed and selectedView becomes B. Tapping B again collapses it
            // through its own click handler, but selectedView stays B, and a later expand(false)
            // on it has no visible effect.
            if(expand)
            {
                if(selectedView != null && selectedView != view)
                    selectedView.expand(false);
                selectedView = view;
            }
        }
    };

    /**
     * Non-static inner class, so it can resolve description text with the activity's getString.
     */
    public class SmartFeedbackCardView extends FrameLayout
    {
        private CheckBox check;
        public TextView title;
        private View supportContainer;
        private View btnsContainer;
        private View expandContainer;
        /**
         * Kept in step with the checkbox, the content visibility and the title typeface; it only
         * changes through expand().
         */
        private boolean expanded;

        public SmartFeedbackCardView(Context context, int titleRes, int descRes, boolean showSupport, final OnButtonsClickListener listener)
        {
            super(context);
            // Inflated with a null root, so the cell's own root layout_* attributes are ignored
            // and the card takes FrameLayout's default params when it is added below.
            View card = LayoutInflater.from(context).inflate(R.layout.smart_feedback_card_cell, null, false);

            supportContainer = card.findViewById(R.id.supportBtn);
            btnsContainer = card.findViewById(R.id.yes_no_container);
            expandContainer = card.findViewById(R.id.expand_content);

            title = (TextView) card.findViewById(com.onesignal.R.id.title);
            check = (CheckBox)card.findViewById(R.id.checkBoxTitle);

            title.setText(titleRes);
            card.findViewById(R.id.card).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggle first, then report, so the listener receives the new state rather
                    // than the old one.
                    expand(!expanded);
                    if(listener != null)
                        listener.onExpandCLick(SmartFeedbackCardView.this, expanded);
                }
            });
            // -1 is the marker for "no description"; any other value must be a valid string
            // resource.
            if(descRes != -1)
            {
                card.findViewById(R.id.description).setVisibility(VISIBLE);
                String text = getString(descRes);
                // The text is parsed as HTML, and LinkMovementMethod makes any links in it
                // tappable.
                Spanned html = Html.fromHtml(text);
                ((TextView) card.findViewById(R.id.description)).setText(html);
                ((TextView) card.findViewById(R.id.description)).setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
            {
                card.findViewById(R.id.description).setVisibility(GONE);
            }

            // Each button only forwards to the listener; collapsing and navigation are left to the
            // activity's callbacks.
            card.findViewById(R.id.yes_btn).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                        listener.onYesClick();
                }
            });
            card.findViewById(R.id.no_btn).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                        listener.onNoClick();
                }
            });
            card.findViewById(R.id.supportBtn).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                        listener.onSupportClick();
                }
            });

            // A card shows either the support button or the yes/no pair, never both.
            if(showSupport)
            {
                supportContainer.setVisibility(VISIBLE);
                btnsContainer.setVisibility(GONE);
            }
            else
            {
                supportContainer.setVisibility(GONE);
                btnsContainer.setVisibility(VISIBLE);
            }
            // Start collapsed, unchecked and in the normal typeface. This call must follow the
            // findViewById lookups above, because expand dereferences check, expandContainer and
            // title.
            expand(false);
            addView(card);
        }

        /**
         * Only updates this card's views and does not notify the listener; the card tap handler is
         * the only path that reports expansion.
         */
        public void expand(boolean expand)
        {
            expanded = expand;
            check.setChecked(expanded);
            expandContainer.setVisibility(expanded ? VISIBLE : GONE);
            title.setTypeface(expanded ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * Reached from onNoClick after the selected card has already been collapsed and cleared.
     */
    private void showSupportDialog()
    {
        new AlertDialog.Builder(SmartFeedbackActivity.this)
        .setTitle(R.string.contact_us)
        .setMessage(R.string.write_to_support_dialog_message)
        .setPositiveButton(R.string.yes, (dialog, which) ->
        {
            // The yes path repeats onSupportClick's logging and launch, but it does not touch
            // selectedView, which onNoClick has already cleared.
            dialog.dismiss();
            HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.USER_VOICE);
            HostApplication.getInstance().showUserVoice(SmartFeedbackActivity.this,
                    getIntent().getStringExtra("sup_src"));
            write = true;
        })
        .setNegativeButton(R.string.no, (dialog, which) ->
                dialog.dismiss())
        .create().show();
    }
}
