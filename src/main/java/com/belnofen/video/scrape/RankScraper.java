/*
 * Fetches a ranking page and builds RankEntity items from it with jsoup, parsing on a new worker
 * thread and handing results to RankCallback on the main thread through mainHandler. A request is
 * retried 3 times after the first failure. After that, and on setup or parse errors, the exception
 * is routed through ErrorForwarder and ErrorPostTask, so onError also runs on the main thread. An
 * error inside a single entry only skips that entry.
 */
package com.belnofen.video.scrape;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnofen.video.entity.RankEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jsoup.nodes.Element;

public class RankScraper {
    /**
     * Bound to the main looper when the class loads; ErrorForwarder posts through it, so it stays
     * package-visible.
     */
    static Handler mainHandler=new Handler(Looper.getMainLooper());
    public static void fetchRank(final String url,final RankCallback callback){
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
            final RequestCall request = OkHttpUtils.get().url(url).headers(headers).build();
            request.execute(new StringCallback() {
                private int  retryCount = 0;
                @Override
                public void onResponse(final String body,int a) {
                    Log.d("getRank", "onResponse");

                    // parse off the main thread, deliver the result on it
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final List<RankEntity> listRank = new ArrayList<>();
                                org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(body);
                                // Each ul.m-content element is one ranked entry; when none are
                                // found, the empty list is still delivered through onSuccess.
                                int m_content_size = doc.select("ul.m-content").size();
                                Log.d("getRank", "size " + m_content_size);
                                if (m_content_size > 0) {
                                    for (int i = 0; i < m_content_size; i++) {
                                        try {
                                            RankEntity r = new RankEntity();
                                            Element ulContent=doc.select("ul.m-content").get(i);
                                            // jsoup attr and text return empty strings for an
                                            // empty selection, so a missing image, rank or title
                                            // becomes empty rather than failing.
                                            r.setImage(ulContent.select("li.m-item-img > a > img").attr("data-src"));
                                            r.setRank(ulContent.select("li.m-item-img > a > span.m-rank").text());
                                            r.setTitle(ulContent.select("li.m-item-info > p.m-title > a").attr("title"));
                                            String desc1;
                                            // get(0) and get(1) throw when fewer p.m-desc elements
                                            // exist; these inner try blocks turn that into an
                                            // empty part instead of dropping the whole entry.
                                            try{
                                                desc1=ulContent.select("li.m-item-info > p.m-desc").get(0).attr("title");

                                            }catch (Exception e){
                                                desc1="";
                                            }
                                            String desc2;
                                            try{
                                                desc2=  ulContent.select("li.m-item-info > p.m-desc").get(1).text();
                                            }catch (Exception e){
                                                desc2="";
                                            }

                                            // For example, desc1 "Drama", desc2 "Movie" and actors
                                            // "A B" give "Drama\nMovie\nA B"; missing parts leave
                                            // empty lines, so the text always holds two newlines.
                                            r.setDesc(desc1 + "\n" + desc2 + "\n" + ulContent.select("li.m-item-actor").text());
                                            r.setHot(ulContent.select("li.m-item-playcount > span").text());
                                            listRank.add(r);

                                        }catch (Exception e){e.printStackTrace();}
                                    }
                                }
                                // The list is complete before this post, so the main-thread
                                // callback sees every parsed entry.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(listRank);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Posting ErrorPostTask directly has the same effect as running an
                                // ErrorForwarder: onError with the exception text on the main
                                // thread.
                                mainHandler.post(new ErrorPostTask(new ErrorForwarder(callback,e)));
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(Call call, final Exception e, int i) {
                    // retryCount lives in this callback object, which is re-executed, giving at
                    // most 4 attempts in total.
                    if (retryCount < 3) {
                        retryCount++;
                        request.execute(this);
                    } else {
                        Log.d("getRank", "onError");

                        // The new thread only posts to mainHandler through ErrorForwarder, so
                        // onError still arrives on the main thread.
                        new Thread(new ErrorForwarder(callback, e)).start();
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
            // Setup failures take the same route, so even a synchronous error is reported later,
            // on the main thread.
            new Thread(new ErrorForwarder(callback,e)).start();
        }
    }

    /**
     * fetchRank calls both methods on the main thread.
     */
    public interface RankCallback {
        void onSuccess(List<RankEntity> rank);
        void onError(String err);
    }

}
