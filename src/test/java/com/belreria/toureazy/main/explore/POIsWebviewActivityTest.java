package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.installContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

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

    @Before
    public void installSigiriya() throws Exception {
        TestBackend.ensureRunning();
        installContent(RuntimeEnvironment.getApplication(), "sigiriya-guide");
    }

    @Test
    public void nonHistoricCardOpensItsPageWithBackAndForwardFollowingHistory() throws Exception {
        GuideDetailsActivity guide = GuideDetailsActivityTest.open("sigiriya-guide", "Sigiriya");
        // Highlights' third POI, the museum, is not historic
        Intent intent = POIDetailsActivityTest.tapCard(guide, 0, 2);
        assertEquals(POIsWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/sigiriya-museum", intent.getStringExtra("com.toureazy.android.toureazy.adapters.poiurl"));

        POIsWebviewActivity activity = Robolectric.buildActivity(POIsWebviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.poi_nonhistoric_webview);
        assertEquals("https://example.org/sigiriya-museum", shadowOf(webView).getLastLoadedUrl());
        Menu menu = ((Toolbar) activity.findViewById(R.id.poisWeb_toolbar)).getMenu();
        assertFalse(menu.getItem(0).isEnabled());
        assertFalse(menu.getItem(1).isEnabled());

        // the page's own links: two pages in the history, the page finishes loading
        String more = "https://example.org/sigiriya-museum/more";
        shadowOf(webView).pushEntryToHistory("https://example.org/sigiriya-museum");
        shadowOf(webView).pushEntryToHistory(more);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(menu.getItem(0).isEnabled());
        assertFalse(menu.getItem(1).isEnabled());

        shadowOf(activity).clickMenuItem(R.id.action_goback_webview);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        client.onPageFinished(webView, "https://example.org/sigiriya-museum");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(menu.getItem(0).isEnabled());
        assertTrue(menu.getItem(1).isEnabled());
    }

    @Test
    public void nonHistoricCardWithoutConnectionShowsNoInternet() throws Exception {
        GuideDetailsActivity guide = GuideDetailsActivityTest.open("sigiriya-guide", "Sigiriya");
        ConnectivityManager cm = (ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(POIDetailsActivityTest.tapCard(guide, 0, 2));
        assertEquals(guide.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
