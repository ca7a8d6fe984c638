/*
 * Click listener whose onClick does nothing.
 */
package com.nd.yuanweather.activity;

import android.view.View;

final class UpdateHelper$12 implements android.view.View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
