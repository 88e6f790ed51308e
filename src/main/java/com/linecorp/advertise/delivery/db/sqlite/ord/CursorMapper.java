/*
 * Turns the rows of a SQLite Cursor into a list of objects of a given class by reflection. The
 * first call for a class scans its declared fields for Column annotations and caches the resulting
 * bindings per class. Every call then creates one object per row and copies each bound column into
 * its field, choosing the getter by the field's Java type. Rows whose object cannot be constructed
 * are skipped, and a null or empty cursor gives an empty list. The cursor is read forward from its
 * current position and is left open for the caller to close.
 */
package com.linecorp.advertise.delivery.db.sqlite.ord;

import android.database.Cursor;

import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.Column;
import com.linecorp.advertise.delivery.db.sqlite.ord.annotation.ReadOnly;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cursor Mapper Helper.
 */
public final class CursorMapper {

    // thread-safe cache.
    private static final Map<Class, List<FieldBinding>> bindingCache =
            new ConcurrentHashMap<Class, List<FieldBinding>>();

    /**
     * Conversion method to do cursor-to-domain-obj-list mapping.
     */
    // NOTE: It assumes passing BeanClass supports default constructor.
    public static <T> List<T> mapCursor(
            final Cursor cursor,
            final Class<T> beanClass) {

        // step 1. Reflection to get field and column info.
        if (!bindingCache.containsKey(beanClass)) {
            // The list is put into the cache once it is filled, so a concurrent caller for the same
            // class never maps with it half built.
            final List<FieldBinding> bindings = new ArrayList<FieldBinding>();
            // Only fields declared on the class itself are seen, so inherited fields are not
            // mapped.
            for (Field field : beanClass.getDeclaredFields()) {
                final Column anno = field.getAnnotation(Column.class);
                if (anno != null) {
                    String column = anno.name();
                    // An empty Column name falls back to the field name, so a field id with a
                    // blank name maps to column "id".
                    if (column == null || column.length() == 0) {
                        column = field.getName();
                    }
                    // Access is opened here and stays open: threads mapping at once share these
                    // fields, so one closing it would fail another's set.
                    field.setAccessible(true);
                    try {
                        Class<?> fieldType = field.getType();
                        bindings.add(new FieldBinding(
                                field, column,
                                fieldType, field.isAnnotationPresent(ReadOnly.class)
                        ));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Two threads that miss the cache together may each build a list; the later put simply
            // replaces the earlier one with an equal list.
            bindingCache.put(beanClass, bindings);
        }

        // step 2. Cursor Mapping.
        final List<T> ret = new ArrayList<T>();
        // A count of 0 means no rows, so the bindings and the column map are never touched.
        if (cursor != null && cursor.getCount() > 0) {
            final List<FieldBinding> bindings = bindingCache.get(beanClass);
            if (bindings != null && bindings.size() != 0) {
                Map<String, Integer> columnPositionMap = null;
                while (cursor.moveToNext()) {
                    // create the instance
                    T bean = null;
                    try {
                        // Needs a no-argument constructor; any reflection failure leaves bean
                        // null, and that row is dropped below.
                        bean = beanClass.getDeclaredConstructor().newInstance();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    if (bean == null) {
                        continue;
                    }

                    // map the bean
                    if (columnPositionMap == null) {
                        // Built once and reused for every row.
                        columnPositionMap = new HashMap<String, Integer>();
                        for (int i = 0, ssize = cursor.getColumnCount(); i < ssize; i++) {
                            // Maps each column name to its index, for example ID to 0, createdTime
                            // to 1 and jsonData to 2 for a SELECT * on tblSendEvent.
                            columnPositionMap.put(cursor.getColumnName(i), i);
                        }
                    }
                    for (int i = 0, size = bindings.size(); i < size; i++) {
                        FieldBinding binding = bindings.get(i);
                        Field field = binding.getField();
                        field.setAccessible(true);
                        // The binding's column is looked up by name, so field order and column
                        // order need not match.
                        int columnPos = columnPositionMap.get(binding.getColumn());
                        if (columnPos != -1) {
                            try {
                                Class<?> columnType = field.getType();
                                // The field's declared type picks the Cursor getter, and each
                                // primitive shares a branch with its wrapper.
                                if (columnType == int.class || columnType == Integer.class) {
                                    field.set(bean, cursor.getInt(columnPos));

                                } else if (columnType == String.class) {
                                    field.set(bean, cursor.getString(columnPos));

                                } else if (columnType == long.class || columnType == Long.class) {
                                    // Long columns such as ID and createdTime on EventPayload land
                                    // here.
                                    field.set(bean, cursor.getLong(columnPos));

                                } else if (columnType == boolean.class || columnType == Boolean.class) {
                                    // A boolean field becomes true only when the column text is
                                    // exactly "true"; text such as "1" gives false.
                                    field.set(bean,
                                            cursor.getString(columnPos).equals(Boolean.TRUE.toString()));

                                } else if (columnType == double.class || columnType == Double.class) {
                                    field.set(bean, cursor.getDouble(columnPos));

                                } else if (columnType == float.class || columnType == Float.class) {
                                    field.set(bean, cursor.getFloat(columnPos));

                                } else if (columnType == short.class || columnType == Short.class) {
                                    field.set(bean, cursor.getShort(columnPos));

                                } else {
                                    // Cannot map.
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The bean is added even when some fields could not be set, leaving those
                    // fields at their defaults.
                    ret.add(bean);
                }
            }
        }
        return ret;
    }
}
