/*
 * Four unnamed action slots, implemented differently by each user home action class.
 */
package com.nd.yuanweather.scenelib.activity.user;

interface UserActionListener {
    public abstract void onFirstOption();
    public abstract void onSecondOption();
    public abstract void onThirdOption();
    public abstract void onFourthOption();
}
