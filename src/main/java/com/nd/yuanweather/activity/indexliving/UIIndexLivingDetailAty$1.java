package com.nd.yuanweather.activity.indexliving;

class UIIndexLivingDetailAty$1   implements Runnable{
	final UIIndexLivingDetailAty activity;

	UIIndexLivingDetailAty$1(UIIndexLivingDetailAty activity) {
        this.activity = activity;
    }

	@Override
    public void run() {
		// Runs the deferred data load on the UI thread.
		activity.loadIndexData();
    }}
