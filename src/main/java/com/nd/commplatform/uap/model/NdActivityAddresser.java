/*
 * Empty base class, extended by NdActivityAddFriend and NdActivityOpApp.
 */
package com.nd.commplatform.uap.model;

public class NdActivityAddresser {
}
