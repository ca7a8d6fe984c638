package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The BlurProcess backed by native code.
 */
class NativeBlurProcess implements BlurProcess {
    /**
     * Set false when the blur library fails to load; blur then returns null.
     */
    private static boolean loaded = true;

    static {
        try {
            System.loadLibrary("blur");
        }
        catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    /**
     * @param b The Bitmap to blur
     * @param radius The radius to blur to
     * @param cores The number of jobs to create
     * @param index The number of this job, must be unique
     * @param step Must be 1 or 2, this is used to run the functions in parallel
     */
    static native void functionToBlur(Bitmap b, int radius, int cores, int index, int step);

    @Override
    public Bitmap blur(final Bitmap original, float radius) {
        if (!loaded) {
            return null;
        }

        // Copy it over...bah
        final Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);

        // The mutable ARGB_8888 copy is blurred, leaving the original as is; each pass gets one
        // task per core.
        final int cores = BlurEngine.processorCount;

        ArrayList<BlurTask> horizontal = new ArrayList<BlurTask>(cores);
        ArrayList<BlurTask> vertical = new ArrayList<BlurTask>(cores);
        for (int i = 0; i < cores; i++) {
            // Radius is truncated, e.g. 2.9 blurs with 2.
            horizontal.add(new BlurTask(result, (int) radius, cores, i, 1));
            vertical.add(new BlurTask(result, (int) radius, cores, i, 2));
        }

        try {
            BlurEngine.threadPool.invokeAll(horizontal);
        }
        catch (InterruptedException e) {
            return null;
        }

        // invokeAll waits for every horizontal task, so the vertical pass never starts on a
        // half-done bitmap.
        try {
            BlurEngine.threadPool.invokeAll(vertical);
        }
        catch (InterruptedException e) {
            return null;
        }

        return result;
    }
}
