/*
 * Declares an empty class; it holds no fields or methods.
 */
package com.nd.commplatform.constant;

public class ConstantErrorCode {

}
