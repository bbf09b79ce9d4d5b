package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

public class ImageUtils {

    /**
     * The editor works on square pictures of this many pixels a side, so pictures of any size
     * come out alike in the GIF.
     */
    public static final int EDITOR_SIZE = 480;

    /**
     * Decodes the image file, or gives null when it can't be read.
     */
    public static Bitmap convertToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The picture at the editor's size; null stays null.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap) {
        return getScaledBitmap(bitmap, EDITOR_SIZE, EDITOR_SIZE);
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes a drawable at the largest power-of-two reduction that still covers reqWidth by
     * reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * A copy of the picture with the mark laid over it, its top left corner at the given point.
     */
    public static Bitmap watermark(Bitmap source, Bitmap mark, Point where) {
        return overlay(source, mark, where.x, where.y);
    }

    /**
     * The overlay, stretched to the image's size, laid over a copy of the image.
     */
    public static Bitmap getFramedBitmap(Bitmap overlay, Bitmap image) {
        if (overlay == null || image == null) {
            return null;
        }
        return overlay(image, getScaledBitmap(overlay, image.getWidth(), image.getHeight()), 0, 0);
    }

    /**
     * Source-over blending of top onto a copy of bottom, pixel by pixel; the parts of top that
     * fall outside bottom are left out.
     */
    private static Bitmap overlay(Bitmap bottom, Bitmap top, int left, int topEdge) {
        int width = bottom.getWidth();
        int height = bottom.getHeight();
        int[] result = new int[width * height];
        bottom.getPixels(result, 0, width, 0, 0, width, height);
        int[] upper = new int[top.getWidth() * top.getHeight()];
        top.getPixels(upper, 0, top.getWidth(), 0, 0, top.getWidth(), top.getHeight());
        for (int y = 0; y < top.getHeight(); y++) {
            for (int x = 0; x < top.getWidth(); x++) {
                int bx = x + left;
                int by = y + topEdge;
                if (bx >= 0 && by >= 0 && bx < width && by < height) {
                    int i = by * width + bx;
                    result[i] = blend(upper[y * top.getWidth() + x], result[i]);
                }
            }
        }
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int blend(int over, int under) {
        int a = Color.alpha(over);
        if (a == 255) {
            return over;
        }
        if (a == 0) {
            return under;
        }
        int underAlpha = Color.alpha(under) * (255 - a) / 255;
        int outAlpha = a + underAlpha;
        int r = (Color.red(over) * a + Color.red(under) * underAlpha) / outAlpha;
        int g = (Color.green(over) * a + Color.green(under) * underAlpha) / outAlpha;
        int b = (Color.blue(over) * a + Color.blue(under) * underAlpha) / outAlpha;
        return Color.argb(outAlpha, r, g, b);
    }
}
