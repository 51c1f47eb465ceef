// Stand-in server for the outside sites the app reads: the catalogue data file (catalogue.json)
// and the queries every answer is computed from (filter, order, page, search, rank).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Catalogue {
    static final class Title {
        int id;
        long plays;
        String name, type, year, area, rating, created, synopsis, pay;
        List<String> cats, actors;
        List<String[]> episodes = new ArrayList<>(); // {name, file}
    }

    final List<Title> titles = new ArrayList<>();
    final int pageSize;
    final int keyTime;
    final JSONObject update;

    /** Reads the file named by -Dstandin.data, else stubs/standin/catalogue.json, else the class path copy. */
    Catalogue() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/standin/catalogue.json"));
        String text;
        if (file.isFile()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
                if (in == null) throw new IOException("catalogue.json not found: " + file.getAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JSONObject root = JSON.parseObject(text);
        pageSize = root.getIntValue("pageSize");
        keyTime = root.getIntValue("keyTime");
        update = root.getJSONObject("update");
        for (Object o : root.getJSONArray("titles")) {
            JSONObject j = (JSONObject) o;
            Title t = new Title();
            t.id = j.getIntValue("id");
            t.plays = j.getLongValue("plays");
            t.name = j.getString("name");
            t.type = j.getString("type");
            t.year = j.getString("year");
            t.area = j.getString("area");
            t.rating = j.getString("rating");
            t.created = j.getString("created");
            t.synopsis = j.getString("synopsis");
            t.pay = j.getString("pay") == null ? "" : j.getString("pay");
            t.cats = j.getJSONArray("cat").toJavaList(String.class);
            t.actors = j.getJSONArray("actors").toJavaList(String.class);
            for (Object e : j.getJSONArray("episodes")) {
                JSONObject ep = (JSONObject) e;
                t.episodes.add(new String[]{ep.getString("name"), ep.getString("file")});
            }
            titles.add(t);
        }
    }

    Title byId(String id) {
        for (Title t : titles) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    /** Titles of one type (null: all), most played first. */
    List<Title> ranked(String type) {
        return titles.stream().filter(t -> type == null || t.type.equals(type))
                .sorted(Comparator.comparingLong((Title t) -> t.plays).reversed()).collect(Collectors.toList());
    }

    /** One page of a channel: "all" or null keeps everything; rank rankhot, createtime or rankpoint. */
    List<Title> list(String type, String cat, String year, String area, String act, String rank, int page) {
        Comparator<Title> order = "createtime".equals(rank) ? Comparator.comparing((Title t) -> t.created)
                : "rankpoint".equals(rank) ? Comparator.comparingDouble((Title t) -> Double.parseDouble(t.rating))
                : Comparator.comparingLong((Title t) -> t.plays);
        return titles.stream().filter(t -> t.type.equals(type))
                .filter(t -> any(cat) || t.cats.contains(cat))
                .filter(t -> any(year) || t.year.equals(year))
                .filter(t -> any(area) || t.area.equals(area))
                .filter(t -> any(act) || t.actors.contains(act))
                .sorted(order.reversed())
                .skip((long) Math.max(page - 1, 0) * pageSize).limit(pageSize).collect(Collectors.toList());
    }

    /** Distinct values of one field over a type's titles, as the filter rows list them. */
    List<String> values(String type, Function<Title, List<String>> field) {
        Set<String> out = new LinkedHashSet<>();
        for (Title t : titles) if (t.type.equals(type)) out.addAll(field.apply(t));
        return new ArrayList<>(out);
    }

    /** Titles whose name or an actor contains the keyword. */
    List<Title> search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return titles.stream().filter(t -> t.name.toLowerCase(Locale.ROOT).contains(k)
                || t.actors.stream().anyMatch(a -> a.contains(k))).collect(Collectors.toList());
    }

    /** The episode whose media file is named file, or null. */
    String[] episode(String file) {
        for (Title t : titles) for (String[] e : t.episodes) if (e[1].equals(file)) return e;
        return null;
    }

    private static boolean any(String v) {
        return v == null || v.isEmpty() || "all".equals(v);
    }
}
