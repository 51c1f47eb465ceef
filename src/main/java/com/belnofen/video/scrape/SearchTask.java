/*
 * Builds and sends one source's search request, then hands the response to SearchTaskCallback. The
 * keyword fills the %s of the source's search URL. POST sources get a form body, with extra fields
 * only for id 2002. Any failure while building the request goes straight to onFailure with the
 * source.
 */
package com.belnofen.video.scrape;

import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.callback.SearchCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

final class SearchTask implements Runnable {
    final SearchEntity entity;
    final String keyword;
    final SearchCallback callback;

    SearchTask(SearchEntity entity, String keyword, SearchCallback callback) {
        this.entity = entity;
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The keyword is inserted as given through String.format.
            String url = String.format(entity.getSearchUrl(), keyword);
            RequestCall call = null;
            // The method must be exactly GET or POST. Otherwise call stays null, the exception
            // below is thrown and the caller gets onFailure.
            if (entity.getMethod().equals("GET")) {
                call = OkHttpUtils.get().url(url).build();
            }
            if (entity.getMethod().equals("POST")) {
                HashMap<String, String> stringMap = new HashMap<>();
                if (entity.getSourceId() == 2002) {
                    stringMap.put("content", keyword);
                    stringMap.put("page", "1");
                    stringMap.put("showpage", "100");
                    stringMap.put("usersid", "YOUR_USERS_ID");
                }
                call = OkHttpUtils.post().url(url).params(stringMap).build();
            }
            if (call == null) throw new Exception("RequestCall not null");
            // Connect timeout of 10 seconds. The callback keeps the built call so it can resend
            // it.
            call.connTimeOut(10 * 1000).execute(new SearchTaskCallback(this, call));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(entity, e);
        }
    }
}
