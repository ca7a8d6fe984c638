package com.nd.yuanweather.activity.tools;

import com.nd.yuanweather.R;

class UIGregorianLunarSwitchAty$2$1 implements Runnable {
    final UIGregorianLunarSwitchAty$2 task;
    final StringBuilder builderY;
    final StringBuilder builderN;

    UIGregorianLunarSwitchAty$2$1(final UIGregorianLunarSwitchAty$2 outerTask, final StringBuilder gregorianBuilder, final StringBuilder lunarBuilder) {
        this.task = outerTask;
        this.builderY = gregorianBuilder;
        this.builderN = lunarBuilder;
    }

    @Override
    public void run() {
        // One checked id shows the gregorian text first and the other shows the lunar text first.
        // Any other id, including none checked, leaves the result unchanged.
        switch(this.task.activity.switchGroup.getCheckedRadioButtonId()) {
            case R.id.type_gregorian: {
                this.task.activity.showResult(this.builderY.toString(), this.builderN.toString());
                break;
            }
            case R.id.type_lunar: {
                this.task.activity.showResult(this.builderN.toString(), this.builderY.toString());
                break;
            }
        }
    }
}
