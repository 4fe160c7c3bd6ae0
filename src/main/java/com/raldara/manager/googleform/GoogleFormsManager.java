/*
 * Shows a one-time rating dialog with an eleven-point scale and a free-text box, and posts the
 * answer to a web form. showForm gates the dialog on app kind, internet access and a show counter
 * kept in application preferences, and records the show before displaying it. It then wires three
 * buttons. Send logs the rating, stores a completion time, posts the data on a new thread and
 * swaps to a thanks view. Rate opens the app's market link, and close only dismisses. Because the
 * counter is persisted, the gate holds across restarts.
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
import com.raldara.manager.product.IProductManager;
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

public class GoogleFormsManager {
    private static final String SHOWN_TIME = "com.raldara.manager.googleform.GoogleFormsManager.SHOWN_TIME_31.08.2016";
    private static final String SHOWN_COUNT = "com.raldara.manager.googleform.GoogleFormsManager.SHOWN_COUNT_31.08.2016";
    private static final String DONE_TIME = "com.raldara.manager.googleform.GoogleFormsManager.DONE";
    /**
     * Used to build the dialog, to show the toast and to start the market intent.
     */
    private final Context context;
    /**
     * Kept as a field so the rate and close handlers can dismiss the dialog built by the latest
     * showForm call.
     */
    private Dialog dialog;
    /**
     * Read only on the background send thread, to report premium as 1 or 0.
     */
    private IProductManager productManager;

    public GoogleFormsManager(Context context, IProductManager productManager) {
        this.context = context;
        this.productManager = productManager;
    }


    /**
     * Returns true only when the dialog is shown. On a false return, one of the gates stopped it
     * before anything was stored or logged.
     */
    public boolean showForm() {
        if (!HostApplication.getInstance().isUGTCApp()) {
            return false;
        }

        if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
            return false;

        }

        // The form is shown only once
        int count= AppUtils.getApplicationPreferences().getInt(SHOWN_COUNT, 0);
        if(count!=0){
            return false;
        }

        // The count goes from 0 to 1 and is committed before the dialog appears. Closing the
        // dialog without sending therefore still counts as shown, and later calls return false at
        // the check above.
        count++;
        AppUtils.getApplicationPreferences().edit().putInt(SHOWN_COUNT, count).commit();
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
                // toast and the dialog stays open for another try.
                int rg=radioGroup.getCheckedRadioButtonId();
                if(rg==-1){
                    Toast.makeText(context, "Please select rating", Toast.LENGTH_LONG).show();
                    return;
                }

                // Maps the checked button to its score, so radio7 gives 7. An id matching none of
                // the eleven buttons keeps the default 0.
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


                // Stored in milliseconds since the epoch before the post starts, so the time is
                // saved even when sending later fails.
                AppUtils.getApplicationPreferences().edit().putLong(DONE_TIME, System.currentTimeMillis()).commit();

                HostApplication.getInstance().analytics.logNpsRating(id);
                // Starts the post and returns at once; the view swap below does not wait for the
                // network.
                sendClick(id, description.getText().toString());

                // The rate prompt stays visible only for a 9 or 10 when the market page has never
                // been opened. For example, a 7, or a 10 after an earlier rate tap, hides both the
                // button and its text.
                if(AppUtils.wasGPRatingOpened() || id<9){
                    thanksBTN.setVisibility(View.GONE);
                    thanksTEXT.setVisibility(View.GONE);
                }
                mainContainer.setVisibility(View.GONE);
                thanksContainer.setVisibility(View.VISIBLE);
            }
        });

        // Marks the market link as opened before launching it, so later ratings hide this button
        // through the check in the send handler.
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
        return true;
    }

    /**
     * Each call starts a fresh thread that blocks on one HTTP POST; the response is never read.
     */
    private void sendClick(final int rating,final  String text){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(Address.local("https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse"));

                    List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                    data.add(new BasicNameValuePair("entry.1991374766", String.valueOf(rating)));
                    data.add(new BasicNameValuePair("entry.1613073006", String.valueOf(text)));
                    // The premium flag is sent as 1 or 0 rather than as a boolean word.
                    data.add(new BasicNameValuePair("entry.863975847", String.valueOf(productManager.hasPremium()? 1:0)));
                    data.add(new BasicNameValuePair("entry.1394455275", String.valueOf(AppUtils.getDeviceId(HostApplication.getInstance()))));
                    data.add(new BasicNameValuePair("entry.600523289", String.valueOf(AccountUtils.getUserId())));
                    // Read at send time, so it reports the count committed in showForm, which is 1
                    // after the first show.
                    data.add(new BasicNameValuePair("entry.564640826", String.valueOf(AppUtils.getApplicationPreferences().getInt(SHOWN_COUNT, 0))));
                    // What we need to send in the data we will place in the URLEncodedFormEntity
                    UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(data);
                    // The name-value pairs go out as a URL-encoded form body, the format a web
                    // form submission expects.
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
