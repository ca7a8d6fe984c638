/*
 * Empty subclass of NdActivityAddresser that adds no fields or methods.
 */
package com.nd.commplatform.uap.model;

public class NdActivityAddFriend
    extends NdActivityAddresser {
}
