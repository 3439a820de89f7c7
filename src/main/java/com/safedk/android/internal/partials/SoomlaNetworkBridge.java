/*
 * Static wrappers stand in for network calls made by the com.soomla code: each logs, makes the
 * real HttpURLConnection, URLConnection or WebView call, and passes the URL and streams with the
 * "com.soomla" tag to CreativeInfoManager or NetworkBridge. An input stream returned as an f is
 * stored in NetworkBridge.a under its connection. httpUrlConnectionDisconnect removes that entry
 * and calls a() on its stream, so the stream is held only until the same connection is
 * disconnected through this class.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Bridge class handles all patches to Soomla network related instrumentation
 */
public class SoomlaNetworkBridge {

    /**
     * Any Throwable from the lookup or from a() is swallowed, so conn.disconnect() still runs. If
     * no stream was stored for conn, remove gives null and only the disconnect happens.
     */
    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        Logger.d("SoomlaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SoomlaNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            f stream = NetworkBridge.a.remove(conn);
            if (stream != null) {
                stream.a();
            }
        } catch (Throwable e) {
            // failures while releasing the followed stream are ignored
        }

        conn.disconnect();
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection conn) throws IOException {
        Logger.d("SoomlaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SoomlaNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = conn.getResponseCode();
        // Only codes from 200 to 299 pass, so 200 or 204 do but 301 or 404 do not. For those, the
        // body stream and headers are handed over here, and the caller still gets the code
        // unchanged.
        if (responseCode >= HttpURLConnection.HTTP_OK
                && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            String url = conn.getURL().toString();
            Logger.d("SafeDKNetwork",
                    "httpUrlConnectionGetResponseCode url=" + url);
            CreativeInfoManager.a("com.soomla", url, conn.getInputStream(), conn.getHeaderFields());
        }
        return responseCode;
    }

    public static InputStream urlConnectionGetInputStream(URLConnection conn) throws IOException {
        Logger.d("SoomlaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SoomlaNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String url = conn.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + url);
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        // The caller gets the stream this call returns, which need not be the one
        // conn.getInputStream() produced. Headers are read before the stream is opened.
        InputStream is = CreativeInfoManager.a("com.soomla", url, conn.getInputStream(), headerFields);

        // hold a reference to the stream until the connection will be closed.
        if (conn instanceof HttpURLConnection && is instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + conn + " and stream: " + is);
            NetworkBridge.a.put((HttpURLConnection) conn, (f) is);
            ((f) is).a((HttpURLConnection) conn);
        }
        return is;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection conn) throws IOException {
        Logger.d("SoomlaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SoomlaNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The real output stream is opened first, so an IOException from it propagates before any
        // URL is logged.
        OutputStream os = conn.getOutputStream();
        String url = conn.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a("com.soomla", url, os);
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("SoomlaNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SoomlaNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
        // The URL is passed to NetworkBridge before WebView.loadUrl runs, so this call happens
        // even if loading then fails.
        NetworkBridge.logWebviewLoadURLRequest("com.soomla", webView, url);
        webView.loadUrl(url);
    }
}
