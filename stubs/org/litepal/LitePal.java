// Stand-in for the LitePal ORM's entry point (org.litepal, not served by any registry), on
// android.database.sqlite: tables come from the classes that assets/litepal.xml lists. Conditions
// are "column = ? and ..." followed by their values, which always go to SQLite as parameters.
package org.litepal;

import android.content.Context;

/**
 * Of LitePal's static methods only these five exist here, so findAll, find, getDatabase and the
 * others are absent.
 */
public class LitePal {
    public static void initialize(Context context) {
        Database.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /** Deletes the rows that match; no condition (or "") deletes every row. Returns how many went. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Database.db().delete(Database.table(modelClass), FluentQuery.selection(conditions), FluentQuery.args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return Database.db().delete(Database.table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }
}
