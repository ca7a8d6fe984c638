/*
 * Declares an empty public class with no fields or methods.
 */
package com.nd.android.u.commoncall;

public class CommonCallBase{
}
