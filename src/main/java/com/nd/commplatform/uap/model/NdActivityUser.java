/*
 * Empty model class that declares no fields or methods.
 */
package com.nd.commplatform.uap.model;

public class NdActivityUser {

}
