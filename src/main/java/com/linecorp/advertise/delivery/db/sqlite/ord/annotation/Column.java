package com.linecorp.advertise.delivery.db.sqlite.ord.annotation;

/**
 * Carries the column name; default retention keeps it out of run time reflection.
 */
public @interface Column {
    String name();
}
