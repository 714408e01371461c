/*
 * Callback pair for ApiClient, giving the parsed JSON body on success or a readable message on
 * failure.
 */
package com.belreria.toureazy.main.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface ApiResponseListener {
    void onSuccess(JSONObject response) throws JSONException;
    void onError(String messageString);
}
