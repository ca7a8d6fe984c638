package com.nd.yuanweather.activity.tools;

class UIGregorianLunarSwitchAty$1 implements Runnable {
    final UIGregorianLunarSwitchAty activity;

    UIGregorianLunarSwitchAty$1(final UIGregorianLunarSwitchAty aty) {
        this.activity = aty;
    }

    @Override
    public void run() {
        // Loads today's date into the picker in gregorian mode.
        this.activity.datePicker.setDate(0, this.activity.gregorianDate);
    }
}
