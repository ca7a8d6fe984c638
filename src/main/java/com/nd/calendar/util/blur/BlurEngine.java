package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class blurs Bitmaps. Simply create a new BlurEngine(Bitmap) to create a
 * BlurEngine with the given Bitmap as the source. Each blur method blurs the
 * source bitmap and returns the blurred bitmap.
 * 
 * These methods may return null when the method isn't available on the device
 * or some other problem prevented Blur from running the method.
 */
public class BlurEngine {
    /**
     * Sets both the pool size and the number of tasks per blur pass.
     */
    final static int processorCount = Runtime.getRuntime().availableProcessors();

    /**
     * Shared by every engine and never shut down in this class.
     */
    final static ExecutorService threadPool = Executors.newFixedThreadPool(processorCount);

    private final Bitmap source;

    private final BlurProcess processor;

    /**
     * Holds the bitmap from the latest blur call; each call overwrites it.
     */
    private Bitmap result;

    /**
     * Create a BlurEngine with the given source Bitmap to be blurred.
     * 
     * @param source The source Bitmap to blur.
     */
    public BlurEngine(Bitmap source) {
        this.source = source;
        processor = new JavaBlurProcess();
    }

    /**
     * Blur using JavaBlurProcess.
     * 
     * @param radius The radius to blur to.
     * @return The blurred bitmap.
     */
    public Bitmap blurWithProcessor(final int radius) {
        result = processor.blur(source, radius);
        return result;
    }

    /**
     * Blur using NativeBlurProcess.
     * 
     * @param radius The radius to blur to.
     * @return The blurred bitmap. May return null if the native blur failed.
     */
    public Bitmap blurNative(final int radius) {
        // Catching Error also turns native failures such as UnsatisfiedLinkError into null.
        try {
            result = new NativeBlurProcess().blur(source, radius);
            return result;
        }
        catch (Exception e) {
            return null;
        }
        catch (Error e) {
            return null;
        }
    }

}
