/*
 * Declares an empty final class with no fields or methods.
 */
package com.google.zxing.client.android.result.entity;

public final class EmptyResultEntityA {
}
