// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo (not served): the decoded reply body
// of a successful asynchronous request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
