/*
 * Marker annotation with no members and no retention policy declared.
 */
package com.linecorp.advertise.delivery.db.sqlite.ord.annotation;

public @interface Table {
}
