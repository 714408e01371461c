/*
 * Sends a Volley request built from JsonRequest through the shared VolleySingleton queue and
 * routes the outcome to an ApiResponseListener. A success passes the parsed JSONObject to
 * onSuccess. On failure it logs the error and tries to read password validation messages from the
 * error body. It then picks a message by Volley error type, shows it as a toast and passes it to
 * onError.
 */
package com.belreria.toureazy.main.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private Context context;


    public ApiClient(Context context) {
        this.context = context;
    }

    public void sendRequest(final String url, int method, final HashMap<String, String> params, final HashMap<String, String> headers, final ApiResponseListener listener) {
        // JsonRequest receives null params here; the anonymous subclass's getParams override
        // supplies the map instead.
        JsonRequest jsonRequest = new JsonRequest(method, url, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.d("response", response.toString());
                try {
                    // A JSONException thrown by the listener is printed and swallowed, so the
                    // caller gets neither onSuccess completion nor onError.
                    listener.onSuccess((JSONObject) response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no network response, reading statusCode throws; this try keeps logging
                // failures from stopping the error handling below.
                try{
                    Log.e("volley error string", error.toString());
                    Log.e("volley network time", String.valueOf(error.getNetworkTimeMs()));
                    Log.e("volley error code", String.valueOf(error.networkResponse.statusCode));
                    Log.e("volley error throwable", error.toString(),error.getCause());
                    Log.e("volley error throwable", error.toString(),error.initCause(error.getCause()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                error.printStackTrace();
                String errorMessage = "";

                // Set once the error body carries a "password" entry, even if its details fail to parse
                boolean formValidationErrors = false;
                if(error.networkResponse != null) {
                    try {

                        // The body is decoded with the charset from the response headers, falling
                        // back to utf-8. The "password" value must itself parse as a JSON object
                        // holding a "password errors" array.
                        String errorDetailsBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                        JSONObject errorDetails = new JSONObject(errorDetailsBody);
                        Log.e("volley error details", errorDetails.toString());
                        String passwordErrorsJSON = errorDetails.getString("password");
                        formValidationErrors = true;
                        JSONObject passwordErrorDetails = new JSONObject(passwordErrorsJSON);

                        JSONArray passwordErrorsArray = passwordErrorDetails.getJSONArray("password errors");

                        // Messages are joined with a trailing newline each: ["too short","no
                        // digit"] gives "too short\nno digit\n".
                        for (int i = 0; i < passwordErrorsArray.length(); i++)
                            errorMessage += passwordErrorsArray.getString(i) + "\n";




                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The error type decides the final message and overwrites any parsed password
                // text. The only exception is a ServerError after a "password" entry was found. In
                // that case the parsed text, possibly empty, is kept.
                try {
                    if (error instanceof NoConnectionError) {
                        errorMessage = "Please connect to the internet.";
                    } else if (error instanceof TimeoutError) {
                        errorMessage = "Your connection is too slow or your coverage is not enough.";
                    } else if (error instanceof NetworkError) {
                        errorMessage = "There is an issue in your internet connection.";
                    } else if (error instanceof ServerError) {
                        if (!formValidationErrors)
                            errorMessage = "Our servers are gone for a vacation. Please try again later.";
                    } else if (error instanceof AuthFailureError) {
                        errorMessage = "Username or Password is incorrect";
                    } else if (error instanceof ParseError) {
                        errorMessage = "Something went wrong, Please let us know.";
                    } else {
                        errorMessage = "Something went wrong, Please let us know.";
                    }

                    // The toast is shown before the listener is told, using the Context given to
                    // the constructor.
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    listener.onError(errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // A null headers or params map is replaced by an empty one so Volley always gets a
                // map.
                return headers != null ? headers : new HashMap<String, String>();
            }

            @Override
            protected Map<String, String> getParams() {
                return params != null ? params : new HashMap<String, String>();
            }
        };
        // Each attempt times out after 25000 ms, with one retry and a backoff multiplier of 1.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(25000,1,1));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
