/*
 * Model class with a single protected flag, enabled, which starts as true.
 */
package com.nd.commplatform.uap.model;

public class NdActivityApp {
    protected boolean enabled = true;
    
}
