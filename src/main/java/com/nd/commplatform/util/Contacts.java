/*
 * Empty public class that declares no fields or methods.
 */
package com.nd.commplatform.util;

public class Contacts {
}
