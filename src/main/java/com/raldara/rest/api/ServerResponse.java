/*
 * Holds the result of one HTTP call, or of a locally made error, as a status code plus response
 * text and body. It is also an ORMLite row of the server_response_cache table, keyed by urlId and
 * stamped with added and expired times. The factory methods build the local codes or 401/429, with
 * messages taken from string resources. Every constructor except the no-argument one logs the new
 * values.
 */
package com.raldara.rest.api;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "server_response_cache")
public class ServerResponse {
    /**
     * Local codes from 665 to 668 that Status.getMessageFromCode maps to their own string
     * resources.
     */
    public static final int CODE_NETWORK_UNAVAILABLE = 665; // no network connection
    public static final int CODE_INTERNAL_ERROR = 666;
    public static final int CODE_UNAVAILABLE_WHILE_SYNC_RUNNING = 667;
    public static final int CODE_SERVER_ERROR = 668;

    public static final int RESPONSE_SUCCESS = 200;
    public static final int RESPONSE_ERROR_404 = 404;
    public static final int RESPONSE_ERROR_422 = 422;

    public static final String ERROR_DEFAULT_MESSAGE = "Ooops! Something goes wrong.";
    public static final String ERROR_INCORRECT_USERNAME_MESSAGE = "Incorrect username";
    public static final String ERROR_INCORRECT_PASSWORD_MESSAGE = "Incorrect password";

    public static final String ID_DB_COLUMN_NAME = "urlId";
    /**
     * HTTP Status Code, for example 200, 404, 500, etc.
     */
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    public int code;

    /**
     * HTTP Response from server, or an error message
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String response = "";

    /**
     * HTTP Response body from server
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String responseBody = "";

    /**
     * This field has no DatabaseField annotation, so it is not stored in the cache table and is
     * null on rows read back.
     */
    public Map<String, List<String>> headers;

    public ServerResponse(int code, String response) {
        this.code = code;
        this.response = response;
        printResponse();
    }

    public ServerResponse(int code, String response, String responseBody){
        this.code = code;
        this.response = response;
        this.responseBody = responseBody;
        printResponse();
    }

    /**
     * This constructor always marks the response as successful with code 200, whatever the text
     * holds.
     */
    public ServerResponse(String response){
        this.code = RESPONSE_SUCCESS;
        this.response = response;
        printResponse();
    }

    /**
     * No-argument constructor needed by the ORMLite library.
     */
    public ServerResponse() {
    }

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0")
    public long added;

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0")
    public long expired;

    /**
     * The primary key. The column name comes from ID_DB_COLUMN_NAME, so queries can refer to it
     * through that constant.
     */
    @DatabaseField(columnName = ID_DB_COLUMN_NAME, dataType = DataType.STRING, id = true, index = true)
    public String urlId;


    public static ServerResponse createINTERNAL() {
        // It needs the HostApplication instance to read the localized default error text.
        return new ServerResponse(CODE_INTERNAL_ERROR, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_DEFAULT_ERROR_MESSAGE));
    }

    public static ServerResponse createINTERNAL(String message) {
        return new ServerResponse(CODE_INTERNAL_ERROR, message);
    }

    public static ServerResponse createNETWORK() {
        return new ServerResponse(CODE_NETWORK_UNAVAILABLE, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_NETWORK_CONNECTION_MESSAGE));
    }

    public static ServerResponse createUNAUTORIZED() {
        return new ServerResponse(401, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_UNAUTHORIZED_MESSAGE));
    }

    public static ServerResponse createToMuchRequests(){
        return new ServerResponse(429, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_TO_MANY_REQUESTS));
    }

    /**
     * Parses the response field, not responseBody. It throws if the text is not a JSON object, for
     * example the plain message of a local error.
     */
    public JSONObject getJsonObject() throws Exception {
        return new JSONObject(response);
    }

    public JSONArray getJsonArray() throws Exception {
        return new JSONArray(response);
    }

    private void printResponse(){
        UgLogger.logApi("code=" + code + "; response=" + response + "; responseBody=" + responseBody);
    }

}
