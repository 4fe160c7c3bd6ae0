/*
 * Wraps three tab-related calls to the new API, each run synchronously on the caller's thread
 * through the shared NewApiNetworkClient. Adding a personal tab answers with
 * onReady(TabDescriptor) and deleting one answers with onReady(), both through
 * PersonalMethodsListener. The options call stores the server's tuning list in AppUtils and
 * reports nothing back.
 */
package com.raldara.rest.api.personal;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class PersonalTabNetworkClient {

    // fields

    public NewApiNetworkClient client;

    // constructors

    public PersonalTabNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    // public

    public void addTabToPersonalRequest(PersonalMethodsListener listener, TabDescriptor tabDescriptor){
        // The same addTabToPersonal URL is sent as PUT when the tab is already personal and as
        // POST otherwise. In both cases a success body is parsed as the resulting tab.
        ServerResponse serverResponse;
        if (tabDescriptor.tab_access_type.equals("personal")) {
            serverResponse = client.putResponse(NewApiUrlBuilder.addTabToPersonal(tabDescriptor));
        } else {
            serverResponse = client.postResponse(NewApiUrlBuilder.addTabToPersonal(tabDescriptor));
        }
        switch (serverResponse.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                try {
                    JSONObject jsonObject = serverResponse.getJsonObject();
                    TabDescriptor newTabDescriptor = TabDescriptor.parseJson(jsonObject);
                    listener.onReady(newTabDescriptor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(ServerResponse.CODE_INTERNAL_ERROR, "Ooops! Something goes wrong.");
                }
                break;
            default:
                listener.onError(serverResponse.code, serverResponse.response);
                break;
        }
    }

    public void deleteTabFromPersonalRequest(PersonalMethodsListener listener, long tab_id){
        ServerResponse serverResponse = client.deleteResponse(NewApiUrlBuilder.deletePersonalTab(tab_id));
        switch (serverResponse.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                //done response
                listener.onReady();
                break;
            // A 404 is treated like success, so deleting a tab the server no longer has still ends
            // in onReady().
            case ServerResponse.RESPONSE_ERROR_404:
                //done exception
                listener.onReady();
                break;
            default:
                listener.onError(serverResponse.code, serverResponse.response);
                break;
        }
    }

    public void optionsEditSettings(){
        ServerResponse serverResponse = client.optionsResponse(NewApiUrlBuilder.getEditOptions());
        // Only a success updates the stored tuning. Any other code, and any Gson failure, leaves
        // AppUtils untouched and sends no callback.
        switch (serverResponse.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                try {
                    Gson gson = new Gson();
                    TuningHolder tuningHolder = gson.fromJson(serverResponse.response, TuningHolder.class);
                    AppUtils.setTuning(tuningHolder);
                } catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
    }

    // interfaces

    public static interface PersonalMethodsListener {
        public void onReady();
        public void onReady(TabDescriptor descriptor);

        public void onError(int code, String msg);
    }

    /**
     * Gson target for the options body: a "tuning" array whose objects carry "id" and "name"
     * strings.
     */
    public static class TuningHolder{
        public List<Tuning> tuning;
    }

    public static class Tuning{
        public String id;
        public String name;
    }

}
