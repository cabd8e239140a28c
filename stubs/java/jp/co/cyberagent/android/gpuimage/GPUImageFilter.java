/*
 * Stand-in for GPUImage's base filter (see GPUImage.java): it leaves the pixels as they are.
 * A colour filter overrides adjustColor, which gets each pixel's red, green and blue from 0 to 1.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Filters the ARGB pixels of a width x height image in place. */
    void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xff) / 255f;
            rgb[1] = ((p >> 8) & 0xff) / 255f;
            rgb[2] = (p & 0xff) / 255f;
            adjustColor(rgb);
            pixels[i] = (p & 0xff000000) | (channel(rgb[0]) << 16) | (channel(rgb[1]) << 8) | channel(rgb[2]);
        }
    }

    void adjustColor(float[] rgb) {
    }

    static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
