/*
 * Stand-in for GPUImage's saturation filter (see GPUImage.java): moves each pixel between its
 * luminance (0) and beyond its own colour (2); 1 leaves it unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1.0f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void adjustColor(float[] rgb) {
        float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = luminance + (rgb[c] - luminance) * saturation;
        }
    }
}
