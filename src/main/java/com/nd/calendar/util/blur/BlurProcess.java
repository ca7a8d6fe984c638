/*
 * Blurs a bitmap by a radius and returns the result.
 */
package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

interface BlurProcess {
    Bitmap blur(Bitmap original, float radius);
}
