// Stand-in for Huawei ML Kit: MLImageSegmentation, the result of an image segmentation.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    /**
     * The frame's image with its background pixels made transparent.
     */
    public Bitmap getForeground() {
        return foreground;
    }
}
