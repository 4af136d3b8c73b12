// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie;

/**
 * A stored answer: the result text saved under a request url at time (ms).
 */
public class CookieResulte {
    private String url;
    private String resulte;
    private long time;

    public CookieResulte(String url, String resulte, long time) {
        this.url = url;
        this.resulte = resulte;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getResulte() {
        return resulte;
    }

    public long getTime() {
        return time;
    }
}
