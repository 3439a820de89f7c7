package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for SafeDK's creative info manager (SafeDK is not served): follows a response body and
 * passes a request body on.
 */
public class CreativeInfoManager {
    public static InputStream a(String sdk, String url, InputStream in, Map<String, List<String>> headers) {
        Logger.d("SafeDKNetwork", sdk + " response " + url + " " + headers);
        return new f(in);
    }

    public static OutputStream a(String sdk, String url, OutputStream out) {
        Logger.d("SafeDKNetwork", sdk + " request " + url);
        return out;
    }
}
