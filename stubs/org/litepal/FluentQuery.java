// Stand-in for LitePal's query of where(...) (org.litepal, not served by any registry): finds or
// counts the rows of a model's table that match the condition; no condition matches every row.
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LitePal's FluentQuery has select, order, limit and offset, but this stub has none of them, and
 * find always sorts rows by id.
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = Database.db().query(Database.table(modelClass), null, selection(conditions), args(conditions), null, null, "id")) {
            while (cursor.moveToNext()) rows.add(Database.read(modelClass, cursor));
        }
        return rows;
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Database.db(), Database.table(modelClass), selection(conditions), args(conditions));
    }

    static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].isEmpty() ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return selection(conditions) == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
