/*
 * Holds one attribute array, HlTypeColors, which has zero elements.
 */
package com.nd.calendar;

public final class R$styleable {
    /**
     * Looping over this array does nothing, and indexing it at any position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] HlTypeColors = new int[0];
}
