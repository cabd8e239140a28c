/*
 * createFilterForType makes a fresh filter for each value of the six-value enum. A FilterAdjuster
 * wraps one such filter and turns a 0 to 100 seek bar value into that filter's own parameter by a
 * straight linear map. The adjuster picks the setter by the filter's runtime class, so a filter of
 * any other class is left unchanged.
 */
package com.telvinix.online.document.scanner.application.Utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Creates the six adjustment filters of the filter screen and maps its seek bar onto them.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SHARPEN, SATURATION, EXPOSURE, WHITE_BALANCE
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // A null type throws NullPointerException in the switch itself. The default branch is
        // reached only by an enum value that has no case here.
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            default:
                throw new IllegalArgumentException("No filter of type " + type);
        }
    }

    /**
     * Maps a seek bar value from 0 to 100 onto the filter's range: 0 and 100 are its two ends and
     * 50 leaves the image unchanged.
     */
    public static class FilterAdjuster {
        /**
         * The filter is held as given, so adjust changes the same instance that the caller renders
         * with.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // The percentage is not clamped, so a value outside 0 to 100 maps past the ends of a
            // range: contrast at 150 gives (2 - 0) * 150 / 100 = 3.0.
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -2.0f, 2.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Brightness at 25 gives (1 - -1) * 25 / 100 + -1 = -0.5, and white balance at 25
            // gives 6000 * 25 / 100 + 2000 = 3500.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
