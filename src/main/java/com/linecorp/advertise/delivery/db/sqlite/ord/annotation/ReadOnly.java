package com.linecorp.advertise.delivery.db.sqlite.ord.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a mapped field that CursorMapper records as read-only.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReadOnly {
}
