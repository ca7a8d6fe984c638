/*
 * Empty public class that declares no fields or methods.
 */
package com.nd.commplatform.uiparam;

public class UIParam{

}
