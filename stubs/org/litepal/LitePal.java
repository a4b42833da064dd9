/*
 * Stand-in for LitePal (org.litepal), which no package registry serves: the members the app
 * calls, on android.database.sqlite. A model class is a table of its own name, each of its fields
 * a column of the field's name; the field named id (any case) is the row id.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        database = null;
        tables.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The model's columns: its own fields and its superclasses', up to LitePalSupport. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != org.litepal.crud.LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static Field idField(Class<?> modelClass) {
        for (Field field : columns(modelClass)) {
            if (field.getName().equalsIgnoreCase("id")) return field;
        }
        return null;
    }

    /** The open database, with the model's table created on its first use. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (database == null) {
            // The database name is fixed here; real LitePal takes the name and version from
            // litepal.xml and upgrades its tables when the version rises.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // A table that already exists is never altered here, so a field added later gets no
        // column; real LitePal adds it on a version upgrade.
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + quote(modelClass.getSimpleName())
                    + " (\"id\" integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                if (field.getName().equalsIgnoreCase("id")) continue;
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "real";
        return "integer";
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * Quotes each word of a where or order clause that names a column, so that columns named
     * like SQL words (from, to) run as written.
     */
    public static String quoteColumns(Class<?> modelClass, String clause) {
        Set<String> names = new HashSet<>();
        names.add("id");
        for (Field field : columns(modelClass)) names.add(field.getName().toLowerCase());
        Matcher matcher = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*").matcher(clause);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(names.contains(word.toLowerCase()) ? quote(word) : word));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** The model's field values under their quoted column names, the id left out. */
    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                if (field.getName().equalsIgnoreCase("id")) continue;
                String column = quote(field.getName());
                Object value = field.get(model);
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number && sqlType(field.getType()).equals("real")) values.put(column, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(column, ((Number) value).longValue());
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
