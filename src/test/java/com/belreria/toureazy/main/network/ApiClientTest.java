/*
 * Runs ApiClient requests against the local test backend and checks which listener callback gets
 * each outcome and with what content. Each send clears the shared success and error fields, fires
 * the request, and blocks until the listener has set one of them. Every assertion therefore reads
 * only the latest call, so requests must be sent one at a time. The cases covered are a refused
 * signup, a wrong password, an address that cannot be reached, and a good call that returns the
 * server's JSON.
 */
package com.belreria.toureazy.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.Request;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Context context;
    private String host;
    /**
     * Written only by the listener; after each send exactly one of success and error is expected
     * to be set.
     */
    private JSONObject success;
    private String error;

    /**
     * The listener stores the outcome rather than asserting on it, because it runs off the test
     * thread and the test reads the fields once waitUntil returns.
     */
    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void onSuccess(JSONObject response) {
            success = response;
        }

        @Override
        public void onError(String messageString) {
            error = messageString;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Called before the host is read, so that the backend at main_host_url can answer the
        // requests below.
        TestBackend.ensureRunning();
        context = RuntimeEnvironment.getApplication();
        host = context.getString(R.string.main_host_url);
    }

    private void send(String url, int method, HashMap<String, String> params) throws InterruptedException {
        // Both fields are cleared first; otherwise the wait below would return at once on the
        // previous call's outcome.
        success = null;
        error = null;
        new ApiClient(context).sendRequest(url, method, params, null, listener);
        // Blocks on the callback, not on a looper idle, because the answer comes back from the
        // network.
        TestBackend.waitUntil(() -> success != null || error != null);
    }

    /**
     * Pairs the arguments as key, value, key, value, so form("lang","EN","slug","x") gives
     * {lang=EN, slug=x}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
     * repeated key keeps its last value.
     */
    private HashMap<String, String> form(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void errorsReachOnErrorWithTheirMessage() throws Exception {
        send(host + "/api/v1/user/traveller-signup/", Request.Method.POST, form("username", "bad", "email", "bad@example.org", "password", "1234"));
        // The refused signup reports its problems one per line, and this input is expected to
        // produce two lines.
        assertEquals(2, error.split("\n").length);
        assertNull(success);

        send(host + "/api/v1/auth-social/token/", Request.Method.POST, form("client_id", context.getString(R.string.tourbuds_client_id),
                "client_secret", context.getString(R.string.tourbuds_client_secret), "grant_type", "password",
                "username", "amaya.perera@example.org", "password", "wrong-password"));
        assertEquals("Username or Password is incorrect", error);

        // An address the test expects nothing to answer, so the request fails and the connection
        // message arrives instead of a server message.
        send("http://127.0.0.1:1/api/v1.1/poi/lion-gate", Request.Method.GET, null);
        assertEquals("Please connect to the internet.", error);
    }

    @Test
    public void aGoodCallReachesOnSuccessWithTheServersJson() throws Exception {
        send(host + "/api/v1.2/guide/detail/faq/", Request.Method.POST, form("lang", "EN", "slug", "sigiriya-guide"));
        assertNull(error);
        // The server's JSON reaches onSuccess as it was sent; this guide's faqs array is expected
        // to hold three entries.
        assertEquals(3, success.getJSONArray("faqs").length());
    }
}
