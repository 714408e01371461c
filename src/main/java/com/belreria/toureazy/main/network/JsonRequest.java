/*
 * Volley request that decodes the response bytes as UTF-8 and parses them as a JSONObject,
 * attaching cache metadata from the response headers. It delivers the result to the stored
 * listener. A decoding or JSON failure becomes a ParseError and goes to the error listener
 * instead.
 */
package com.belreria.toureazy.main.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request {
    private Response.Listener listener;
    private Map<String, String> params;

    public JsonRequest(int method, String url, Map<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method,url,errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");
            // A body that is valid JSON but not an object, such as a top-level array, fails here
            // as a JSONException.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the map given to the constructor as is, which can be null.
        return params;
    }
}
