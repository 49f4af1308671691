// Stand-in for CameraX: ImageAnalysis, the use case that hands frames to an analyser. Nothing
// sets an analyser, so it does nothing here.
package androidx.camera.core;

public final class ImageAnalysis extends UseCase {

    private ImageAnalysis() {
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
