/*
 * Mutable holder for two int values in public fields.
 */
package com.nd.commplatform.util;

class IntPair {
    public int first;
    public int second;
    
    public IntPair(int f, int s) {
        first = f;
        second = s;
    }
}
