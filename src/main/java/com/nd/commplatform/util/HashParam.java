package com.nd.commplatform.util;

import java.util.HashMap;

/** 
 * HashMap that ignores null keys and stores an empty string in place of a null value.
 */
public class HashParam<K, V> extends HashMap {
    
    public V putOrEmpty(K key, V value) {
        
        if (key == null) {
            return null;
        } else {
            if (value == null) {
                return (V) put(key, (V)"");
            } else {
                return (V) put(key, value);
            }
        }
    }

}
