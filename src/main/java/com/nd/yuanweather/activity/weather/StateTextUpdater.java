/*
 * Resets the owner's update state to 0 and then shows the state text, which is read only after
 * that reset.
 */
package com.nd.yuanweather.activity.weather;

/***
 * 重置更新状态并刷新状态文字
 */
class StateTextUpdater implements Runnable {
    final WeatherView owner;

    StateTextUpdater(final WeatherView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stateView.setUpdateState(0);
        owner.setStateText(owner.stateView.getStateText());
    }
}
