/*
 * Receives the id and nickname of the forward target chosen in IMForwardActivity.
 */
package com.nd.yuanweather.im.activity;

public interface OnTargetChosenListener {

    public void onTargetChosen(long targetId,String targetNickname);

}
