// Stand-in for the Taboola JS SDK (android-sdk), which can't be had here.
// One shared instance; registerWebView() is a no-op, since the stand-in never talks to Taboola.
package com.taboola.android.js;

import android.webkit.WebView;

public class TaboolaJs {

    private static final TaboolaJs INSTANCE = new TaboolaJs();

    private TaboolaJs() {
    }

    public static TaboolaJs getInstance() {
        return INSTANCE;
    }

    public void registerWebView(WebView webView) {
    }
}
