package com.telvinix.online.document.scanner.application.Processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Effects of the effects screen. The screen clears the view's image after the first effect and
 * shows each result as the view's background, so the helper takes the original from the view
 * while it still shows its own picture and works from the kept one after that. The static state
 * is reset by EffectActivity.BackScreen.
 */
public class ImageViewHelper_Effect extends AsyncTask<Bitmap, Void, Bitmap> {

    public static Bitmap bw, bw_left, gc, ori, original_save;
    public static int rotate_left, rotate_right;
    /**
     * The effect last applied: -1 none, 0 original, 1 grayscale, 2 black and white.
     */
    public static int status = -1;

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        if (original_save == null) {
            original_save = bitmaps[0].copy(Bitmap.Config.ARGB_8888, false);
        }
        return bitmaps[0];
    }

    public Bitmap convertToOriginal(ImageView imageView, Context context) {
        ori = original(imageView).copy(Bitmap.Config.ARGB_8888, false);
        status = 0;
        return ori;
    }

    public Bitmap convertToGrayScale(ImageView imageView, Context context) {
        Bitmap source = original(imageView);
        gc = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gc).drawBitmap(source, 0, 0, paint);
        status = 1;
        return gc;
    }

    /**
     * Each pixel turns black or white by its luminance.
     */
    public Bitmap convertToBlackAndWhite(ImageView imageView, Context context) {
        Bitmap source = original(imageView);
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int luminance = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
            pixels[i] = (p & 0xff000000) | (luminance < 128 ? 0 : 0xffffff);
        }
        bw = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        status = 2;
        return bw;
    }

    /**
     * The picture the view shows while it still has its own image, which is then kept; else the
     * kept original.
     */
    private static Bitmap original(ImageView imageView) {
        if (original_save == null || imageView.getDrawable() != null) {
            imageView.buildDrawingCache();
            original_save = imageView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        }
        return original_save;
    }
}
