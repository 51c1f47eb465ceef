// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served by any registry): request
// builders on one shared OkHttp client. When the system property standin.url is set, every request
// goes to that server with its path and query, and X-Standin-Host names the host first asked.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(r -> { // daemon threads: a run can end at once
                Thread thread = new Thread(r, "OkHttp Dispatcher");
                thread.setDaemon(true);
                return thread;
            })))
            .addInterceptor(chain -> chain.proceed(toStandin(chain.request())))
            .build();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The shared client (the downloader stand-in builds on it too). */
    public static OkHttpClient client() {
        return CLIENT;
    }

    private static Request toStandin(Request request) {
        String standin = System.getProperty("standin.url");
        HttpUrl base = standin == null || standin.isEmpty() ? null : HttpUrl.parse(standin);
        HttpUrl url = request.url();
        if (base == null || (url.host().equals(base.host()) && url.port() == base.port())) {
            return request;
        }
        HttpUrl target = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return request.newBuilder().url(target).header("X-Standin-Host", url.host()).build();
    }
}
