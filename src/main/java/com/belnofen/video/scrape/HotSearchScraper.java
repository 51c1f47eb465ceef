/*
 * Fetches a fixed ranking page with a desktop User-Agent and turns it into HotSearchEntity items
 * by regex. A failed request is re-executed up to 3 times after the first attempt. The result goes
 * to HotSearchCallback as a list or an error string.
 */
package com.belnofen.video.scrape;

import com.belnofen.video.callback.HotSearchCallback;
import com.belnofen.video.entity.HotSearchEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class HotSearchScraper {
    public static void fetchHotSearch(final HotSearchCallback callback){
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
            final RequestCall request = OkHttpUtils.get().url("https://v.qq.com/biu/ranks/?t=hotplay&channel=movie&ct=rank_hot_movie_theater").headers(headers).build();
            request.execute(new StringCallback() {
                // The counter belongs to this callback instance, which is passed back to execute,
                // so 4 attempts at most are made before onFailure.
                private int  retryCount = 0;
                @Override
                public void onError(Call call, Exception e,int i) {
                    if (retryCount < 3) {
                        retryCount++;
                        request.execute(this);
                    } else {
                        callback.onFailure(e.toString());
                    }
                }

                @Override
                public void onResponse(String body,int a) {
                    try {
                        List<HotSearchEntity> hotSearches = new ArrayList<>();
                        // The pattern requires the exact attribute order href, _stat, rel, target,
                        // title. Only the title attribute, group 1, goes into each
                        // HotSearchEntity, so markup in any other order yields an empty list.
                        Pattern pattern = Pattern.compile("<a href=\".*?\" _stat=\".*?\" rel=\"noopener noreferrer\" target=\"_blank\" title=\"(.*?)\">(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                        Matcher matcher = pattern.matcher(body);
                        while (matcher.find()) {
                            HotSearchEntity h=new HotSearchEntity(matcher.group(1));
                            hotSearches.add(h);
                        }
                        // An empty list is still reported as success when nothing matched.
                        callback.onSuccess(hotSearches);
                    } catch (Exception e) {
                        // This catch also receives exceptions thrown by onSuccess itself, which
                        // then get passed to onFailure as well.
                        e.printStackTrace();
                        callback.onFailure(e.toString());
                    }
                }

            });
        }catch (Exception e){
            // Catches errors raised while building or starting the request, before any callback is
            // registered.
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

}
