/*
 * A full-screen dialog that cannot be cancelled and announces today's recommended tab. It is shown
 * at most once, because show() sets a preference flag before displaying and canShow() reads that
 * same flag. Its only button closes the dialog and asks the home activity to show a tab tooltip.
 */
package com.raldara.ui.dialog.recommended;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TabsChordsHomeActivity;
import com.raldara.utils.AppUtils;

public class TodayFreeDialog extends Dialog {

    private static final String KEY_PREF_SHOWN = "com.raldara.ui.dialog.featurerating.TodayFreeDialog.show";

    /**
     * The context must be a TabsChordsHomeActivity, because the button handler casts it to call
     * showTabTooltip().
     */
    public TodayFreeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.today_free_tab_dialog_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ((TabsChordsHomeActivity) context).showTabTooltip();
            }
        });

        TextView descriptionTextView = (TextView) findViewById(R.id.description);
        // The format string receives the name from getTodayRecName() as its argument.
        descriptionTextView.setText(String.format(context.getString(R.string.free_tab_dialog_description), RecommendedTabsManager.getTodayRecName()));
    }

    @Override
    public void show() {
        // The flag is written with commit(), which writes synchronously, so it is stored before
        // the dialog appears. Once it is set, every later show() call does nothing.
        if (canShow()) {
            AppUtils.getApplicationPreferences()
                    .edit()
                    .putBoolean(KEY_PREF_SHOWN, true)
                    .commit();
            super.show();
        }
    }

    public static boolean canShow() {
        return !AppUtils.getApplicationPreferences().getBoolean(KEY_PREF_SHOWN, false);
    }
}
