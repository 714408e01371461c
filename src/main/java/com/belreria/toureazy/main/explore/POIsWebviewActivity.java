/*
 * Shows a POI's web page in a WebView with its own back and forward menu items. onCreate reads the
 * POI name and URL from the intent, configures the WebView and loads the URL. The WebViewClient
 * keeps every link inside the view and shows the progress bar while a page loads. On each page
 * start, finish and error it calls invalidateOptionsMenu, so onPrepareOptionsMenu can enable or
 * grey out the two items from canGoBack and canGoForward. A touch listener pins each gesture's
 * horizontal position and swallows multi-touch events.
 */
package com.belreria.toureazy.main.explore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belreria.toureazy.main.R;

public class POIsWebviewActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = "POIsWebviewActivity";
    private String poiUrl;
    private String poiName;

    private ProgressBar progressBar;
    private WebView webView;

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.poisWeb_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Keeps the context it is given and overrides nothing, so it behaves as a plain
     * WebChromeClient.
     */
    private class ChromeClient extends WebChromeClient {
        Context context;

        public ChromeClient(Context context) {
            this.context = context;
        }
    }

    /**
     * The x of the latest ACTION_DOWN. Later events of the same gesture are moved back to it.
     */
    private float touchStartX;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebChromeClient(new ChromeClient(this));
        // keep navigation inside the web view
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("URL", String.valueOf(request.getUrl()));
                // Loads every requested URL into this same view. Returning true stops the system
                // from handing the link to another app.
                webView.loadUrl(String.valueOf(request.getUrl()));
                return true;
            }
        });
        // Clears the cache, including disk files, and the history before the first load, so the
        // back list starts empty.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        webView.setHorizontalScrollBarEnabled(false);
        // lock horizontal movement to the x position where the touch began
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events with more than one pointer are consumed here and never reach the WebView.
                if (event.getPointerCount() > 1) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        // Returning false passes the altered event on to the WebView. A drag from
                        // x=100 to x=300 arrives as a drag held at x=100, so only the y change
                        // scrolls.
                        event.setLocation(touchStartX, event.getY());
                        return false;
                }
                return false;
            }
        });

    }

    private void goBack(){
        // Checked first, so the menu action does nothing when there is no page to return to.
        if (webView.canGoBack())
            webView.goBack();

    }

    private void goForward(){
        if (webView.canGoForward())
            webView.goForward();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        poiName = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.poiname");
        poiUrl = getIntent().getStringExtra("com.toureazy.android.toureazy.adapters.poiurl");
        Log.d(TAG, "web url "+poiUrl);
        setupToolbar("Explore - "+poiName);

        if (TextUtils.isEmpty(poiUrl))
            this.finish();

        progressBar = findViewById(R.id.poi_nonhistory_webview_progressbar_activity);
        webView = findViewById(R.id.poi_nonhistoric_webview);
        setupWebView();
        webView.loadUrl(poiUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // onPrepareOptionsMenu ties position 0 to canGoBack and position 1 to canGoForward.
        // Reordering the items in this menu resource changes which check controls which button.
        getMenuInflater().inflate(R.menu.pois_nonhistoric_webview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_goforward_webview:
                // The back and forward cases break out to the final super call, as the home and
                // default cases do directly.
                goForward();
                break;
            case R.id.action_goback_webview:
                goBack();
                break;
            case android.R.id.home: {
                // app icon in action bar clicked; go home
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!webView.canGoBack()) {

            // An alpha of 130 out of 255 is about half opacity and marks the item as disabled.
            // Setting it back to 255 restores the icon.
            menu.getItem(0).setEnabled(false);
            // disabled state
            menu.getItem(0).getIcon().setAlpha(130);

        }
        else {
            menu.getItem(0).setEnabled(true);
            //fully opaque (alpha can range from 0-255)
            menu.getItem(0).getIcon().setAlpha(255);
        }

        if (!webView.canGoForward()){
            // disable menu item
            menu.getItem(1).setEnabled(false);
            // disabled state
            menu.getItem(1).getIcon().setAlpha(130);

        }
        else {
            menu.getItem(1).setEnabled(true);
            //fully opaque (alpha can range from 0-255)
            menu.getItem(1).getIcon().setAlpha(255);
        }

            return true;
    }

}
