package app.core.common.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size whose aspect ratio is closest to the view's (within 0.1), and
 * among those the one whose height is nearest; if none matches the ratio, the nearest height.
 */
public class CameraSizes {

    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double targetRatio = (double) Math.max(w, h) / Math.max(1, Math.min(w, h));
        int targetHeight = Math.min(w, h);
        Camera.Size optimal = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            if (Math.abs(ratio - targetRatio) > 0.1) continue;
            int diff = Math.abs(Math.min(size.width, size.height) - targetHeight);
            if (diff < minDiff) {
                optimal = size;
                minDiff = diff;
            }
        }
        if (optimal == null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(Math.min(size.width, size.height) - targetHeight);
                if (diff < minDiff) {
                    optimal = size;
                    minDiff = diff;
                }
            }
        }
        return optimal;
    }
}
