/*
 * Logs how much of a video was watched and posts the same figures to a Google Form as one
 * response. The POST runs on a new background thread, so the caller never waits on the network.
 * The form fields carry the current time, the user id, the device id, the video id, the finished
 * time and the watched percentage, URL-encoded into a single body. Any exception in that thread is
 * caught and ignored.
 */
package com.raldara.utils.googleform;

import android.util.Log;

import com.raldara.core.HostApplication;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.url.Address;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GoogleFormRequest {
    public static void VideoViewRequest(final String videoId, final long timeFinish, final long timeTotal){

        // Percentage example: timeFinish 30000 and timeTotal 120000 give 30000 / 120000 * 100 =
        // 25.0. Float division never throws, so a timeTotal of 0 logs Infinity, or NaN when
        // timeFinish is also 0.
        Log.i("VIDEO","videoId="+videoId+" timeFinish="+timeFinish+" timeTotal="+timeTotal+" perc="+(float)timeFinish/(float)timeTotal*100);
        // Everything below, including the reads of account and device data, runs off the caller's
        // thread.
        new Thread(() -> {
            try {

        String URL = Address.local("https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse");

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(URL);

        List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();

        Date currentTime = new Date();
        // Date.toString formats the time in the device's default time zone.
        nameValuePair.add(new BasicNameValuePair("entry.1941513744",     String.valueOf(currentTime.toString())));
        nameValuePair.add(new BasicNameValuePair("entry.60665468",       String.valueOf(AccountUtils.getUserId())));
        nameValuePair.add(new BasicNameValuePair("entry.1319156512",     String.valueOf(AppUtils.getDeviceId(HostApplication.getInstance()))));
        nameValuePair.add(new BasicNameValuePair("entry.713228151",      String.valueOf(videoId)));
        nameValuePair.add(new BasicNameValuePair("entry.1720007966",     String.valueOf(timeFinish)));
        // Computed the same way as the logged percentage, so both show the same value for the same
        // inputs.
        nameValuePair.add(new BasicNameValuePair("entry.1073645889",     String.valueOf((float)(timeFinish)/(float)(timeTotal)*100)));


        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

        //making POST request.
            httpClient.execute(httpPost);
        }catch (Exception e){

        }
        }).start();
    }

}
