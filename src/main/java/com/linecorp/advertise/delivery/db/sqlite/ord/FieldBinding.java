/*
 * Records how one Column-annotated field maps to a cursor column: the Field, the column name, its
 * type and whether it carries ReadOnly. Only field and column have getters, so type and readOnly
 * appear only in toString.
 */
package com.linecorp.advertise.delivery.db.sqlite.ord;

import java.lang.reflect.Field;

// NOTE: This class is Inner Utility Class.
final class FieldBinding {

    private Field field;
    private String column;
    private Class type;
    private boolean readOnly;

    public FieldBinding(
            Field field, String column,
            Class type, boolean isReadOnly) {
        this.field = field;
        this.column = column;
        this.type = type;
        this.readOnly = isReadOnly;
    }

    public final Field getField() {
        return field;
    }

    public final String getColumn() {
        return column;
    }

    @Override
    public final String toString() {
        return "BeanInfo{"
                + "field=" + field
                + ", column='" + column + '\''
                + ", type=" + type
                + ", isReadOnly=" + readOnly
                + '}';
    }
}
