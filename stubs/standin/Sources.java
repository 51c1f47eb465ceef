// Stand-in server for the outside sites the app reads: the ten HTML/XML video sources (ids 1001 to
// 1010 of scrape.SearchManager). Each search and detail answer is built from the catalogue in the
// shape that source's branch of parseResults / parseDetail reads ({key} marks a value).
package standin;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sources {
    private Sources() {
    }

    private static final String ROW_TT = "<li><span class=\"tt\"></span><span class=\"xing_vb4\"><a href=\"{href}\" target=\"_blank\">{name}</a></span> <span class=\"xing_vb5\">{type}</span> <span class=\"xing_vb6\">{time}</span></li>";
    private static final String EP_SEL = "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"{url}\" checked=\"\" />{ep}${url}</li>";
    private static final String IMG_LAZY = "<img class=\"lazy\" src=\"{img}\" alt=\"{name}\" />";
    private static final String INFO_VOD = "<div class=\"vodinfo\"><div class=\"vodh\"><strong>剧情介绍：</strong></div><div class=\"vodplayinfo\">{syn}</div></div>";

    /** id, hosts, href prefix, search row, list marker, list end, episode line, info, image. */
    private static final String[][] TABLE = {
        {"1001", "api.iokzy.com", "/", ROW_TT, "ckm3u8", "全选", EP_SEL,
            "<span class=\"more\" txt=\"{syn}\">{syn}</span>", IMG_LAZY},
        {"1002", "www.kuyunzyw.tv", "/",
            "<tr><td height=\"25\" align=\"left\"><a href=\"{href}\" target=\"_blank\">{name}</a></td><td align=\"center\"><font color=\"#000\">{area}</font></td><td align=\"center\"><a href=\"{href}\" target=\"_blank\">{type}</a></td><td align=\"center\"><font color=\"#FF0000\">{time}</font></td></tr>",
            "kkm3u8", "全选",
            "<tr><td><input type='checkbox' name='copy_yah' id='copy_yah' value='{url}'  checked/> <a>{ep}${url}</a><!--分集名开始CD1分集名结束--></td></tr>",
            "<!--影片介绍开始代码-->{syn}<!--影片介绍结束代码-->", IMG_LAZY},
        {"1003", "www.zuidazy4.com zuidazy4.com", "/", ROW_TT, "zuidam3u8", "全选", EP_SEL,
            "<span class=\"more\" txt=\"{syn}\">{syn}</span>", IMG_LAZY},
        {"1004", "kuaibozy.com", "/",
            "<li><span class=\"xing_vb4\"><a href=\"{href}\" target=\"_blank\">{name}</a></span><span class=\"xing_vb5\">{type}</span><span class=\"xing_vb7 \">{time}</span></li>",
            "kbm3u8", "全选",
            "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"{url}\" checked=\"\" /><a title='{ep}' href='{url}' target=\"_black\">{ep}${url}</a></li>",
            INFO_VOD, IMG_LAZY},
        // the parser prefixes this source's image with its host url, so the image is site-relative
        {"1005", "tkzy1.com", "",
            "<li><span class=\"xing_vb4\"><a href=\"{href}\">{name}</a></span><span class=\"xing_vb5\">{type}</span><span class=\"xing_vb7\">{time}</span></li>",
            "天空M3U8", "<!-- 底部截取标签-->",
            "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"{url}\" checked/>{ep}${url}</li>",
            INFO_VOD, "<img class=\"lazy\" src=\"img/cover/{id}.png\" alt=\"{name}\" />"},
        // searched as XML; the parser builds the detail link itself from <id>
        {"1006", "www.123ku.com", "",
            "<video><last>{time}</last><id>{id}</id><tid>{tid}</tid><name><![CDATA[{name}]]></name><type>{type}</type><dt>123kum3u8</dt><note><![CDATA[{remarks}]]></note></video>",
            "123kum3u8", "全选",
            "<li><input type=\"checkbox\" name=\"copy_sel\" value=\"{url}\" checked=\"\"><a title='{ep}' href='{url}'  target=\"_black\">{ep}${url}</a><a></a></li>",
            "<!--介绍开始-->{syn}<!--介绍结束-->", IMG_LAZY},
        {"1007", "cj.bajiecaiji.com", "/",
            "<tr><td class=\"l\"><a href=\"{href}\" target=\"_blank\">{name}<font color=\"red\">{remarks}</font></a></td><td><p><font color=\"Black\">{year}</font></p></td><td><a href=\"{href}\" target=\"_blank\">{type}</a></td><td><p><font color=\"Black\">{area}</font></p></td><td><span class=\"bts_1\">{rating}</span></td><td><font color=\"#2932E1\">{time}</font></td></tr>",
            "bjm3u8", "全选",
            "<!--前bjm3u8--><li><input type=\"checkbox\" name=\"copy_sel\" value=\"{ep}${url}\" checked=\"\"><span>{ep}$</span>{url}</li><!--后bjm3u8-->",
            "<!--简介开始-->{syn}<!--简介结束-->", "<div class=\"pic\"><!--图片开始--><img src=\"{img}\"/><!--图片结束--></div>"},
        {"1008", "www.mahuazy.net", "", ROW_TT, "mahua", "全选",
            "<a href=\"{url}\"><input type=\"checkbox\" name=\"copy_sel\" value=\"{url}\" checked=\"\" />{ep}${url}</a>",
            INFO_VOD, IMG_LAZY},
        {"1009", "www.88zyw.net", "", ROW_TT, "88zym3u8", "全选", EP_SEL, INFO_VOD, IMG_LAZY},
        {"1010", "www.209zy.net", "", ROW_TT, "33uuck", "全选", EP_SEL,
            "<!--介绍开始-->{syn}<!--介绍结束-->", "<img class=\"lazy\" src=\"{img}\"></script><a a=\"\" alt=\"{name}\" />"},
    };

    private static final Pattern DETAIL = Pattern.compile("vod-detail-id-(\\d+)\\.html");
    private static final Pattern SEARCH = Pattern.compile("vod-search-pg-\\d+-wd-(.*)\\.html");

    /** The table row of the source served at host, or null. */
    static String[] byHost(String host) {
        for (String[] row : TABLE) for (String h : row[1].split(" ")) if (h.equalsIgnoreCase(host)) return row;
        return null;
    }

    /** The detail id named by the query's m=vod-detail-id-N.html, or null. */
    static String detailId(Map<String, String> q) {
        Matcher m = DETAIL.matcher(q.getOrDefault("m", ""));
        return m.matches() ? m.group(1) : null;
    }

    /** The keyword of wd=… or m=vod-search-pg-1-wd-….html, or null when the query is no search. */
    static String keyword(Map<String, String> q) {
        if (q.containsKey("wd")) return q.get("wd");
        Matcher m = SEARCH.matcher(q.getOrDefault("m", ""));
        return m.matches() ? m.group(1) : null;
    }

    static String search(String[] row, List<Catalogue.Title> found, StandInServer s) {
        StringBuilder sb = new StringBuilder();
        for (Catalogue.Title t : found) {
            Map<String, String> v = s.values(t);
            v.put("href", row[2] + "?m=vod-detail-id-" + t.id + ".html");
            sb.append(fill(row[3], v)).append('\n');
        }
        if (row[0].equals("1006")) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"5.1\"><list page=\"1\" pagecount=\"1\" pagesize=\"20\" recordcount=\""
                    + found.size() + "\">\n" + sb + "</list></rss>\n";
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<ul>\n" + sb + "</ul>\n</body></html>\n";
    }

    static String detail(String[] row, Catalogue.Title t, StandInServer s) {
        Map<String, String> v = s.values(t);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n")
                .append(fill(row[8], v)).append('\n').append(fill(row[7], v)).append('\n')
                .append("<h3>播放类型：").append(row[4]).append("</h3>\n<ul>\n");
        for (String[] e : t.episodes) {
            v.put("ep", e[0]);
            v.put("url", s.base() + "/media/" + e[1]);
            sb.append(fill(row[6], v)).append('\n');
        }
        sb.append("</ul>\n<p>全选</p>\n");
        if (!row[5].equals("全选")) sb.append(row[5]).append('\n');
        return sb.append("</body></html>\n").toString();
    }

    private static String fill(String template, Map<String, String> v) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(v.getOrDefault(m.group(1), "")));
        return m.appendTail(sb).toString();
    }
}
