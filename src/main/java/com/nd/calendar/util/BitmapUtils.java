/*
 * Decodes images from files, raw resources and assets at a reduced size, and crops, blurs,
 * square-thumbnails and JPEG-encodes bitmaps. Sampled decoding runs a bounds-only pass, derives a
 * ratio from the source's shorter side, decodes with that ratio truncated to an integer
 * inSampleSize, then scales the decoded bitmap by the ratio recomputed on its real size.
 * Intermediate bitmaps are recycled when they are not the returned object, so callers compare
 * identity before recycling. Out-of-memory and I/O failures in the decode paths are printed and
 * give null, while the crop gives back its input.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.nd.calendar.util.blur.BlurEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 剪切图片
     *
     * @param heightAlignment   0:top 1:center 2:bottom
     */
    private static Bitmap cropBitmap(Bitmap b, int destinationWidth,
                                     int destinationHeight, int heightAlignment) {
        try {
            int width = b.getWidth();
            int height = b.getHeight();

            // When the size already matches, the same instance is returned and nothing is copied.
            if (width != destinationWidth || destinationHeight != height) {
                float sx = ((float) width / (float) height);
                float sy = ((float) destinationWidth / (float) destinationHeight);

                int xValue = 0;
                int yValue = 0;
                // A source wider than the target aspect keeps its full height and is trimmed
                // equally left and right. For 400x200 to 100x100: sx 2 > sy 1, newwidth =
                // 200*100/100 = 200, xValue = (400-200)/2 = 100.
                if (sx > sy) {
                    int newwidth = height * destinationWidth / destinationHeight;
                    xValue = (b.getWidth() - newwidth) / 2;
                    width = newwidth;
                } else {
                    // Otherwise the full width is kept and only the height is trimmed. For 200x400
                    // to 100x100: newheight = 200, so alignment 2 gives yValue 200 and the default
                    // gives 100.
                    int newheight = width * destinationHeight / destinationWidth;
                    switch (heightAlignment) {
                        case 0:
                            yValue = 0;
                            break;
                        case 2:
                            yValue = b.getHeight() - newheight;
                            break;
                        default:
                            yValue = (b.getHeight() - newheight) / 2;
                            break;
                    }
                    height = newheight;
                }

                // The output has the cropped source size, not the destination size; only the
                // aspect ratio is matched here, and scaling is left to the caller.
                Bitmap bmp = Bitmap.createBitmap(width, height, b.getConfig());
                Canvas can = new Canvas();
                can.setBitmap(bmp);
                can.drawBitmap(b, new Rect(xValue, yValue, xValue + width,
                                yValue + height),
                        new Rect(0, 0, width, height), null);// 画出截取的图片

                can.save();
                try {
                    // Detaches the canvas from the new bitmap; a failure here is only printed and
                    // the bitmap is still returned.
                    can.setBitmap(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bmp;
            }
            return b;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an error, returning the original bitmap unchanged.
        return b;
    }


    public static BitmapDrawable loadDrawable(Context context, int res, int inSampleSize) {
        InputStream is = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = inSampleSize;

            is = context.getResources().openRawResource(res);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap decodeSampledFile(File path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // A missing file returns null without any decoding.
        if (path.exists()) {
            Bitmap bitmap_temp = null;
            FileInputStream fis = null;
            try {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;

                // 获取Bitmap资源的宽和高
                decodeOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixel
                // memory is allocated.
                BitmapFactory.decodeFile(path.getAbsolutePath(), decodeOptions);

                float factor = computeOptionsScale(decodeOptions, reqWidth, reqHeight);
                decodeOptions.inJustDecodeBounds = false;
                if (factor > 1.0f) {
                    // The float ratio is truncated, so 3.7 asks for a sample size of 3; a ratio of
                    // 1 or below decodes at full size.
                    decodeOptions.inSampleSize = (int) (factor);
                }

                fis = new FileInputStream(path);
                bitmap_temp = BitmapFactory.decodeStream(fis, null, decodeOptions);

                // Closes the remaining gap between the sampled size and the request. For 1000x800
                // with a 200x200 request the ratio is 800/200 = 4, the decode gives 250x200, and
                // the rescale ratio is 1.
                bitmap = scaleBitmap(reqWidth, reqHeight, bitmap_temp);
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The sampled bitmap is recycled only when scaleBitmap made a new one from it.
                if (bitmap_temp != null && bitmap_temp != bitmap) {
                    bitmap_temp.recycle();
                }
            }
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(int reqWidth, int reqHeight, Bitmap bitmap_temp) {
        Bitmap bitmap = null;
        if (bitmap_temp != null) {
            float widthFactor = 1.0f;
            float heightFactor = 1.0f;
            // The ratio is taken from the decoded size, not the original, so it is near 1 after
            // sampling.
            float factor = computeScaleRatio(reqWidth, reqHeight, bitmap_temp.getWidth(), bitmap_temp.getHeight());

            // A ratio of exactly 1 returns the same instance. A ratio below 1 enlarges: 100x80
            // with a 200x200 request gives 80/200 = 0.4 and a scale of 2.5, so the result is
            // 250x200.
            if (factor != 1.0f) {
                widthFactor = 1.0f / factor;
                heightFactor = 1.0f / factor;
                Matrix matrix = new Matrix();
                // One factor is used for both axes, so the aspect ratio is kept.
                matrix.setScale(widthFactor, heightFactor);

                bitmap = Bitmap.createBitmap(bitmap_temp, 0, 0, bitmap_temp.getWidth(),
                        bitmap_temp.getHeight(), matrix, true);
            } else {
                bitmap = bitmap_temp;
            }
        }
        return bitmap;
    }

    private static float computeOptionsScale(BitmapFactory.Options options,
                                             int dstWidth, int dstHeight) {
        return computeScaleRatio(dstWidth, dstHeight, options.outWidth, options.outHeight);
    }

    private static float computeScaleRatio(float dstWidth, float dstHeight,
                                           int srcWidth, int srcHeight) {
        float destRatio;
        // Only the shorter source side is compared with its matching requested side, so the result
        // covers the request on that side. Landscape uses the heights; portrait and square use the
        // widths.
        if (srcWidth > srcHeight) {
            destRatio = srcHeight / dstHeight;
        } else {
            destRatio = srcWidth / dstWidth;
        }
        // A zero source side, such as bounds that were never read, gives 0, which is turned into 1
        // so that no scaling happens.
        if (destRatio == 0) {
            destRatio = 1.0f;
        }

        return destRatio;
    }

    private static Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        Bitmap temp = null;
        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;

            // 获取Bitmap资源的宽和高
            decodeOptions.inJustDecodeBounds = true;
            // The bounds pass reads the stream; it is rewound for the decode, as the file variant reopens its file.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(is, null, decodeOptions);
            is.reset();

            float factor = computeOptionsScale(decodeOptions, reqWidth, reqHeight);
            decodeOptions.inJustDecodeBounds = false;
            if (factor > 1.0f) {
                decodeOptions.inSampleSize = (int) (factor);
            }

            temp = BitmapFactory.decodeStream(is, null, decodeOptions);

            bitmap = scaleBitmap(reqWidth, reqHeight, temp);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The decoded bitmap is recycled only when a scaled copy replaced it.
            if (temp != null && temp != bitmap) {
                temp.recycle();
            }
        }
        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int id, int reqWidth, int reqHeight) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(id);

            // openRawResource is outside any catch here, so a bad resource id throws to the
            // caller; decode errors are handled inside decodeSampledStream.
            return decodeSampledStream(is, reqWidth, reqHeight);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap decodeAsset(Context context, String name, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            bitmap = decodeSampledStream(is, reqWidth, reqHeight);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    public static Bitmap decodeSampledPath(String path, int reqWidth, int reqHeight) {
        return decodeSampledFile(new File(path), reqWidth, reqHeight);
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is 80 on the 0–100 scale; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
        }
        return data;
    }


    public static BitmapFactory.Options loadBoundsOptions(Context mContext, int res) {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            is = mContext.getResources().openRawResource(res);

            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;

            // A bounds-only decode fills the size fields in options; the bitmap check only guards
            // against a non-null result.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // Options are returned even when opening or decoding failed, holding whatever the decoder
        // filled in.
        return options;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int blurRadius) {
        Bitmap axial = null;
        // The blur runs on a copy at one third of the size, so the result is smaller than the
        // input. Integer division makes any side under 3 pixels zero, which createScaledBitmap
        // rejects.
        Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
        try {
            axial = new BlurEngine(smallerBitmap).blurNative(blurRadius);
            // A null native result, a missing native library or a failed native init all fall back
            // to blurSmall on the full-size original.
            if (axial == null) {
                axial = blurSmall(bitmap, blurRadius);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            axial = blurSmall(bitmap, blurRadius);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            axial = blurSmall(bitmap, blurRadius);
        } finally {
            if (smallerBitmap != null) {
                // The one-third copy is always recycled, even on fallback.
                smallerBitmap.recycle();
            }
        }

        return axial;
    }

    private static Bitmap blurSmall(Bitmap bitmap, int blurRadius) {
        Bitmap smallerBitmap = null;
        try {
            // Uses a one-tenth copy, so the fallback result is smaller still; sides under 10
            // pixels give zero.
            smallerBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, true);
            BlurEngine blurEngine = new BlurEngine(smallerBitmap);
            return blurEngine.blurWithProcessor(blurRadius);
        } finally {
            if (smallerBitmap != null) {
                smallerBitmap.recycle();
            }
        }
    }

    public static Bitmap thumbnailSquare(Bitmap bitmap , int squareSize) {
        int destinationWidth = 0;
        int destinationHeight = 0;

        // Scales the shorter side to squareSize and the longer one in proportion. For 400x200 with
        // size 100: 200x100, which the centre crop trims to 100x100 from x 50.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            destinationWidth = bitmap.getWidth() * squareSize / bitmap.getHeight();
            destinationHeight = squareSize;
        } else {
            destinationHeight = bitmap.getHeight() * squareSize / bitmap.getWidth();
            destinationWidth = squareSize;
        }
        Bitmap resizeBitmap = scaleBitmap(destinationWidth, destinationHeight, bitmap);

        // Crop bitmap
        Bitmap cropBitmap = cropBitmap(resizeBitmap, squareSize, squareSize, 1);
        // The scaled copy is recycled only when it is neither the returned crop nor the caller's
        // own bitmap.
        if (cropBitmap != resizeBitmap && resizeBitmap != bitmap) {
            resizeBitmap.recycle();
        }
        return cropBitmap;
    }


}
