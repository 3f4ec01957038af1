// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils (not served): real HTTP handed on to OkHttp.
// send() runs the request on OkHttp's threads and posts the callback to the main thread; sendSync()
// blocks. Form fields go form-urlencoded (on a GET they go to the query string). A reply with a
// status of 300 or more is a failure. GET replies are kept for the configured cache expiry (0: none).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Every instance shares this cache of GET replies, keyed by full URL and holding {expiry
     * millis, body}. The map has no size limit, and an entry is dropped only when a lookup finds
     * it expired, unlike xUtils, whose HttpCache is a size-bounded LRU memory cache.
     */
    private static final Map<String, Object[]> GET_CACHE = new HashMap<>();

    private OkHttpClient client;
    /**
     * Starts at 0, so no GET reply is cached until configCurrentHttpCacheExpiry sets a positive
     * value; xUtils starts from its cache's default expiry instead.
     */
    private long cacheExpiry;

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public HttpUtils configSoTimeout(int timeout) {
        client = client.newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler for cancelling the
     * request.
     */
    public void send(final HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (IllegalArgumentException e) {
            postFailure(callBack, new HttpException(e), e.getMessage());
            return;
        }
        final String cacheKey = request.url().toString();
        final String cached = method == HttpMethod.GET ? cachedBody(cacheKey) : null;
        if (cached != null) {
            MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(cached)));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e), e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                final int code = response.code();
                if (code >= 300) {
                    postFailure(callBack, new HttpException(code, response.message()), response.message());
                    return;
                }
                if (method == HttpMethod.GET) {
                    putCache(cacheKey, body);
                }
                final String result = body;
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            }
        });
    }

    /**
     * Any status code comes back here as a ResponseStream, 4xx and 5xx included, whereas xUtils's
     * synchronous send throws HttpException for a failed status.
     */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try (Response response = client.newCall(buildRequest(method, url, params)).execute()) {
            return new ResponseStream(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException | IllegalArgumentException e) {
            throw new HttpException(e);
        }
    }

    private Request buildRequest(HttpMethod method, String url, RequestParams params) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (String[] p : params.getBodyParams()) {
                    urlBuilder.addQueryParameter(p[0], p[1]);
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (String[] p : params.getBodyParams()) {
                    form.add(p[0], p[1] == null ? "" : p[1]);
                }
            }
            builder.url(url).post(form.build());
        }
        if (params != null) {
            for (String[] h : params.getHeaders()) {
                if (h[1] != null) {
                    builder.addHeader(h[0], h[1]);
                }
            }
        }
        return builder.build();
    }

    private String cachedBody(String key) {
        synchronized (GET_CACHE) {
            Object[] entry = GET_CACHE.get(key);
            if (entry == null || (Long) entry[0] < System.currentTimeMillis()) {
                GET_CACHE.remove(key);
                return null;
            }
            return (String) entry[1];
        }
    }

    private void putCache(String key, String body) {
        if (cacheExpiry <= 0) return;
        synchronized (GET_CACHE) {
            GET_CACHE.put(key, new Object[]{System.currentTimeMillis() + cacheExpiry, body});
        }
    }

    private static void postFailure(final RequestCallBack<String> callBack, final HttpException e, final String msg) {
        MAIN.post(() -> callBack.onFailure(e, msg));
    }
}
