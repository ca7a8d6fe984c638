/*
 * An Observable subclass that adds only the shared constant DEFAULT_STATE, 1.
 */
package com.nd.android.u.callback;

import java.util.Observable;

public class StatusObservable extends Observable {
    public static final Integer DEFAULT_STATE = 1;
}
