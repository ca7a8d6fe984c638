package com.nd.commplatform.util;

import java.util.HashMap;

/** 
 * HashMap that ignores null keys and stores an empty string in place of a null value.
 */
public class HashParam<K, V> extends HashMap {
    
    public HashParam<K, V> putOrEmpty(K key, V value) {
        
        if (key == null) {
            return this;
        } else {
            if (value == null) {
                put(key, (V)"");
            } else {
                put(key, value);
            }
        }
        return this;
    }

}
