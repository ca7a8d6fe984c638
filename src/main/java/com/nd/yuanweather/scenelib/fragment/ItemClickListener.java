/*
 * Callback receiving the label and value of a clicked menu item.
 */
package com.nd.yuanweather.scenelib.fragment;

interface ItemClickListener {

    public void onItemClick(String label, String value);
}
