/*
 * Stand-in for GPUImage's white balance filter (see GPUImage.java): blends each pixel towards a
 * warm overlay of itself for temperatures above 5000 K and away from it below; 5000 leaves it
 * unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private static final float[] WARM = {0.93f, 0.54f, 0.0f};
    /** How far each pixel moves towards its warm overlay; 0 at 5000 K. */
    private float amount = 0.0f;

    public void setTemperature(float temperature) {
        amount = temperature < 5000 ? 0.0004f * (temperature - 5000) : 0.00006f * (temperature - 5000);
    }

    @Override
    void adjustColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            float warm = rgb[c] < 0.5f ? 2 * rgb[c] * WARM[c] : 1 - 2 * (1 - rgb[c]) * (1 - WARM[c]);
            rgb[c] += (warm - rgb[c]) * amount;
        }
    }
}
