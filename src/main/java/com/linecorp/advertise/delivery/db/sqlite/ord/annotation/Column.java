package com.linecorp.advertise.delivery.db.sqlite.ord.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Carries the column name; kept at run time, where CursorMapper reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
