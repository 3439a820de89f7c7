/*
 * Checks that SoomlaNetworkBridge's wrappers give the same results as plain HttpURLConnection and
 * WebView calls, against a loopback HttpServer started fresh for each test. A response stream
 * taken through the bridge is kept in NetworkBridge.a, keyed by its connection, until disconnect
 * removes it. tearDown stops the server with no delay, so neither the port nor its threads outlive
 * the test.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SoomlaNetworkBridgeTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which open reads back from getAddress; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers a POST with its body, /missing with 404, anything else with "creative".
        server.createContext("/", exchange -> {
            // Echoing POST bodies lets the output-stream check confirm that bytes written through
            // the bridge arrive unchanged.
            byte[] body = "POST".equals(exchange.getRequestMethod()) ? read(exchange.getRequestBody()) : "creative".getBytes();
            // The body length is sent as the content length, so the client reads exactly these
            // bytes.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until -1; the bodies here are only a few bytes long.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path).openConnection();
    }

    @Test
    public void networkCallsReachTheirEndsUnchanged() throws Exception {
        HttpURLConnection get = open("/ad");
        assertEquals(200, SoomlaNetworkBridge.httpUrlConnectionGetResponseCode(get));
        InputStream body = SoomlaNetworkBridge.urlConnectionGetInputStream(get);
        assertEquals("creative", new String(read(body)));
        // The stream the bridge hands out is the same object it records for this connection.
        assertSame(body, NetworkBridge.a.get(get));
        SoomlaNetworkBridge.httpUrlConnectionDisconnect(get);
        assertFalse(NetworkBridge.a.containsKey(get));
        // Disconnecting again, when no entry is left, is expected to pass without error.
        SoomlaNetworkBridge.httpUrlConnectionDisconnect(get);

        HttpURLConnection post = open("/echo");
        post.setDoOutput(true);
        // Closing the output stream in the try block finishes the request body before the response
        // is read; the server echoes it back.
        try (OutputStream out = SoomlaNetworkBridge.urlConnectionGetOutputStream(post)) {
            out.write("sent".getBytes());
        }
        assertEquals("sent", new String(read(SoomlaNetworkBridge.urlConnectionGetInputStream(post))));
        SoomlaNetworkBridge.httpUrlConnectionDisconnect(post);

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The bridge still loads the URL into the WebView, as the shadow's last loaded URL shows.
        SoomlaNetworkBridge.webviewLoadUrl(webView, "https://example.com/ad");
        assertEquals("https://example.com/ad", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void errorCodePassesThroughUnfollowed() throws Exception {
        HttpURLConnection missing = open("/missing");

        // A 404 comes back unchanged with its body in the error stream. No input stream was taken
        // through the bridge, so nothing is kept in a.
        assertEquals(404, SoomlaNetworkBridge.httpUrlConnectionGetResponseCode(missing));
        assertEquals("creative", new String(read(missing.getErrorStream())));
        assertFalse(NetworkBridge.a.containsKey(missing));
    }
}
