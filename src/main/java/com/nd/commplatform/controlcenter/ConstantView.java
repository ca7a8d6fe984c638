/*
 * Declares an empty interface with no constants or methods.
 */
package com.nd.commplatform.controlcenter;

public interface ConstantView {

}
