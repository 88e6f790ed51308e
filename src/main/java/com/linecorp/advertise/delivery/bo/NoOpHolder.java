/*
 * Empty final class with no members or behaviour of its own.
 */
package com.linecorp.advertise.delivery.bo;

final class NoOpHolder {

}
