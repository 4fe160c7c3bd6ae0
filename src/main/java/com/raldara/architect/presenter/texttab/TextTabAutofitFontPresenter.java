/*
 * Keeps a text tab's autofit and font choices in step between a settings model, the attached view
 * and two optional listeners. It also opens the tab editor and can halt a scroll in progress. On
 * attach, the view is filled from the model and the autofit listener receives the stored state.
 * Editing passes through a connectivity check and the feature manager, and results return through
 * onActivityResult.
 */
package com.raldara.architect.presenter.texttab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabAutofitFontView;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.ui.activity.texttab.EditContentActivity;
import com.raldara.utils.AppUtils;

public class TextTabAutofitFontPresenter extends BasePresenter<TextTabAutofitFontView> {

    /**
     * Either listener may be null; the change methods check before calling and can be swapped
     * later by the setters.
     */
    private AutofitChangeListener autofitChangeListener;
    private FontChangeListener fontChangeListener;
    private TextTabSettingsModel textTabSettingsModel;
    private IFeatureManager featureManager;
    private Activity activity;
    private NestedScrollView scrollView;

    private final TabDescriptor tabDescriptor;

    public TextTabAutofitFontPresenter(Activity activity, IFeatureManager featureManager, TextTabSettingsModel textTabSettingsModel, AutofitChangeListener autofitChangeListener, FontChangeListener fontChangeListener, NestedScrollView sv, TabDescriptor tabDescriptor) {
        this.autofitChangeListener = autofitChangeListener;
        this.textTabSettingsModel = textTabSettingsModel;
        this.fontChangeListener = fontChangeListener;
        this.activity = activity;
        this.featureManager = featureManager;
        this.scrollView = sv;
        this.tabDescriptor = tabDescriptor;
    }

    public void setFontChangeListener(FontChangeListener fontChangeListener) {
        this.fontChangeListener = fontChangeListener;
    }

    public void setAutofitChangeListener(AutofitChangeListener autofitChangeListener) {
        this.autofitChangeListener = autofitChangeListener;
    }

    @Override
    public void attachView(TextTabAutofitFontView textTabAutofitFontView) {
        super.attachView(textTabAutofitFontView);
        textTabAutofitFontView.setAutofitState(textTabSettingsModel.isAutoFitEnabled());
        // Writing the same value back to the model is harmless, and the call also hands the stored
        // state to the autofit listener as soon as the view attaches.
        changeAutofit(textTabSettingsModel.isAutoFitEnabled());
        textTabAutofitFontView.setSelectedFont(textTabSettingsModel.getSelectedFontIndex());

    }

    public void changeAutofit(boolean autofitState) {
        textTabSettingsModel.setAutoFitEnabled(autofitState);
        if (autofitChangeListener  != null) {
            autofitChangeListener.onAutofitChanged(autofitState);
        }
    }


    /**
     * Unlike changeAutofit, nothing is written to the settings model; the index only goes to the
     * listener, if any.
     */
    public void changeFont(int fontIndex) {
        if (fontChangeListener != null) {
            fontChangeListener.onFontChanged(fontIndex);
        }
    }

    public Typeface getTypeface(int position) {
        return textTabSettingsModel.getTypeface(position, activity.getAssets());
    }

    public void openEditActivity() {
        // This reads the globally selected descriptor before the else branch replaces it with this
        // presenter's tab, so it checks whichever tab was selected earlier.
        if (!"personal".equals(HostApplication.getInstance().getSelectedTabDescriptor().tab_access_type)) {
            HostApplication.getInstance().analytics.logEditTabButtonPressed();
        }

        // With no connection, only the error dialog appears; the global selection stays as it was
        // and no intent is built.
        if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
            DialogManager.showErrorDialog(activity, DialogManager.ERROR_DIALOG_NETWORK_CONNECTION);
        } else {
            HostApplication.getInstance().setSelectedTabDescriptor(tabDescriptor);
            Intent intent = new Intent(activity, EditContentActivity.class);
            featureManager.onRequestOpenEdit(activity, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the editor recreates the activity. A
        // return from the login request retries the whole open, including the network check.
        switch (requestCode) {
            case UgConstants.EDIT_TAB_REQUEST_CODE:
                activity.recreate();
                break;
            case UgConstants.NEED_LOGIN_FOR_EDIT:
                openEditActivity();
                break;
        }
    }

    public void stopScrolling() {
        this.scrollView.setOnTouchListener((v, event) -> {
            // swallow touches until the current gesture ends, then restore normal touch handling
            if((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)){
                // Until an UP or CANCEL arrives, every event is consumed, and that may be the end
                // of a later gesture.
                scrollView.setOnTouchListener(null);
            }
            return true;
        });
        // A zero-distance smooth scroll replaces any fling still running, so the content stops
        // where it is.
        scrollView.smoothScrollBy(0,0);
    }

    public interface AutofitChangeListener {
        void onAutofitChanged(boolean isAutofitEnabled);
    }

    public interface FontChangeListener {
        void onFontChanged(int fontIndex);
    }
}
