/*
 * Opens the same news tabs as InfosActivity under its own activity class, started through start2.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.content.Intent;

public class NotifyInfosActivity extends InfosActivity {

    public static void start2(Context context) {
        context.startActivity(new Intent(context, NotifyInfosActivity.class));
    }
}
