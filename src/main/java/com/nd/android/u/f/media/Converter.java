/*
 * Declares a single hook that converts one object into another.
 */
package com.nd.android.u.f.media;

public interface Converter {
    public Object convert(Object data);
}
