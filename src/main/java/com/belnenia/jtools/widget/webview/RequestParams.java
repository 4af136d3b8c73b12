/*
 * Collects key/value pairs in insertion order and renders them as UTF-8 URL-encoded form text,
 * used by JWebView as a query string or as a POST body.
 */
package com.belnenia.jtools.widget.webview;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters that {@link JWebView} sends with a page request.
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps insertion order, and putting an existing key replaces its value in its
     * first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public RequestParams put(String key, String value) {
        // Null keys are dropped and null values are stored as "", so toString never encodes a
        // null.
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    /** The parameters as form text: key=value pairs joined by '&', URL-encoded in UTF-8. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // '&' goes only between pairs: {a=1, b=x y} gives a=1&b=x+y.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }
}
