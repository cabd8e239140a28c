/*
 * Stand-in for GPUImage's brightness filter (see GPUImage.java): adds the brightness, from -1 to
 * 1, to each channel; 0 leaves it unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void adjustColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
