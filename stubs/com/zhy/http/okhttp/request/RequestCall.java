// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served by any registry): each
// execute() makes a new OkHttp call, so the same RequestCall can be run again for a retry.
// A non-2xx answer is an error; callbacks run on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> formParams;
    private long connTimeOut;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> formParams) {
        this.url = url;
        this.headers = headers;
        this.formParams = formParams;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = client().newCall(request());
        } catch (final Exception e) {
            // A request that cannot be built, such as one with a null or malformed url, is
            // reported here through onError on the main thread with a null call, whereas in
            // okhttputils the exception is thrown to the caller.
            MAIN.post(() -> callback.onError(null, e, 0));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MAIN.post(() -> callback.onError(c, e, 0));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " for " + c.request().url());
                    final T result = callback.parseNetworkResponse(r, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(c, e, 0));
                }
            }
        });
    }

    private OkHttpClient client() {
        OkHttpClient shared = OkHttpUtils.client();
        return connTimeOut > 0 ? shared.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build() : shared;
    }

    private Request request() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) builder.addHeader(header.getKey(), header.getValue());
        if (formParams != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : formParams.entrySet()) form.add(param.getKey(), param.getValue());
            builder.post(form.build());
        }
        return builder.build();
    }
}
