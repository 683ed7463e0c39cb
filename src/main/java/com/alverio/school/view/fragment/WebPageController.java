/*
 * Wraps a WebView in a pull-to-refresh layout and exposes the few WebView calls its hosts need.
 * Builder collects the clients, the JavaScript bridge, the parent and the flags. build creates
 * both views, configures them and adds them to the parent in one step, so the parent must be set
 * before build. The controller then forwards loading, back navigation and lifecycle calls to that
 * WebView, and destroy detaches the layout before destroying the view.
 */
package com.alverio.school.view.fragment;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of WebPageActivity and MoosHomeFragment: a WebView inside a pull-to-refresh layout,
 * added to the given parent, with the page's JsBridge under the name "torvodex" (the name the
 * other bridges of the app use). Mode 1 is the special mode in which the page itself decides
 * whether a link opens in this view or in a new page.
 */
public class WebPageController {

    /**
     * Set only by Builder.build; the private constructor means a controller exists only through
     * the Builder.
     */
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private int mode;
    /**
     * The last URL passed to loadUrl, kept as a fallback for getUrl.
     */
    private String url;

    private WebPageController() {
    }

    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    public String getUrl() {
        // WebView.getUrl is null before the first page starts loading, so the requested URL is
        // returned instead. The result is still null if loadUrl was never called.
        String current = webView.getUrl();
        return current != null ? current : url;
    }

    public void setMode(int mode) {
        // Changes the mode after build; the Builder's value only sets the starting mode.
        this.mode = mode;
    }

    public boolean isSpecialMode() {
        return mode == 1;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Turns pull-to-refresh on or off after build, overriding the Builder's refreshEnabled.
        refreshLayout.setEnabled(enabled);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    public void destroy() {
        // The layout is removed from whatever view holds it before the WebView is destroyed. The
        // controller keeps its references afterwards, so calls made after destroy still reach the
        // destroyed WebView.
        ViewGroup parent = (ViewGroup) refreshLayout.getParent();
        if (parent != null) {
            parent.removeView(refreshLayout);
        }
        webView.destroy();
    }

    /**
     * Defaults are refresh off, long press allowed, mode 0, and no clients or bridge. Unset
     * clients leave the WebView's own defaults in place.
     */
    public static class Builder {
        private JsBridge jsInterface;
        private WebViewClient webViewClient;
        private WebChromeClient chromeClient;
        private ViewGroup parent;
        private boolean refreshEnabled;
        private boolean topBarVisible = true;
        private boolean longClickEnabled = true;
        private int mode;

        public Builder setJsInterface(JsBridge jsInterface) {
            this.jsInterface = jsInterface;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setRefreshEnabled(boolean refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            return this;
        }

        public Builder setTopBarVisible(boolean topBarVisible) {
            this.topBarVisible = topBarVisible;
            return this;
        }

        public Builder setLongClickEnabled(boolean longClickEnabled) {
            this.longClickEnabled = longClickEnabled;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        public WebPageController build() {
            final WebPageController controller = new WebPageController();
            controller.mode = mode;
            // Both views take the parent's context, so setParent must have been called before
            // build.
            final WebView webView = new WebView(parent.getContext());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // A wide viewport with overview mode lays the page out at its declared width and zooms
            // out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            if (jsInterface != null) {
                webView.addJavascriptInterface(jsInterface, "torvodex");
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
            // A long press is consumed, so no text selection or context menu starts, when disabled.
            final boolean longClick = longClickEnabled;
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return !longClick;
                }
            });
            final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(parent.getContext());
            refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is hidden at once rather than when the reload finishes, so it
                    // never stays up on a slow page.
                    webView.reload();
                    refreshLayout.setRefreshing(false);
                }
            });
            // A disabled layout ignores the pull gesture, but the listener stays set for when
            // setRefreshEnabled turns the gesture on.
            refreshLayout.setEnabled(refreshEnabled);
            parent.addView(refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The fields are filled last, so build returns the controller only after the views are
            // attached to the parent.
            controller.webView = webView;
            controller.refreshLayout = refreshLayout;
            return controller;
        }
    }
}
