/*
 * Resolves a play URL to its index.m3u8 entry after a one-time init that caches a key and time
 * from a remote JSON API. init stores data.key and data.time in PrefsCache and sets the
 * initialized flag. resolvePlayUrl signs the URL with UrlSigner, reads the signed response line by
 * line on a new thread and reports through AmjListener. Calls are expected in that order, but
 * calling resolvePlayUrl before init only prints a stack trace and goes ahead anyway.
 */
package com.belnofen.video.scrape;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.e4a.runtime.android.E4Aapplication;
import com.belnofen.video.util.PrefsCache;
import com.belnofen.video.util.UrlSigner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;

public class AmjUrlResolver {
    private static String TAG="AMJMethod";
    /**
     * Set true only after a code-0 init response and never reset.
     */
    private static boolean initialized=false;

    public static void resolvePlayUrl(String playUrl,AmjListener listener){
        try {
            if(!initialized){
                // A missing init is only made visible as a printed stack trace; the call still
                // goes ahead.
                new Exception("not init").printStackTrace();
            }
            Log.d(TAG, "getRealUrl playUrl " + playUrl);
            final String realPlayUrl = UrlSigner.signUrl(playUrl);
            Log.d(TAG, "getRealUrl realPlayUrl " + realPlayUrl);
            // All network reading happens on a fresh thread, so every listener callback runs on
            // that thread, not on the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(realPlayUrl);
                        URLConnection conn = url.openConnection();
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
                        BufferedReader br = new BufferedReader(isr);
                        String playUrl2 = "";
                        String line;
                        // scan the signed playlist for the index.m3u8 entry
                        while (true) {
                            line = br.readLine();
                            if (line != null) {
                                // The first line ending in index.m3u8 wins: onSuccess gets the
                                // original unsigned playUrl plus that line, and reading stops.
                                // Every earlier non-matching line fires onComplete, so a listener
                                // may see several onComplete calls before onSuccess or onFailure.
                                if (line.endsWith("index.m3u8")) {
                                    // playUrl2 serves only as the found marker checked after the
                                    // loop; it is never handed to the listener.
                                    playUrl2 = playUrl + line;
                                    listener.onSuccess(playUrl,line);
                                    break;
                                }else {
                                    listener.onComplete();
                                }
                            } else {
                                break;
                            }

                        }
                        br.close();
                        isr.close();
                        inputStream.close();
                        // Still empty means the stream ended without a match, which includes an
                        // empty body.
                        if (playUrl2.equals("")) {
                            listener.onFailure("Not in the source code index.m3u8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(e.toString());
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // fetches the anti-leech key and time and caches them
    public static void init(final AmjInitCallback callback){
        PrefsCache.getInstance(E4Aapplication.c());
        final RequestCall request = OkHttpUtils.get().url("http://api.video-source.example/index.php/app/ios/m3u8/index").build();
        request.connTimeOut(10000).execute(new StringCallback() {
            // The counter lives in this callback object, which is passed back to request.execute,
            // so it spans all attempts: the first request plus up to 3 retries, 4 in total, before
            // onFail gets the last exception.
            private int retryCount = 0;
            @Override
            public void onError(Call call,Exception e,int i) {
                if (retryCount < 3) {
                    retryCount++;
                    request.execute(this);
                } else {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(String response,int i) {
                try {
                    // A JSON array body makes this cast throw ClassCastException and invalid JSON
                    // makes parse throw; both reach onFail through the catch below.
                    JSONObject jo= (JSONObject) com.alibaba.fastjson.JSON.parse(response);
                    if(jo!=null){
                        // A nonzero code, like a response that fails to parse, is reported with onFail.
                        if (jo.getIntValue("code") == 0) {
                            // If data is absent, jo2 is null and getString throws, which also ends
                            // in onFail through the catch.
                            JSONObject jo2=jo.getJSONObject("data");
                            String m3u8Key = jo2.getString("key");
                            String m3u8Time = jo2.getString("time");
                            PrefsCache.putString("prevent_steal_key", m3u8Key);
                            PrefsCache.putString("prevent_steal_time", m3u8Time);
                            Log.d(TAG, "amj init key loaded");
                            Log.d(TAG, "amj init time " + m3u8Time);
                            // onInit runs before initialized is set, so a resolvePlayUrl call made
                            // inside onInit still prints the not-init trace.
                            callback.onInit();
                            initialized=true;
                        } else {
                            callback.onFail(new Exception("code " + jo.getIntValue("code")));
                        }
                    }else{
                        callback.onFail(new Exception("json not null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(e);
                }


            }

        });
    }

    /**
     * onFail can follow onInit, because an exception thrown by onInit is caught by the same try
     * and passed to onFail.
     */
    public interface AmjInitCallback {
        void onInit();
        void onFail(Exception err);
    }
    /**
     * onComplete fires once per non-matching line, not once when the work ends.
     */
    public interface AmjListener {
        void onFailure(String err);
        void onSuccess(String playUrl, String line);
        void onComplete();
    }
}
