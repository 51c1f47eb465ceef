/*
 * Scrapes a video listing page's HTML into VideoEntity objects, one for each li.item inside the
 * first ul.list. A missing list gives an empty result. Exceptions are printed and swallowed, so
 * the caller still gets a list holding any items read before the failure.
 */
package com.belnofen.video.util2;

import com.belnofen.video.constant.AppConfig;
import com.belnofen.video.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 影视列表爬虫类
 */

public class VideoListParser {

    /**
     * 解析视频列表
     */
    public static List<VideoEntity> parseVideoList(String html) {
        List<VideoEntity> videoEntities = new ArrayList<>();
        try {
            Document doc = org.jsoup.Jsoup.parse(html);
            Element ul = doc.selectFirst("ul.list");
            if (ul != null) {
                Elements lis = ul.select("li.item");
                for (Element li : lis) {
                    // Link, cover and badge fields come from the item's a.js-tongjic anchors; attr
                    // takes the first match that has the attribute, and text joins all matches.
                    Elements aww = li.select("a.js-tongjic");
                    String link = aww.attr("href");
                    String cover = aww.select("div.cover > img").attr("src");
                    String hintText = aww.select("div.cover > div.mask-wrap > span.hint").text();
                    String pointText = aww.select(" div.cover > div.mask-wrap > span.point").text();
                    String text2 = aww.select("div.cover > span.pay").text();
                    // Title and star are read from the whole item, not from the anchor.
                    String title = li.select("div.detail > p.title > span.s1").text();
                    String star = li.select("div.detail > p.star").text();
                    // href is prefixed with AppConfig.baseUrl by plain concatenation, so an item
                    // without an href yields just the base URL.
                    link = AppConfig.baseUrl + link;
                    VideoEntity videoEntity = new VideoEntity(link, cover, hintText, pointText, text2, title, star);
                    videoEntities.add(videoEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoEntities;
    }
}
