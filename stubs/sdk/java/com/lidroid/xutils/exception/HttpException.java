// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException (not served): the failure handed
// to RequestCallBack.onFailure; carries the HTTP status code when the server answered.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
