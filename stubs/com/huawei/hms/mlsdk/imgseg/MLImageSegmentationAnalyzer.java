// Stand-in for Huawei ML Kit: MLImageSegmentationAnalyzer. Instead of a model it takes the colour
// of the top-left pixel as the background: every pixel close to it becomes transparent, the rest
// is kept, in a new ARGB_8888 bitmap.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    /**
     * Largest difference per colour channel that still counts as background.
     */
    private static final int TOLERANCE = 32;

    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    /**
     * A frame that can't be read (no bitmap, or a recycled one) fails the task instead of throwing.
     */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return new Task<>(new MLImageSegmentation(foreground(frame.readBitmap())));
        } catch (RuntimeException e) {
            return new Task<>(e);
        }
    }

    /**
     * Nothing is held between frames, so there is nothing to release.
     */
    public void stop() throws IOException {
    }

    private static Bitmap foreground(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int corner = pixels[0];
        for (int i = 0; i < pixels.length; i++) {
            if (isClose(pixels[i], corner)) {
                pixels[i] = 0;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return foreground;
    }

    private static boolean isClose(int color, int corner) {
        return Math.abs(((color >> 16) & 0xff) - ((corner >> 16) & 0xff)) <= TOLERANCE
                && Math.abs(((color >> 8) & 0xff) - ((corner >> 8) & 0xff)) <= TOLERANCE
                && Math.abs((color & 0xff) - (corner & 0xff)) <= TOLERANCE;
    }
}
