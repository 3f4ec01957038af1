// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseStream (not served): the reply of
// HttpUtils.sendSync, read in full when it arrives.
package com.lidroid.xutils.http;

public class ResponseStream {
    private final int statusCode;
    private final String body;

    public ResponseStream(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() {
        return body;
    }

    /** Nothing stays open: the reply was read in full when it arrived. */
    public void close() {
    }
}
