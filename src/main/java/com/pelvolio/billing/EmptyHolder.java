/*
 * A final class with no fields or methods, so nothing in it runs.
 */
package com.pelvolio.billing;

public final class EmptyHolder {
}
