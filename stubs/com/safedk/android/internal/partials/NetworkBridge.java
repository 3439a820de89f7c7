package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for SafeDK's network bridge (SafeDK is not served): a holds each followed connection's
 * stream until the connection is closed.
 */
public class NetworkBridge {
    public static final Map<HttpURLConnection, f> a = new ConcurrentHashMap<HttpURLConnection, f>();

    public static void logWebviewLoadURLRequest(String sdk, WebView webView, String url) {
        Logger.d("SafeDKNetwork", sdk + " webview load " + url);
    }
}
