/*
 * Shows a one-time rating survey dialog for a tab and posts the answer in the background. showForm
 * checks and bumps a counter in the application preferences, builds the dialog and wires three
 * buttons. Send logs the 0 to 10 score, passes it with the free text to sendClick and swaps to a
 * thanks panel; rate opens the market link and ends the activity; close only dismisses. sendClick
 * posts the score, text, tab id, url and account data as a form on a new thread.
 */
package com.raldara.extasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.url.Address;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ExtasyNpsManager {

    /**
     * Preference key for the shown counter; renaming the key makes every install see the form once
     * more, since the old count is no longer read.
     */
    private static final String SHOWN_COUNT = "ExtasyNpsManager.count.2";
    private final Context context;
    private TabDescriptor tabDescriptor;

    private Dialog dialog;

    public ExtasyNpsManager(Context context, TabDescriptor tabDescriptor) {
        this.context = context;
        this.tabDescriptor = tabDescriptor;
    }

    /**
     * Returns false with no side effects when the counter is nonzero. Otherwise it saves the
     * counter as 1 before the dialog exists, so the form counts as shown even if the user closes
     * it at once.
     */
    public boolean showForm() {
        int count = AppUtils.getApplicationPreferences().getInt(SHOWN_COUNT, 0);
        if (count != 0)
            return false;

        AppUtils.getApplicationPreferences().edit().putInt(SHOWN_COUNT, ++count).apply();

        HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.EXTASY_NPS);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nps_textab_splash);

        TextView title = (TextView) dialog.findViewById(R.id.question);
        title.setText(R.string.extasy_nps_question);

        TextView descL = (TextView) dialog.findViewById(R.id.descriptionLabel);
        descL.setText(R.string.extasy_nps_description);

        final View mainContainer = dialog.findViewById(R.id.mainConatiner);
        final View thanksContainer = dialog.findViewById(R.id.thanksConatiner);

        final View thanksBTN = dialog.findViewById(R.id.btnRate);
        final View thanksTEXT = dialog.findViewById(R.id.thanksText);


        final RadioGroup ratingGroup = (RadioGroup) dialog.findViewById(R.id.ratingGroup);
        final EditText description = (EditText) dialog.findViewById(R.id.description);

        mainContainer.setVisibility(View.VISIBLE);
        thanksContainer.setVisibility(View.GONE);

        dialog.findViewById(R.id.btnSend).setOnClickListener(v -> {
            int ratingId = ratingGroup.getCheckedRadioButtonId();
            // RadioGroup reports -1 when nothing is checked; the send then only shows a toast, and
            // the main panel stays open for another try.
            if (ratingId == -1) {
                Toast.makeText(context, "Please select rating", Toast.LENGTH_LONG).show();
            } else {
                // Maps the eleven radio ids to scores 0 to 10; an id matching none of them leaves
                // rating at 0.
                int rating = 0;
                if (ratingId == R.id.radio0)
                    rating = 0;
                else if (ratingId == R.id.radio1)
                    rating = 1;
                else if (ratingId == R.id.radio2)
                    rating = 2;
                else if (ratingId == R.id.radio3)
                    rating = 3;
                else if (ratingId == R.id.radio4)
                    rating = 4;
                else if (ratingId == R.id.radio5)
                    rating = 5;
                else if (ratingId == R.id.radio6)
                    rating = 6;
                else if (ratingId == R.id.radio7)
                    rating = 7;
                else if (ratingId == R.id.radio8)
                    rating = 8;
                else if (ratingId == R.id.radio9)
                    rating = 9;
                else if (ratingId == R.id.radio10)
                    rating = 10;

                HostApplication.getInstance().analytics.logNpsRating(rating);

                sendClick(rating, description.getText().toString());

                // The rate prompt in the thanks panel stays only for scores of 9 or 10 from users
                // who never opened the store rating. A score of 8, for example, or any score after
                // the rate button was used once, hides both the button and its text.
                if (AppUtils.wasGPRatingOpened() || rating < 9) {
                    thanksBTN.setVisibility(View.GONE);
                    thanksTEXT.setVisibility(View.GONE);
                }

                mainContainer.setVisibility(View.GONE);
                thanksContainer.setVisibility(View.VISIBLE);
            }
        });

        // The rating is marked as opened before leaving, so the check in the send handler hides
        // this prompt next time. The cast requires context to be an Activity, or a
        // ClassCastException follows after the view intent has already been started.
        dialog.findViewById(R.id.btnRate).setOnClickListener(v -> {
            dialog.dismiss();
            HostApplication.getInstance().analytics.logCLick(AnalyticNames.EXTASY_NPS, AnalyticNames.RATE_APP);
            AppUtils.setGPRatingOpened();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(HostApplication.getInstance().getMarketLink()));
            context.startActivity(i);
            ((Activity) context).finish();
        });
        dialog.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());

        dialog.show();

        return true;
    }

    private void sendClick(final int rating, final String text) {
        // The post runs on its own thread so the dialog is not blocked. Any exception, including
        // one from a null tabDescriptor, is caught and dropped, so the caller never learns whether
        // the form reached the server.
        new Thread(() -> {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Address.local("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse"));

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("entry.1474392036", String.valueOf(rating)));
                nameValuePairs.add(new BasicNameValuePair("entry.1690129248", String.valueOf(text)));
                nameValuePairs.add(new BasicNameValuePair("entry.613216515", String.valueOf(tabDescriptor.id)));
                nameValuePairs.add(new BasicNameValuePair("entry.1118330856", String.valueOf(tabDescriptor.url)));
                nameValuePairs.add(new BasicNameValuePair("entry.2018038496", String.valueOf(AccountUtils.getUserId())));
                nameValuePairs.add(new BasicNameValuePair("entry.848828284", "UGT_" + String.valueOf(AccountUtils.getEmail())));

                // Fields are sent form-urlencoded, and String.valueOf writes any null object as
                // the text null instead of failing.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                httpClient.execute(httpPost);
            } catch (Exception e) {
            }
        }).start();
    }
}
