/*
 * Shows the same rating dialog as GoogleFormsManager, but without its gates: showForm always
 * builds, wires and displays the dialog, and then returns true. The send button maps the checked
 * button to a 0–10 score, stores a completion time and logs the rating. It then posts rating,
 * text, device id and user id to a web form on a new thread and swaps to the thanks view. Its
 * preference keys differ from GoogleFormsManager's, so the two classes keep separate counters and
 * completion times.
 */
package com.raldara.manager.googleform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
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

public class GoogleFormsManagerProgress {
    private static final String SHOWN_TIME = "com.raldara.manager.googleform.GoogleFormsManagerProgress.SHOWN_TIME_31.08.2016";
    private static final String SHOWN_COUNT = "com.raldara.manager.googleform.GoogleFormsManagerProgress.SHOWN_COUNT_31.08.2016";
    private static final String DONE_TIME = "com.raldara.manager.googleform.GoogleFormsManagerProgress.DONE";
    /**
     * Used to build the dialog, to show the toast and to start the market intent.
     */
    private final Context context;
    /**
     * Kept as a field so the rate and close handlers can dismiss the dialog built by the latest
     * showForm call.
     */
    private Dialog dialog;

    public GoogleFormsManagerProgress(Context context) {
        this.context = context;
    }


    /**
     * Never returns false and checks no app kind, connectivity or count. Callers that need to
     * limit how often the dialog appears must do so themselves.
     */
    public boolean showForm() {


        HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.NPS);


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nps_textab_splash);


        final View mainContainer = dialog.findViewById(R.id.mainConatiner);
        final View thanksContainer = dialog.findViewById(R.id.thanksConatiner);
        final View thanksBTN = dialog.findViewById(R.id.btnRate);
        final View thanksTEXT = dialog.findViewById(R.id.thanksText);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.ratingGroup);
        final EditText description = (EditText) dialog.findViewById(R.id.description);
        mainContainer.setVisibility(View.VISIBLE);
        thanksContainer.setVisibility(View.GONE);



        dialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so the user gets a
                // toast and the dialog stays open.
                int rg=radioGroup.getCheckedRadioButtonId();
                if(rg==-1){
                    Toast.makeText(context, "Please select rating", Toast.LENGTH_LONG).show();
                    return;
                }

                // Maps the checked button to its score, so radio3 gives 3. An unmatched id keeps
                // the default 0.
                int id=0;
                if(rg==R.id.radio0)id=0;
                else if(rg==R.id.radio1)id=1;
                else if(rg==R.id.radio2)id=2;
                else if(rg==R.id.radio3)id=3;
                else if(rg==R.id.radio4)id=4;
                else if(rg==R.id.radio5)id=5;
                else if(rg==R.id.radio6)id=6;
                else if(rg==R.id.radio7)id=7;
                else if(rg==R.id.radio8)id=8;
                else if(rg==R.id.radio9)id=9;
                else if(rg==R.id.radio10)id=10;


                // Saved under this class's own key, in milliseconds since the epoch, before the
                // post is started.
                AppUtils.getApplicationPreferences().edit().putLong(DONE_TIME, System.currentTimeMillis()).commit();

                HostApplication.getInstance().analytics.logNpsRating(id);
                // Starts the post and returns at once; the thanks view appears without waiting for
                // it.
                sendClick(id, description.getText().toString());

                // Keeps the rate prompt only for a 9 or 10 when the market page was never opened.
                // For example, an 8 hides it.
                if (AppUtils.wasGPRatingOpened() || id < 9) {
                    thanksBTN.setVisibility(View.GONE);
                    thanksTEXT.setVisibility(View.GONE);
                }
                mainContainer.setVisibility(View.GONE);
                thanksContainer.setVisibility(View.VISIBLE);
            }
        });

        // Marks the link as opened first, so the send handler hides this button on later ratings.
        dialog.findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HostApplication.getInstance().analytics.logCLick(AnalyticNames.NPS, AnalyticNames.RATE_APP);
                AppUtils.setGPRatingOpened();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(HostApplication.getInstance().getMarketLink()));
                context.startActivity(intent);
            }
        });

        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();



        // Runs after show() returns, which only queues the dialog, so no click handler has run
        // yet. The count grows by one on every call and is never checked or sent in this class.
        int count = AppUtils.getApplicationPreferences().getInt(SHOWN_COUNT, 0);
        count++;
        AppUtils.getApplicationPreferences().edit().putInt(SHOWN_COUNT, count).commit();
        return true;
    }

    /**
     * One new thread per call, which blocks on a single POST whose response is never read.
     */
    private void sendClick(final int rating, final String text) {

        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               HttpClient httpClient = new DefaultHttpClient();

                               HttpPost httpPost = new HttpPost(Address.local("https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse"));


                               List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

                               // Four fields only: unlike GoogleFormsManager, this post carries no
                               // premium flag and no show count.
                               data.add(new BasicNameValuePair("entry.2091497544", String.valueOf(rating)));
                               data.add(new BasicNameValuePair("entry.1614866997", String.valueOf(text)));

                               data.add(new BasicNameValuePair("entry.643603630", String.valueOf(AppUtils.getDeviceId(HostApplication.getInstance()))));
                               data.add(new BasicNameValuePair("entry.1418428376", String.valueOf(AccountUtils.getUserId())));
                               // What we need to send in the data we will place in the URLEncodedFormEntity
                               UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(data);
                               // The pairs go out URL-encoded as the form body.
                               httpPost.setEntity(encodedFormEntity);

                               // Execute the request

                               httpClient.execute(httpPost);

                           } catch (Exception e) {
                               // Sending failures are ignored
                           }
                       }
                   }

        ).start();
    }
}
