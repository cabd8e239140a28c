/*
 * Stand-in for GPUImage's exposure filter (see GPUImage.java): multiplies each channel by 2 to the
 * power of the exposure; 0 leaves it unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float factor = 1.0f;

    public void setExposure(float exposure) {
        factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    void adjustColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] *= factor;
        }
    }
}
