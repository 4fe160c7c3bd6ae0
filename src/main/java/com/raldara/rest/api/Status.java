package com.raldara.rest.api;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.raldara.core.HostApplication;
import com.raldara.tabs.R;

import org.json.JSONObject;

/**
 * Carries the outcome of an API call for the UI: a code, a message, a success flag and the
 * server's error body. The show methods put up a dialog or a toast, do nothing when the context is
 * null, and print any exception. They differ only in where the text comes from: a localized
 * message chosen by code, the stored message, or the error.message field of the JSON error body.
 */
public class Status {
    public int code = ServerResponse.RESPONSE_SUCCESS;
    public String message ="";

    // api call was success, no error occurred
    public boolean success;

    // error response body from server
    public String errorBody ="";

    public Status(){
        this.success = true;
    }

    public Status(int code){
        this.code = code;
        this.success = StatusCode.isOk(code);
    }

    public Status(int code, String errorMessage){
        this.code = code;
        this.message = errorMessage;
        this.success = StatusCode.isOk(code);
    }

    /**
     * Always marks the status as failed whatever the response code is, so it is meant for error
     * responses. The code, message and body are copied across as they are.
     */
    public Status(ServerResponse response){
        this.code = response.code;
        this.message = response.response;
        this.success = false;
        this.errorBody = response.responseBody;
    }

    /**
     * On success it shows the literal "SUCCESS". Otherwise it shows the text mapped from the code,
     * never the stored message.
     */
    public void showDialogMessage(Context context){
        if(context != null) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                String message;
                if (this.success){
                    message = "SUCCESS";
                } else {
                    message = getMessageFromCode(this.code);
                }
                dialogBuilder.setMessage(message);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    public void showToastMessage(Context context){
        if(context != null) {
            try {
                String message;
                if (this.success){
                    message = "SUCCESS";
                } else {
                    message = getMessageFromCode(this.code);
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Shows the stored message as it is, even when the status is a success.
     */
    public void showDialogMessageWithText(Context context){
        if(context != null) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setMessage(message);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
    }

    /**
     * This does nothing for a successful status. For example, an errorBody of
     * {"error":{"message":"Bad token"}} shows "Bad token". If the body is not JSON or lacks those
     * keys, the helper returns null and the code text is used instead, for example the
     * incorrect-data string for 422.
     */
    public void showDialogMessageFromErrorBody(Context context){
        if(context != null && !success) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                String message = getErrorMessageFromBody();
                if(TextUtils.isEmpty(message))
                    message = getMessageFromCode(this.code);
                dialogBuilder.setMessage(message);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
    }

    public void showDialogMessageFromMessage(Context context){
        if(context != null) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // Starts empty, so a failed status with a null message shows an empty dialog.
                String message = "";
                if (this.success){
                    message = "SUCCESS";
                } else if(this.message != null){
                    message = this.message;
                }

                dialogBuilder.setMessage(message);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception exp) {
                exp.printStackTrace();

            }
        }
    }

    /**
     * Returns null on any parse failure, including the empty default errorBody, and the stack
     * trace is printed.
     */
    private String getErrorMessageFromBody(){
        String message = null;
        try {
            JSONObject object = new JSONObject(errorBody);
            object = object.getJSONObject("error");
            message = object.getString("message");
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return message;
    }

    /**
     * Maps known HTTP and local codes to string resources. For example, 498 gives the
     * token-expired text, while 500 or 0 fall to the default text, the same string used for
     * CODE_INTERNAL_ERROR.
     */
    private String getMessageFromCode(int code){
        String message = "";
        switch (code){
            case 400:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_ALL_PARAMS);
                break;
            case 401:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_UNAUTHORIZED_MESSAGE);
                break;
            case 403:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_ACTIVATE);
                break;
            case 404:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_NOT_FOUND);
                break;
            case 422:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_INCORRECT_DATA);
                break;
            case 429:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_TO_MANY_REQUESTS);
                break;
            case 451:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_LEGAL_REASONS);
                break;
            case 498:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_TOKEN_EXPIRED);
                break;
            case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_NETWORK_CONNECTION_MESSAGE);
                break;
            case ServerResponse.CODE_INTERNAL_ERROR:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_DEFAULT_ERROR_MESSAGE);
                break;
            case ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_WHILE_SYNC);
                break;
            case ServerResponse.CODE_SERVER_ERROR:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_SERVER_ERROR);
                break;
            default:
                message = HostApplication.getInstance().getResources().getString(R.string.ERROR_DIALOG_DEFAULT_ERROR_MESSAGE);
                break;
        }

        return message;
    }

}
