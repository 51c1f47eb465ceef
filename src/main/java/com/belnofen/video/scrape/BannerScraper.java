/*
 * Downloads a page with a mobile User-Agent and extracts slider banners by regex. One pass builds
 * a BannerEntity for each background-image span, and a second pass assigns titles to those
 * entities by position. fetchBanners retries failed requests and hands the parsed list to
 * BannerCallback, while parseBanners works alone on any HTML string.
 */
package com.belnofen.video.scrape;

import com.belnofen.video.callback.BannerCallback;
import com.belnofen.video.entity.BannerEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class BannerScraper {
    public static List<BannerEntity> parseBanners(String body){

        List<BannerEntity> banners = new ArrayList<>();
        try {
            {
                // The lazy group captures the URL inside url(...); each match adds one banner in
                // document order, so the list size equals the number of image spans.
                Pattern pattern = Pattern.compile("<span class=\"b-topslidernew-img js-slide-img\" style=\"background-image:url\\((.*?)\\);\"></span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                Matcher matcher = pattern.matcher(body);
                while (matcher.find()) {
                    BannerEntity b = new BannerEntity();
                    b.setImage(matcher.group(1));
                    banners.add(b);
                }

            }
            {
                Pattern pattern2 = Pattern.compile("<span class=\"b-topslidernew-tit\">(.*?)</span><span class=\"colon\">&nbsp;</span><span class=\"b-topslidernew-desc\">(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                Matcher matcher2 = pattern2.matcher(body);
                // With more title spans than image spans, get(index) throws
                // IndexOutOfBoundsException; the outer catch swallows it and the banners built so
                // far are returned. With fewer title spans, the trailing banners keep no title.
                int index = 0;
                // titles are matched to the banners in the order they appear
                while (matcher2.find()) {
                    BannerEntity b = banners.get(index);
                    b.setTitle(matcher2.group(1));
                    index++;
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return  banners;
    }
    public static void fetchBanners(String url,final BannerCallback callback){
        try {
            final RequestCall request = OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.190 Mobile Safari/537.36")
                .build();
            request.connTimeOut(10000).execute(new StringCallback() {
                // Same retry scheme as the other scrapers: the initial attempt plus up to 3
                // re-executions of this callback.
                private int retryCount = 0;

                @Override
                public void onError(Call call, Exception e, int i) {
                    if (retryCount < 3) {
                        retryCount++;
                        request.execute(this);
                    } else {
                        callback.onFailure(e.toString());
                    }
                }
                @Override
                public void onResponse(String response, int i) {

                    // parseBanners catches its own errors and returns an empty list when nothing
                    // matches, so a page without banners still reports onSuccess.
                    callback.onSuccess(parseBanners(response));
                }

            });
        }catch (Exception e){
            // Failures while building or starting the request are reported the same way as
            // exhausted retries.
            callback.onFailure(e.toString());
        }
    }
}
