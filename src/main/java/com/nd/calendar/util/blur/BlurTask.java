/*
 * Wraps one native blur job as a Callable so it can run on an executor. Each task holds the
 * bitmap, radius, worker count, its own index and the pass number. call hands these to
 * NativeBlurProcess.functionToBlur and returns null.
 */
package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

class BlurTask implements Callable<Void> {
    private final Bitmap bitmap;

    private final int radius;

    private final int workerCount;

    private final int index;

    private final int pass;

    public BlurTask(final Bitmap bitmap, final int radius, final int workerCount, final int index,
            final int pass) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.workerCount = workerCount;
        this.index = index;
        this.pass = pass;
    }

    public Void call() {
        NativeBlurProcess.functionToBlur(this.bitmap, this.radius,
                this.workerCount, this.index,
                this.pass);
        return null;
    }
}
