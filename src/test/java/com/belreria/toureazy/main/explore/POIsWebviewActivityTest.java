/*
 * Checks that a card for a non-historic POI opens a WebView screen on the POI's page, and that the
 * toolbar's back and forward items follow the WebView history. The finished helper calls the
 * WebViewClient's onPageFinished by hand, then reads the menu state. Without a network connection,
 * the card opens nothing and a toast is shown.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class POIsWebviewActivityTest {
    /**
     * Page address that the museum POI in the installed guide data points to, asserted as the
     * first URL loaded.
     */
    private static final String MUSEUM = "https://example.org/sigiriya-museum";

    /**
     * Every test uses the installed sigiriya-guide content, so the guide screen reads its cards
     * from the extracted file.
     */
    @Before
    public void installSigiriya() throws Exception {
        TestBackend.installContent(RuntimeEnvironment.getApplication(), "sigiriya-guide", "TI");
    }

    /**
     * Menu item 0 is back and item 1 is forward; both are read after the page-finished callback
     * and a 100 ms idle, which lets posted menu updates run.
     */
    private static void finished(WebViewClient client, WebView webView, String url, Menu menu, boolean back, boolean forward) {
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(back, menu.getItem(0).isEnabled());
        assertEquals(forward, menu.getItem(1).isEnabled());
    }

    @Test
    public void nonHistoricCardOpensItsPageWithBackAndForwardFollowingHistory() throws Exception {
        // Highlights' third POI, the museum, is not historic
        Intent intent = tapCard(openGuide("sigiriya-guide", "Sigiriya"), 0, 2);
        assertEquals(POIsWebviewActivity.class.getName(), intent.getComponent().getClassName());
        POIsWebviewActivity activity = Robolectric.buildActivity(POIsWebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.poi_nonhistoric_webview);
        assertEquals(MUSEUM, shadowOf(webView).getLastLoadedUrl());
        Menu menu = ((Toolbar) activity.findViewById(R.id.poisWeb_toolbar)).getMenu();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // On the first page the history is empty, so both items are disabled.
        finished(client, webView, MUSEUM, menu, false, false);

        // a link followed inside the page, then back
        shadowOf(webView).pushEntryToHistory(MUSEUM);
        // Two history entries with the cursor on the second give back enabled and forward
        // disabled; going back swaps the two states.
        shadowOf(webView).pushEntryToHistory(MUSEUM + "/more");
        finished(client, webView, MUSEUM + "/more", menu, true, false);
        shadowOf(activity).clickMenuItem(R.id.action_goback_webview);
        finished(client, webView, MUSEUM, menu, false, true);
    }

    @Test
    public void nonHistoricCardWithoutConnectionShowsNoInternet() throws Exception {
        GuideDetailsActivity guide = openGuide("sigiriya-guide", "Sigiriya");
        // A null active network makes the activity see no connection, so the card's tap must not
        // start the WebView screen.
        shadowOf((ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // tapCard returns null here because no activity was started.
        assertNull(tapCard(guide, 0, 2));
        assertEquals(guide.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
