/*
 * Provides a text tab's autofit and font controls: an autofit toggle with an indicator, a panel of
 * three font buttons that slides in over the main controls, and an edit button. User actions
 * update this view first and then go to the attached presenter, which also supplies the typefaces,
 * so attachPresenter must run before any click or font setup. For a tab that is not personal and
 * has not yet had the edit onboarding, it checks the edit button's position on each draw. Once
 * that button reaches the top third of the screen, it stops scrolling and shows a tap-target hint
 * on the button.
 */
package com.raldara.architect.view.texttab;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabAutofitFontPresenter;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class TextTabAutofitFontView extends FrameLayout implements BaseWidgetView<TextTabAutofitFontPresenter> {

    private TextTabAutofitFontPresenter presenter;
    private View rootView;
    /**
     * Local copy of the autofit flag that toggleAutofit flips; setAutofitState keeps it in step
     * with the presenter's value.
     */
    private boolean autofitEnabled;
    private View autofitIndicator;
    private View fontDetailedContainer;
    private View autofitFontContainer;
    private TextView font1Btn;
    private TextView font2Btn;
    private TextView font3Btn;
    private View edit;

    public TextTabAutofitFontView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching and then added, so findViewById on this FrameLayout reaches
        // the child views below.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_autofit_font, this, false);
        addView(rootView);

        autofitIndicator = findViewById(R.id.autofit_indicator);
        fontDetailedContainer = findViewById(R.id.font_detailed_container);
        autofitFontContainer = findViewById(R.id.autofit_font_container);
        font1Btn = findViewById(R.id.font_1_btn);
        font2Btn = findViewById(R.id.font_2_btn);
        font3Btn = findViewById(R.id.font_3_btn);
        edit = findViewById(R.id.edit_tab_btn);

        // The listeners only reach the presenter when clicked, so they can be set before a
        // presenter exists.
        setClickListeners();

        // The hint is armed only while the edit onboarding is not marked shown and the selected
        // tab's access type is not personal.
        if(!AppUtils.isEditOnBoardingShown() && !"personal".equals(HostApplication.getInstance().getSelectedTabDescriptor().tab_access_type)) {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    breakScroll(context, this);
                    // Returning true lets every frame draw; the listener stays registered until
                    // breakScroll removes it.
                    return true;
                }
            });
        }
    }

    /**
     * Typefaces come from the presenter by font number 1 to 3, so this runs from attachPresenter
     * and not from the constructor.
     */
    private void initFonts(){
        font1Btn.setTypeface(presenter.getTypeface(1));
        font2Btn.setTypeface(presenter.getTypeface(2));
        font3Btn.setTypeface(presenter.getTypeface(3));
    }

    private void setClickListeners(){
        rootView.findViewById(R.id.autofit_btn).setOnClickListener( (v) -> {
            toggleAutofit();
        });
        rootView.findViewById(R.id.open_font_panel_btn).setOnClickListener( (v) -> {
            showFontPanel();
        });
        rootView.findViewById(R.id.font_detailed_container_close_btn).setOnClickListener( (v) -> {
            hideFontPanel();
        });
        rootView.findViewById(R.id.edit_tab_btn).setOnClickListener( (v) -> {
            presenter.openEditActivity();
        });


        font1Btn.setOnClickListener( (v) -> {
            onFontClick(1);
        });
        font2Btn.setOnClickListener( (v) -> {
            onFontClick(2);
        });
        font3Btn.setOnClickListener( (v) -> {
            onFontClick(3);
        });
    }

    private void hideFontPanel() {
        // The two containers swap visibility, and only the one becoming visible animates in, over
        // 200 ms with a fast-out-slow-in curve; INVISIBLE keeps the hidden container's layout
        // space.
        fontDetailedContainer.setVisibility(INVISIBLE);
        autofitFontContainer.setVisibility(VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.appear_from_left);
        anim.setDuration(200);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        autofitFontContainer.startAnimation(anim);
    }

    private void showFontPanel() {
        fontDetailedContainer.setVisibility(VISIBLE);
        autofitFontContainer.setVisibility(INVISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.appear_from_right);
        anim.setDuration(200);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        fontDetailedContainer.startAnimation(anim);
    }

    /**
     * Highlights the chosen button before passing its number to the presenter.
     */
    private void onFontClick(int num) {
        setSelectedFont(num);
        presenter.changeFont(num);
    }

    /**
     * Full opacity for the selected number and 0.3 for the others; a value outside 1 to 3 dims all
     * three.
     */
    public void setSelectedFont(int selectedFont) {
        font1Btn.setAlpha(selectedFont == 1 ? 1.0f : 0.3f);
        font2Btn.setAlpha(selectedFont == 2 ? 1.0f : 0.3f);
        font3Btn.setAlpha(selectedFont == 3 ? 1.0f : 0.3f);
    }

    /**
     * Sets the state without notifying the presenter, for pushing an existing value into the view;
     * toggleAutofit is the path that reports a change.
     */
    public void setAutofitState(boolean autofitEnabled){
        this.autofitEnabled = autofitEnabled;
        autofitIndicator.setVisibility(autofitEnabled ? VISIBLE : GONE);
    }

    private void toggleAutofit(){
        autofitEnabled = !autofitEnabled;
        autofitIndicator.setVisibility(autofitEnabled ? VISIBLE : GONE);
        presenter.changeAutofit(autofitEnabled);
    }

    @Override
    public void attachPresenter(TextTabAutofitFontPresenter presenter) {
        this.presenter = presenter;
        initFonts();
    }

    /**
     * Compares the edit button's on-screen y with a third of the screen height; for example, y 600
     * against 1920 / 3 = 640 triggers. Until then each frame passes with no action, and removing
     * the listener here makes stopScrolling and the hint run once per view.
     */
    private void breakScroll(Context context, ViewTreeObserver.OnPreDrawListener listener) {
        int[] location = new int[2];
        edit.getLocationOnScreen(location);
        int screenYCoord = location[1];
        if (screenYCoord < (AppUtils.getScreenHeight(context.getResources()) / 3)) {
            presenter.stopScrolling();
            rootView.getViewTreeObserver().removeOnPreDrawListener(listener);
            onBoardingBtnEdit(context);
        }
    }

    private void onBoardingBtnEdit(Context context) {
        // The shown flag is stored before the hint appears. The context is cast to Activity, so
        // this view must be inflated with an Activity context.
        AppUtils.setEditOnboardingShown();
        TapTargetView.showFor((Activity) context,
                TapTarget.forView(
                        findViewById(R.id.edit_tab_btn),
                        getContext().getString(R.string.onboarditg_edit_title),
                        getContext().getString(R.string.onboarding_edit_description)
                )
                        .outerCircleColor(android.R.color.black)
                        .outerCircleAlpha(0.90f)
                        .targetCircleColor(android.R.color.white)
                        .titleTextSize(22)
                        .titleTextColor(android.R.color.white)
                        .descriptionTextSize(16)
                        .descriptionTextColor(android.R.color.white)
                        .textColor(android.R.color.white)
                        .dimColor(android.R.color.black)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .targetRadius(60),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // Tapping the highlighted target keeps the library's default handling and
                        // then opens the edit screen, as the edit button does.
                        super.onTargetClick(view);
                        presenter.openEditActivity();
                    }
                });
    }
}
