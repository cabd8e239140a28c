/*
 * Stand-in for GPUImage's sharpen filter (see GPUImage.java): a 3x3 kernel that weighs each pixel
 * by 1 + 4 * sharpness against its four neighbours; 0 leaves the image unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Reads neighbours from an untouched copy, so results never feed later pixels; past the edge, the
 * border pixel stands in as neighbour.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0.0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        if (sharpness == 0.0f) {
            return;
        }
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int left = source[y * width + Math.max(x - 1, 0)];
                int right = source[y * width + Math.min(x + 1, width - 1)];
                int top = source[Math.max(y - 1, 0) * width + x];
                int bottom = source[Math.min(y + 1, height - 1) * width + x];
                int result = source[i] & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float sum = ((left >> shift) & 0xff) + ((right >> shift) & 0xff)
                            + ((top >> shift) & 0xff) + ((bottom >> shift) & 0xff);
                    float value = ((source[i] >> shift) & 0xff) * (1 + 4 * sharpness) - sum * sharpness;
                    result |= channel(value / 255f) << shift;
                }
                pixels[i] = result;
            }
        }
    }
}
