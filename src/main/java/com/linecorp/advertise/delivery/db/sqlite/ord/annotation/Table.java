package com.linecorp.advertise.delivery.db.sqlite.ord.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation, kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
}
