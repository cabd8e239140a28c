/*
 * Stand-in for GPUImage's contrast filter (see GPUImage.java): spreads each channel away from
 * mid-gray by the contrast factor; 1 leaves it unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void adjustColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 0.5f) * contrast + 0.5f;
        }
    }
}
