/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which no registry here serves
 * and whose OpenGL renderer needs a GPU. It stands in for the GPU renderer: the filters compute on
 * the CPU, per pixel, what their shaders would. Only the members the app calls are here.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Nothing to draw: there is no GL surface, and results come from getBitmapWithFilterApplied. */
    public void requestRender() {
    }

    /** Returns a new bitmap: the given one with the current filter applied. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
