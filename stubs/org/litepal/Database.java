// Part of the LitePal stand-in (org.litepal, not served by any registry): the SQLite database that
// assets/litepal.xml describes (<dbname>, <version>, <list><mapping class=...>), one table per
// listed class named after it, one lower-case column per non-static field of a simple type (String,
// numbers, booleans); the row id is the column "id", which also fills a field named id.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Database {
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private Database() {
    }

    static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (helper != null) helper.close();
        helper = null;
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) has not been called");
            helper = open();
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper open() {
        String name = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                // Only <dbname>, <version> and <mapping> are read here, and LitePal's <cases> and
                // <storage> tags are ignored, so table and column names are always lower case, as
                // under LitePal's default cases.
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                if ("mapping".equals(parser.getName())) classes.add(Class.forName(parser.getAttributeValue(null, "class")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        return new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrades here only create tables and add columns. Unlike LitePal, this stub
                // never drops a column whose field was removed or a table whose class left the
                // list.
                for (Class<?> modelClass : classes) createOrExtend(db, modelClass);
            }
        };
    }

    /** Makes the class's table, or adds the columns that an older version of it lacks. */
    private static void createOrExtend(SQLiteDatabase db, Class<?> modelClass) {
        String table = table(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        for (Field field : fields(modelClass)) {
            if (!existing.contains(column(field))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(field) + " " + sqlType(field.getType()));
            }
        }
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /** The mapped fields of a model, from the class up to LitePalSupport; "id" is the row id itself. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = FIELDS.get(modelClass);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        FIELDS.put(modelClass, fields);
        return fields;
    }

    /**
     * Only strings, integer types, booleans, float and double get a column here, so a
     * java.util.Date or char field, which LitePal also stores, is skipped.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return null;
    }

    /** The column values of a model object, without the row id. */
    public static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            if (column(field).equals("id")) continue;
            Object value = field.get(model);
            String key = column(field);
            if (value == null) values.putNull(key);
            else if (value instanceof String) values.put(key, (String) value);
            else if (value instanceof Boolean) values.put(key, (Boolean) value ? 1 : 0);
            else if (value instanceof Float || value instanceof Double) values.put(key, ((Number) value).doubleValue());
            else values.put(key, ((Number) value).longValue());
        }
        return values;
    }

    /** Sets the field named id (if the model has one) to the row id. */
    public static void setIdField(Object model, long id) throws IllegalAccessException {
        for (Field field : fields(model.getClass())) {
            if (column(field).equals("id")) setNumber(field, model, id);
        }
    }

    static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(column(field));
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getLong(index) != 0);
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                else setNumber(field, model, cursor.getLong(index));
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            if (model instanceof LitePalSupport) ((LitePalSupport) model).assignBaseObjId(id);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read a " + modelClass.getName() + " row", e);
        }
    }

    private static void setNumber(Field field, Object model, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) field.set(model, (int) value);
        else if (type == long.class || type == Long.class) field.set(model, value);
        else if (type == short.class || type == Short.class) field.set(model, (short) value);
        else if (type == byte.class || type == Byte.class) field.set(model, (byte) value);
    }
}
