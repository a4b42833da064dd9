/*
 * Stand-in for LitePal's FluentQuery (see LitePal.java): where(...).order(...).find / findFirst.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = LitePal.quoteColumns(modelClass, conditions[0]);
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        String order = orderBy == null ? null : LitePal.quoteColumns(modelClass, orderBy);
        List<T> list = new ArrayList<>();
        List<Field> fields = LitePal.columns(modelClass);
        Cursor cursor = LitePal.database(modelClass).query(LitePal.quote(modelClass.getSimpleName()),
                null, where, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(read(modelClass, fields, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T read(Class<T> modelClass, List<Field> fields, Cursor cursor) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                String column = field.getName().equalsIgnoreCase("id") ? "id" : field.getName();
                int index = cursor.getColumnIndex(column);
                if (index < 0 || cursor.isNull(index)) continue;
                // Only strings, numbers and booleans are read here; fields of other types that
                // real LitePal stores, such as Date, keep their defaults.
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
            }
            ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
