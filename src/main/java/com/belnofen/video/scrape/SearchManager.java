/*
 * Keeps a static registry of scrape sources and turns their raw responses into search results and
 * episode lists. The static initializer fills the registry. searchAll starts one SearchTask per
 * source, and its SearchTaskCallback passes each response body to parseResults. loadDetail fetches
 * a chosen result's link and passes the body to parseDetail. Both parsers pick their rules by
 * source id: ids in the 1000s are pages read with regexes stored on the SearchEntity, and ids in
 * the 2000s are JSON bodies read by field name. Neither parser throws; on error each returns what
 * it had built so far.
 */
package com.belnofen.video.scrape;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnofen.video.entity.DetailEntity;
import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.util2.RegexExtractor;
import com.belnofen.video.util2.StringUtils;
import com.belnofen.video.callback.DetailCallback;
import com.belnofen.video.callback.SearchCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class SearchManager {
    private static String logTag = "SearchMethod";
    /**
     * Set at the end of initSearchEntities, so a later explicit call does not add every source a
     * second time after the static initializer has run.
     */
    private static boolean initialized = false;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by every method here. Insertion order is the order in which searchAll starts sources,
     * and findSearchEntity returns the first entry with a given id, so ids have to stay unique.
     */
    private static List<SearchEntity> searchEntities = new ArrayList<>();

    static {
        // Runs when the class is first used, so the registry is full before any search, count or
        // lookup reads it.
        initSearchEntities();
    }

    /**
     * Appends without checking the id. searchAll would still query a duplicate, but
     * findSearchEntity would never return it because it stops at the first match.
     */
    public static void addSearchEntity(SearchEntity searchEntity) {
        searchEntities.add(searchEntity);
    }

    /**
     * Builds a DetailEntity from a detail response body: episodes go into its player list, and it
     * also gets intro text and an image. Only the branch whose id equals the result's source id
     * runs, and an unknown id yields an empty entity. Any exception is printed and the entity is
     * returned as far as it was filled, so callers always get a non-null value.
     */
    public static DetailEntity parseDetail(SearchResultEntity result, String data) {
        DetailEntity detailEntity = new DetailEntity();
        try {
            String temp;
            if (result.getSearchEntity().getSourceId() == 1001) {    //OK资源
                // Keeps only the text between this source's marker and the following select-all
                // label, so the player pattern sees that list alone. In this id's pattern, group 1
                // is the checkbox value and groups 2 and 3 are the text before and after the
                // literal $, used as episode name and play URL. For example, an item reading 01$u
                // gives name 01 and URL u.
                temp = StringUtils.substringBetween(data, "ckm3u8", "全选");
                // Patterns are compiled on every call with CASE_INSENSITIVE and MULTILINE but not
                // DOTALL, so a dot stops at line ends. The registered patterns use [\s\S] where a
                // match has to span lines.
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                // An empty or missing intro still produces info: the label followed by fixed
                // fallback text, so the field is never left blank on this path.
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            // Same steps as the branch above; only the section marker differs. This id's player
            // pattern also puts name and URL in groups 2 and 3 around the $.
            if (result.getSearchEntity().getSourceId() == 1002) {   //酷云资源
                temp = StringUtils.substringBetween(data, "kkm3u8", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            // Identical to the first branch apart from the marker that opens the episode section.
            if (result.getSearchEntity().getSourceId() == 1003) {    //最大资源
                temp = StringUtils.substringBetween(data, "zuidam3u8", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1004) {    //快播资源
                temp = StringUtils.substringBetween(data, "kbm3u8", "全选");
                // For this id the player pattern captures the checkbox value, the link's title
                // attribute, its href, and then both sides of the $. Groups 2 and 3 are therefore
                // the title and the href.
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1005) {    //天空资源
                // This source's list ends at a footer comment rather than the select-all label.
                temp = StringUtils.substringBetween(data, "天空M3U8", "<!-- 底部截取标签-->");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind());
                // The image path is taken from the page without a host here, so the source's host
                // URL is put in front of it.
                detailEntity.setImage(result.getSearchEntity().getHostUrl() + temp);
            }
            if (result.getSearchEntity().getSourceId() == 1006) {    //123KU资源
                temp = StringUtils.substringBetween(data, "123kum3u8", "全选");
                // As with id 1004, the pattern for this id captures value, title and href before
                // the $ pair, so groups 2 and 3 are title and href.
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1007) {    //八戒资源
                temp = StringUtils.substringBetween(data, "bjm3u8", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    // Here the checkbox value itself holds name$url, split into groups 1 and 2,
                    // and those are used directly.
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(1), matcher.group(2)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1008) {    //麻花资源
                temp = StringUtils.substringBetween(data, "mahua", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    // This source's pattern first captures the anchor href and the checkbox value,
                    // so the name and URL around the $ are groups 3 and 4.
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(3), matcher.group(4)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1009) {    //88资源
                temp = StringUtils.substringBetween(data, "88zym3u8", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 1010) {    //209
                // Same flow as the other page sources, with this source's own marker opening the
                // episode section.
                temp = StringUtils.substringBetween(data, "33uuck", "全选");
                Matcher matcher = Pattern.compile(result.getSearchEntity().getPlayerFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(temp);
                while (matcher.find()) {
                    detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(matcher.group(2), matcher.group(3)));
                }
                temp = RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getInfoFind());
                if (TextUtils.isEmpty(temp)) {
                    detailEntity.setInfo("剧情介绍：无");
                } else {
                    detailEntity.setInfo("剧情介绍：" + temp);
                }
                detailEntity.setImage(RegexExtractor.extract(data, result.getSearchEntity().getDetailFind().getImageFind()));
            }
            if (result.getSearchEntity().getSourceId() == 2001) {    //AMJ
                // A code of 0 means success here, and any other code leaves the entity empty.
                // Every group under zu is flattened into one list in order, so two groups of 12
                // episodes give 24 entries, named from name with URLs from purl.
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    JSONArray lists = object.getJSONArray("zu");
                    for (int i = 0; i < lists.size(); i++) {
                        JSONObject listOne = (JSONObject) lists.get(i);
                        JSONArray ji = listOne.getJSONArray("ji");
                        for (int i1 = 0; i1 < ji.size(); i1++) {
                            JSONObject jiItem = (JSONObject) ji.get(i1);
                            detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode(jiItem.getString("name"), jiItem.getString("purl")));
                        }
                    }
                    temp = object.getString("text");
                    if (TextUtils.isEmpty(temp)) {
                        detailEntity.setInfo("剧情介绍：无");
                    } else {
                        detailEntity.setInfo("剧情介绍：" + temp);
                    }
                    detailEntity.setImage(object.getString("pic"));
                }
            }
            if (result.getSearchEntity().getSourceId() == 2002) {    //FY
                // Success is status 1. Each list entry is one episode labelled by its 1-based
                // position, so the third entry becomes episode 3. The body is not read for an
                // intro, so the fallback text is used and the image is reused from the search
                // result.
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                int code = jsonObject.getIntValue("status");
                if (code == 1) {
                    JSONArray lists = jsonObject.getJSONArray("list");
                    for (int i = 0; i < lists.size(); i++) {
                        JSONObject listOne = (JSONObject) lists.get(i);
                        detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode("第" + (i + 1) + "集", listOne.getString("vod_play_url")));
                    }
                    detailEntity.setInfo("剧情介绍：无");
                    detailEntity.setImage(result.getImage());
                }
            }
            if (result.getSearchEntity().getSourceId() == 2003) {    //KK
                Log.d(logTag, result.getSearchEntity().getSiteName() + " body -> " + data);
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                int code = jsonObject.getIntValue("code");
                if (code == 1) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    JSONArray lists = object.getJSONArray("episodes");
                    // Only the first element of episodes is read. An empty or missing array throws
                    // here, which the catch below turns into an empty entity.
                    JSONObject listOne = (JSONObject) lists.get(0);
                    JSONArray ji = listOne.getJSONArray("playurls");
                    // n counts only the URLs that are kept, so labels stay consecutive. For URLs
                    // a.m3u8, b.html and c.mp4, the result is episodes 1 and 2.
                    int n = 0;
                    for (int i1 = 0; i1 < ji.size(); i1++) {
                        JSONObject jiItem = (JSONObject) ji.get(i1);
                        String url = jiItem.getString("playurl");
                        Log.d(logTag, result.getSearchEntity().getSiteName() + " playurl -> " + url);
                        if (url.contains(".mp4") || url.contains(".m3u8")) {
                            detailEntity.getPlayerData().add(new com.dueeeke.videocontroller.model.VideoEpisode("第" + (++n) + "集", url));
                        }
                    }
                    // The intro comes from the search result, which parseResults filled from
                    // briefContext; this response is not read for one.
                    detailEntity.setInfo("剧情介绍：" + result.getInfo());
                    detailEntity.setImage(result.getImage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after an exception, so it may hold only the episodes parsed before the
        // error.
        return detailEntity;
    }

    /**
     * Lets callers know how many per-source callbacks one searchAll call will produce.
     */
    public static int getSearchEntityCount() {
        return searchEntities.size();
    }

    /**
     * Linear scan that returns the first entity with this id, or null when none matches.
     */
    public static SearchEntity findSearchEntity(int sourceId) {
        for (SearchEntity searchEntity : searchEntities) {
            if (searchEntity.getSourceId() == sourceId) {
                Log.d(logTag, "getSearchEntity sourceId " + sourceId + " " + searchEntity.getSiteName() + " " + searchEntity.getSourceId());
                return searchEntity;
            }
        }
        return null;
    }

    /**
     * Turns one source's search response into result entities, each linked back to its
     * SearchEntity so that loadDetail and parseDetail later apply the same source's rules. An
     * unknown id gives an empty list. An exception stops parsing but keeps the entries already
     * added.
     */
    public static List<SearchResultEntity> parseResults(SearchEntity searchEntity, String data) {
        List<SearchResultEntity> results = new ArrayList<>();
        try {
            if (searchEntity.getSourceId() == 1001) {    //OK资源
                // For this id the result pattern captures relative link, title, category and
                // update time as groups 1 to 4. The link is made absolute by prefixing the host
                // URL, and the image is left as an empty string.
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1002) {    //酷云资源
                // Here group 3 is the region and groups 5 and 6 are the category and update time.
                // Group 4, a second link in the row, is not used.
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(5));
                    result.setContent("地区类型:" + matcher.group(3) + "\n影片类别：" + matcher.group(5) + "\n更新时间：" + matcher.group(6));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            // Same group layout as id 1001: link, title, category, update time.
            if (searchEntity.getSourceId() == 1003) {    //最大资源
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1004) {    //快播资源
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1005) {    //天空资源
                // Same four groups, but this result pattern lets the title span lines through
                // [\s\S].
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1006) {    //123KU资源
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    // Rows here are XML-like: group 1 is the last update, 2 the id, 3 the type id,
                    // 4 the name, 5 the type and 6 the note. The detail link is built from the id
                    // rather than read from the row, so id 42 yields a link ending in
                    // vod-detail-id-42.html.
                    result.setLink(searchEntity.getHostUrl() + "?m=vod-detail-id-" + matcher.group(2) + ".html");
                    result.setTitle(matcher.group(4) + " " + matcher.group(5));
                    result.setTag(matcher.group(5));
                    result.setContent("影片类别：" + matcher.group(5) + "\n更新时间：" + matcher.group(1));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1007) {    //八戒资源
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    // The title joins the name with the text in the red font after it. Group 5,
                    // the category link, is skipped, and groups 4 and 6 to 9 fill year, category,
                    // region, score and update time.
                    result.setTitle(matcher.group(2) + " " + matcher.group(3));
                    result.setTag(matcher.group(6));
                    result.setContent("影片年代：" + matcher.group(4) + "\n影片分类：" + matcher.group(6) + "\n影片地区：" + matcher.group(7) + "\n豆瓣评分：" + matcher.group(8) + "\n更新时间：" + matcher.group(9));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1008) {    //麻花资源
                // Uses the same four-group layout as id 1001.
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1009) {    //88资源
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 1010) {    //209
                // Uses the same four-group layout as id 1001, with the whitespace-tolerant pattern
                // registered for this id.
                Matcher matcher = Pattern.compile(searchEntity.getResultFind(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(data);
                while (matcher.find()) {
                    SearchResultEntity result = new SearchResultEntity();
                    result.setLink(searchEntity.getHostUrl() + matcher.group(1));
                    result.setTitle(matcher.group(2));
                    result.setTag(matcher.group(3));
                    result.setContent("影片类别：" + matcher.group(3) + "\n更新时间：" + matcher.group(4));
                    result.setImage("");
                    result.setSource(searchEntity.getSiteName());
                    result.setSourceId(searchEntity.getSourceId());
                    result.setSearchEntity(searchEntity);
                    results.add(result);
                }
            }
            if (searchEntity.getSourceId() == 2001) {    //AMJ
                // Success code is 0. Each data entry becomes one result whose link is built from
                // its id.
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    JSONArray lista = jsonObject.getJSONArray("data");
                    for (int i = 0; i < lista.size(); i++) {
                        JSONObject listOne = (JSONObject) lista.get(i);
                        SearchResultEntity result = new SearchResultEntity();
                        result.setLink("http://mjapp.mjomj.com/index.php/app/ios/vod/show?id=" + listOne.getString("id"));
                        result.setTitle(listOne.getString("name"));
                        // replaceAll takes a regex, so the * is escaped. Every * becomes /, so a*b
                        // turns into a/b.
                        result.setTag(listOne.getString("type").replaceAll("\\*", "/"));
                        result.setContent("影片类别：" + listOne.getString("type").replaceAll("\\*", "/")
                                + "\n播放量：" + listOne.getString("hits")
                                + "\n完结状态：" + listOne.getString("state")
                                + "\n清晰度：" + listOne.getString("info")
                                + "\n豆瓣评分：" + listOne.getString("pf"));
                        result.setImage(listOne.getString("pic"));
                        result.setSource(searchEntity.getSiteName());
                        result.setSourceId(searchEntity.getSourceId());
                        result.setSearchEntity(searchEntity);
                        results.add(result);
                    }
                }
            }
            if (searchEntity.getSourceId() == 2002) {    //FY
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                // Success is status 1. The link keeps the bare vod_id rather than a URL, because
                // loadDetail sends it as the type_id form field for this id.
                int code = jsonObject.getIntValue("status");
                if (code == 1) {
                    JSONArray lista = jsonObject.getJSONArray("data");
                    for (int i = 0; i < lista.size(); i++) {
                        JSONObject listOne = (JSONObject) lista.get(i);
                        SearchResultEntity result = new SearchResultEntity();
                        result.setLink(listOne.getString("vod_id"));
                        result.setTitle(listOne.getString("vod_name"));
                        result.setTag(listOne.getString("vod_class"));
                        result.setContent("影片类别：" + listOne.getString("vod_class")
                                + "\n演员：" + listOne.getString("vod_actor")
                                + "\n清晰度：" + listOne.getString("vod_remarks"));
                        result.setImage(listOne.getString("vod_pic"));
                        result.setSource(searchEntity.getSiteName());
                        result.setSourceId(searchEntity.getSourceId());
                        result.setSearchEntity(searchEntity);
                        results.add(result);
                    }
                }
            }
            if (searchEntity.getSourceId() == 2003) {    //KK
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                // Success is code 1. The link is built from the entry id, and briefContext is
                // stored as info so that parseDetail can show it later.
                int code = jsonObject.getIntValue("code");
                if (code == 1) {
                    JSONArray lista = jsonObject.getJSONArray("data");
                    for (int i = 0; i < lista.size(); i++) {
                        JSONObject listOne = (JSONObject) lista.get(i);
                        SearchResultEntity result = new SearchResultEntity();
                        result.setLink("http://api.kunyu77.com/api.php/provide/videoPlaylist?ids=" + listOne.getString("id"));
                        result.setTitle(listOne.getString("videoName"));
                        result.setTag(listOne.getString("vod_class"));
                        result.setContent("影片类别：" + listOne.getString("vod_class")
                                + "\n演员：" + listOne.getString("starName")
                                + "\n清晰度：" + listOne.getString("msg")
                                + "\n年份：" + listOne.getString("year")
                                + "\n评分：" + listOne.getString("score"));
                        result.setImage(listOne.getString("videoCover"));
                        result.setSource(searchEntity.getSiteName());
                        result.setSourceId(searchEntity.getSourceId());
                        result.setInfo(listOne.getString("briefContext"));
                        result.setSearchEntity(searchEntity);
                        results.add(result);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Fills the registry once; the flag makes later calls return at once. Each source gives id,
     * name, host URL, a search URL with %s for the keyword, the result pattern, intro and image
     * patterns, the player pattern, the HTTP method, and a flag that is true only for the JSON ids
     * 2001 to 2003. Ids must match the branches in parseResults and parseDetail, or that source
     * parses to nothing.
     */
    public static void initSearchEntities() {
        if (initialized) return;
        SearchEntity searchEntity = new SearchEntity();
        searchEntity = new SearchEntity(1001, "OK资源", "http://api.iokzy.com", "http://api.iokzy.com/index.php?m=vod-search-pg-1-wd-%s.html",
                "<li><span class=\"tt\"></span><span class=\"xing_vb4\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></span> <span class=\"xing_vb5\">(.*?)</span> <span class=\"xing_vb6\">(.*?)</span></li>",
                new SearchEntity.DetailFind("<span class=\"more\" txt=\"(.*?)\">(.*?)span>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" />(.*?)\\$(.*?)</li>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1002, "酷云资源", "http://www.kuyunzyw.tv", "http://www.kuyunzyw.tv/index.php?m=vod-search-pg-1-wd-%s.html",
                "<td height=\"25\" align=\"left\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></td>[\\s\\S]*?<td align=\"center\"><font color=\"#000\">(.*?)</font></td>[\\s\\S]*?<td align=\"center\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></td>[\\s\\S]*?<td align=\"center\"><font color=\"#FF0000\">(.*?)</font></td>",
                new SearchEntity.DetailFind("<!--影片介绍开始代码-->(.*?)<!--影片介绍结束代码-->", ""),
                "<td><input type='checkbox' name='copy_yah' id='copy_yah' value='(.*?)'  checked/> <a>(.*?)\\$(.*?)</a><!--分集名开始CD1分集名结束--></td>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1003, "最大资源", "http://zuidazy4.com", "http://www.zuidazy4.com/index.php?m=vod-search-pg-1-wd-%s.html",
                "<li><span class=\"tt\"></span><span class=\"xing_vb4\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></span> <span class=\"xing_vb5\">(.*?)</span> <span class=\"xing_vb6\">(.*?)</span></li>",
                new SearchEntity.DetailFind("<span class=\"more\" txt=\"(.*?)\">(.*?)</span>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" />(.*?)\\$(.*?)</li>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1004, "快播资源", "http://kuaibozy.com", "http://kuaibozy.com/index.php/vod/search.html?wd=%s",
                "<span class=\"xing_vb4\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></span>[\\s\\S]*?<span class=\"xing_vb5\">(.*?)</span>[\\s\\S]*?<span class=\"xing_vb7 \">(.*?)</span>",
                new SearchEntity.DetailFind("<strong>剧情介绍：</strong>[\\s\\S]*?</div>[\\s\\S]*?<div class=\"vodplayinfo\">([\\s\\S]*?)</div>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" /><a title='(.*?)' href='(.*?)' target=\"_black\">(.*?)\\$(.*?)</a></li>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1005, "天空资源", "http://tkzy1.com/", "http://tkzy1.com/index.php?m=vod-search&wd=%s",
                "<span class=\"xing_vb4\"><a href=\"(.*?)\">([\\s\\S]*?)</a></span>[\\s\\S]*?<span class=\"xing_vb5\">(.*?)</span>[\\s\\S]*?<span class=\"xing_vb7\">(.*?)</span>",
                new SearchEntity.DetailFind("<strong>剧情介绍：</strong>[\\s\\S]*?</div>[\\s\\S]*?<div class=\"vodplayinfo\">(.*?)</div>[\\s\\S]*?</div>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked/>(.*?)\\$(.*?)</li>", "GET", false);
        addSearchEntity(searchEntity);
        // This source's search URL returns the XML-like rows that parseResults reads by group
        // number for id 1006.
        searchEntity = new SearchEntity(1006, "123KU资源", "http://www.123ku.com", "http://www.123ku.com/inc/123kum3u8.php?wd=%s",
                "<video><last>(.*?)</last><id>(.*?)</id><tid>(.*?)</tid><name><!\\[CDATA\\[(.*?)\\]\\]></name><type>(.*?)</type><dt>123kum3u8</dt><note><!\\[CDATA\\[(.*?)\\]\\]></note></video>",
                new SearchEntity.DetailFind("<!--介绍开始-->(.*?)<!--介绍结束-->", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\"><a title='(.*?)' href='(.*?)'  target=\"_black\">(.*?)\\$(.*?)</a><a></a></li>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1007, "八戒资源网", "http://cj.bajiecaiji.com", "http://cj.bajiecaiji.com/index.php?m=vod-search&wd=%s",
                "<td class=\"l\"><a href=\"(.*?)\" target=\"_blank\">(.*?)<font color=\"red\">(.*?)</font>[\\s\\S]*?<td><p><font color=\"Black\">(.*?)</font></p></td>[\\s\\S]*?<td><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></td>[\\s\\S]*?<td><p><font color=\"Black\">(.*?)</font></p></td>[\\s\\S]*?<td><span class=\"bts_1\">(.*?)</span></td>[\\s\\S]*?<td><font color=\"#2932E1\">(.*?)</font></td>",
                new SearchEntity.DetailFind("<!--简介开始-->(.*?)<!--简介结束-->", "<!--图片开始--><img src=\"(.*?)\"/><!--图片结束--></div>"),
                "<!--前bjm3u8--><li><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\\$(.*?)\" checked=\"\"><span>(.*?)\\$</span>(.*?)</li><!--后bjm3u8-->", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1008, "麻花资源", "http://www.mahuazy.net/", "http://www.mahuazy.net/index.php?m=vod-search&wd=%s",
                "<li><span class=\"tt\"></span><span class=\"xing_vb4\"><a href=\"(.*?)\" target=\"_blank\">(.*?)</a></span> <span class=\"xing_vb5\">(.*?)</span> <span class=\"xing_vb6\">(.*?)</span></li>",
                new SearchEntity.DetailFind("<strong>剧情介绍：</strong>[\\s\\S]*?</div>[\\s\\S]*?<div class=\"vodplayinfo\">(.*?)</div>[\\s\\S]*?</div>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<a href=\"(.*?)\"><input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" />(.*?)\\$(.*?)</a>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1009, "88资源", "http://www.88zyw.net/", "http://www.88zyw.net/index.php?m=vod-search&wd=%s",
                "<li>[\\s]*?<span class=\"tt\">[\\s]*?</span>[\\s]*?<span class=\"xing_vb4\">[\\s]*?<a href=\"(.*?)\" target=\"_blank\">(.*?)</a>[\\s]*?</span>[\\s]*?<span class=\"xing_vb5\">(.*?)</span>[\\s]*?<span class=\"xing_vb6\">(.*?)</span>[\\s]*?</li>",
                new SearchEntity.DetailFind("<strong>剧情介绍：</strong>[\\s\\S]*?</div>[\\s\\S]*?<div class=\"vodplayinfo\">(.*?)</div>[\\s\\S]*?</div>", "<img class=\"lazy\" src=\"(.*?)\" alt=\".*?\" />"),
                "<li>[\\s]*?<input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" />(.*?)\\$(.*?)</li>", "GET", false);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(1010, "209资源", "http://www.209zy.net/", "http://www.209zy.net/index.php?m=vod-search&wd=%s",
                "<li>[\\s]*?<span class=\"tt\">[\\s]*?</span>[\\s]*?<span class=\"xing_vb4\">[\\s]*?<a href=\"(.*?)\" target=\"_blank\">(.*?)</a>[\\s]*?</span>[\\s]*?<span class=\"xing_vb5\">(.*?)</span>[\\s]*?<span class=\"xing_vb6\">(.*?)</span>[\\s]*?</li>",
                new SearchEntity.DetailFind("<!--介绍开始-->(.*?)<!--介绍结束-->", "<img class=\"lazy\" src=\"(.*?)\">[\\s]*?</script>[\\s]*?<a a=\"\" alt=\".*?\" />"),
                "<li>[\\s]*?<input type=\"checkbox\" name=\"copy_sel\" value=\"(.*?)\" checked=\"\" />(.*?)\\$(.*?)</li>", "GET", false);
        addSearchEntity(searchEntity);

        // JSON sources carry empty patterns because their parsers read fields by name.
        searchEntity = new SearchEntity(2001, "AMJ", "http://mjapp.mjomj.com/", "http://mjapp.mjomj.com/index.php/app/ios/vod/index?size=20&page=1&key=%s",
                "", new SearchEntity.DetailFind("", ""),
                "", "GET", true);
        addSearchEntity(searchEntity);
        // The only POST entry. SearchTask and loadDetail add its form fields by checking this id.
        searchEntity = new SearchEntity(2002, "FY", "http://www.feyu.vip/", "http://www.feyu.vip/api/Usercenter/findlist",
                "", new SearchEntity.DetailFind("", ""),
                "", "POST", true);
        addSearchEntity(searchEntity);
        searchEntity = new SearchEntity(2003, "KK", "http://api.kunyu77.com", "http://api.kunyu77.com/api.php/provide/searchVideo?pg=1&searchName=%s",
                "", new SearchEntity.DetailFind("", ""),
                "", "GET", true);
        addSearchEntity(searchEntity);
        // Set only after every source has been added.
        initialized = true;

    }

    /**
     * Loads and parses one result's detail page and reports through the callback. The method must
     * be exactly "GET" or "POST", because equals is case-sensitive. Any other value leaves call
     * null, which throws and ends in onFailure.
     */
    public static void loadDetail(final SearchResultEntity result, final DetailCallback callback) {
        try {
            String url = result.getLink();
            Log.d("startDetail", "url -> " + url);
            RequestCall call = null;
            if (result.getSearchEntity().getMethod().equals("GET")) {
                call = OkHttpUtils.get().url(url).build();
            }
            if (result.getSearchEntity().getMethod().equals("POST")) {
                HashMap<String, String> stringMap = new HashMap<>();
                // For id 2002 the link holds the raw vod_id from parseResults. It becomes the
                // type_id field, and the request goes to a fixed play endpoint instead of the
                // link.
                if (result.getSearchEntity().getSourceId() == 2002) {
                    stringMap.put("bofang", "");
                    stringMap.put("type_id", url);
                    stringMap.put("usersid", "YOUR_USERS_ID");
                    url = "http://www.feyu.vip/api/Tvplay/xplays";
                }
                call = OkHttpUtils.post().url(url).params(stringMap).build();
            }
            if (call == null) throw new Exception("RequestCall not null");
            // The anonymous callback needs a final reference so it can reissue the same request on
            // error.
            final RequestCall retryCall = call;
            // The connect timeout is 10 * 1000 ms, that is 10 seconds.
            call.connTimeOut(10 * 1000).execute(new StringCallback() {
                // Retry counter for this one detail request, kept in the callback so it persists
                // across retries.
                private int count = 0;

                @Override
                public void onResponse(String body, int id) {
                    // parseDetail catches its own errors, so success always delivers an entity,
                    // possibly an empty one.
                    callback.onSuccess(parseDetail(result, body));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // retry the same request up to three times before reporting the error
                    if (count < 3) {
                        // count is checked before it is raised, so errors 1 to 3 each trigger a
                        // retry and the fourth reports failure: at most four attempts in total.
                        ++count;
                        retryCall.execute(this);
                    } else callback.onFailure(e.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building the request fails. The callback then gets onFailure here instead
            // of from the HTTP layer.
            callback.onFailure(e.toString());
        }
    }

    /**
     * Each source gets its own new thread, which builds and issues the request; results come back
     * through SearchTaskCallback.
     */
    public static void startSearchTask(final SearchEntity entity, final String keyword, final SearchCallback callback) {
        new Thread(new SearchTask(entity, keyword, callback)).start();
    }

    /**
     * Returns at once. Callbacks then arrive once per source, in no fixed order: onSuccess for
     * each source that answered, even with an empty list, and onFailure for each that failed.
     */
    public static void searchAll(final String keyword, final SearchCallback callback) {
        Log.d(logTag, "startSearch");
        Log.d(logTag, "searchEntityList size -> " + searchEntities.size());
        // The loop runs on its own thread, so the caller returns before any request is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SearchEntity entity : searchEntities) {
                    startSearchTask(entity, keyword, callback);
                }
            }
        }).start();
    }
}
