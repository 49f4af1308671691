/*
 * An image editor screen: a photo comes from the CameraX front or back lens or from the gallery,
 * goes through a crop screen, and is then shown in a DrawingView where the user can erase or
 * restore pixels, zoom, pan and rotate. Stickers and text overlays sit on top, and saving renders
 * rl_sub_main to a PNG on a white background. The activity, the nested DrawingView and the
 * listener classes share state through static fields: drawingView, the drawnPaths/undonePaths
 * stroke stacks, and the sticker layouts. They also share BitmapHolder.bitmap, which DrawingView
 * uses as the base image for redraws and repairs. onCreate wires the views, and the first layout
 * pass that sees a size starts the camera. Results from the gallery (1), sticker (501), text (502)
 * and crop (503) screens all come back through onActivityResult.
 */
package best.edtphoto.patiyala_photo_suit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import best.edtphoto.patiyala_photo_suit.PhotoSticker.DrawableSticker;
import best.edtphoto.patiyala_photo_suit.PhotoSticker.StickerView;
import best.photo.cutshape.Best_Photo_CropPictureActivity;
import best.photo.cutshape.BitmapHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Best_Photo_HomeActivity extends AppCompatActivity implements View.OnClickListener, TextStickerView.TextStickerListener {
    /**
     * Relative path joined with the selected asset name and passed to loadStoredBitmap in onCreate
     * and onResume to load the frame image shown in zoomView.
     */
    public static String folderPath = "/psuit/patiala_suit";
    /**
     * Committed eraser or repair strokes, oldest first. DrawingView.redrawPaths replays them over
     * BitmapHolder.bitmap, and undo moves the last one to undonePaths. The field is static so the
     * nested view and the listener classes reach the same list; both the constructor and onCreate
     * replace it with an empty list.
     */
    public static ArrayList<DrawnPath> drawnPaths;
    public static FrameLayout textStickerLayout;
    public static DrawingView drawingView;
    public static StickerView stickerView;
    public static boolean editingText;
    /**
     * Strokes removed by undo, newest last, so redo can restore them in reverse order. A new
     * stroke starting in draw mode clears this list, so redo only works directly after undo.
     */
    public static ArrayList<DrawnPath> undonePaths;
    /**
     * When set, onResume clears it and runs onCreate again, which rebuilds every view reference
     * and empties the stroke stacks.
     */
    public static boolean recreateOnResume;
    RelativeLayout rl_sub_main;
    Best_Photo_ZoomView zoomView;
    ImageView toggleButton;
    int viewWidth;
    int viewHeight;
    boolean cameraActive;
    BitmapFactory.Options decodeOptions;
    /**
     * True while an edited image is on screen. The capture button asks for confirmation before
     * discarding it, and onActivityResult uses it to decide whether to keep the current image or
     * rebuild the screen after a cancelled pick or crop.
     */
    boolean hasImage;
    PowerManager.WakeLock wakeLock;
    SharedPreferences prefs;
    ImageView resetButton;
    ImageView repairButton;
    ImageView redoButton;
    ImageView undoButton;
    ImageView zoomButton;
    SeekBar eraserSeekBar;
    SeekBar cursorSeekBar;
    LinearLayout eraserSeekBarLayout;
    LinearLayout eraseOptionsLayout;
    LinearLayout eraseViewParent;
    boolean busy;
    boolean repairMode;
    PreviewView cameraPreview;
    ImageView flipButton;
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    File tempFile;
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    ImageView imageView;
    ImageView captureButton;
    ImageView cropButton;
    ImageView eraseButton;
    ImageView addTextButton;
    ImageView addEmojiButton;
    Bitmap flattenedBitmap;
    /**
     * Snapshot of rl_sub_main taken in SaveImageTask.onPreExecute, read by saveBitmapToFile and
     * recycled in onPause together with flattenedBitmap.
     */
    Bitmap capturedBitmap;
    Canvas flattenCanvas;
    Matrix translateMatrix = new Matrix();
    Matrix resetMatrix = new Matrix();
    /**
     * Gates the crop, erase and save actions and the back-press confirmation. It is set once a
     * captured or cropped image is placed in the DrawingView, and cleared when the screen falls
     * back to the camera preview.
     */
    boolean imageReady = false;
    String adLogTag = "Full_ads";
    boolean flipped = false;
    /**
     * Holds a code from getExifRotation, not an EXIF tag value: 1 and 2 mean horizontal and
     * vertical flips, 90, 180 and 270 are degrees, and -1 means no change.
     */
    int exifOrientation = -1;
    /**
     * The CameraX lens facing, front at start; front-lens captures are mirrored.
     */
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    /**
     * A single thread receives the takePicture callbacks, so captures are handled one at a time;
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The stroke stacks are static, so creating a new activity instance empties the history left
     * by any earlier instance before onCreate runs.
     */
    public Best_Photo_HomeActivity() {
        drawnPaths = new ArrayList<>();
        undonePaths = new ArrayList<>();
    }

    /**
     * Called from every onResume, so a fresh ad is requested each time the screen returns. On
     * failure the field is set to null, which makes showInterstitialAd log instead of showing a
     * stale ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(Best_Photo_HomeActivity.this.adLogTag, loadAdError.getMessage());
                Best_Photo_HomeActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Best_Photo_HomeActivity.this.interstitialAd = interstitialAd;
                Log.i(Best_Photo_HomeActivity.this.adLogTag, "onAdLoaded");
            }
        });
    }

    public static int readExifOrientation(String path) {
        try {
            new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Bitmap.createBitmap with a rotation matrix sizes the result to the rotated bounds, so a 90
     * or 270 degree turn of a 400x300 image yields 300x400. Filtering is on to smooth the
     * resampling.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Runs on the SaveImageTask background thread on capturedBitmap, which onPreExecute takes from
     * rl_sub_main's drawing cache on the UI thread. Returns false when the PNG is not written.
     */
    private boolean saveBitmapToFile(File file) {
        // An old file at the same path is removed first. The name carries a millisecond timestamp
        // from onPreExecute, so in practice this matters only for two saves in the same
        // millisecond.
        if (file.exists()) {
            file.delete();
        }
        try {
            flattenedBitmap = Bitmap.createBitmap(capturedBitmap.getWidth(), capturedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            flattenCanvas = new Canvas(flattenedBitmap);
            translateMatrix.postTranslate(0.0f, 20.0f);
            // Painting white before the snapshot means pixels the eraser cleared (fully
            // transparent) come out white in the PNG instead of keeping their alpha.
            flattenCanvas.drawColor(Color.WHITE);
            flattenCanvas.drawBitmap(capturedBitmap, 0.0f, 0.0f, null);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // A false return from compress reports an encoding failure. The try-with-resources
                // still closes the stream, and the caller turns false into the "Saving failed"
                // toast.
                if (!flattenedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    return false;
                }
                fileOutputStream.flush();
            }
            // The media scan makes the new PNG visible to gallery apps. It is asynchronous and its
            // result is not awaited before returning true.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called right after the share screen is started, on a successful save. If no ad has loaded,
     * nothing is shown and the activity still finishes.
     */
    private void showInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Each call fetches the provider future again. The listener runs on the main executor because
     * bindCameraUseCases touches views and binds to this activity's lifecycle, which CameraX
     * requires on the main thread. The lens toggle and the capture reset both call this to rebind.
     */
    private void startCamera() {
        this.cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        this.cameraProviderFuture.addListener(() -> Best_Photo_HomeActivity.this.onCameraProviderReady(), ContextCompat.getMainExecutor(this));
    }

    /**
     * Decodes the picked image in two passes. The first, with inJustDecodeBounds, only reads the
     * dimensions; the second decodes with a sample size chosen from them. Each pass opens its own
     * stream because the first one is consumed. Any exception, including a missing stream or a
     * zero max size, yields null.
     */
    public static Bitmap decodeSampledBitmap(Context context, Intent intent, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        try {
            InputStream openInputStream = context.getContentResolver().openInputStream(intent.getData());
            BitmapFactory.decodeStream(openInputStream, null, options);
            if (openInputStream != null) {
                openInputStream.close();
            }
            int width = options.outWidth;
            int height = options.outHeight;
            // For landscape or square images wider than maxWidth, the sample size is the integer
            // ratio. Example: width 4000, maxWidth 1080 gives 3, which BitmapFactory rounds down
            // to the nearest power of two, so 2.
            if (!(width < height || width <= maxWidth)) {
                sampleSize = width / maxWidth;
            }
            // For tall portrait images the exponent is log2(height/maxHeight) rounded to the
            // nearest integer. Example: 4000 against 1920 gives a ratio of about 2.08, log2 ≈
            // 1.06, which rounds to 1, so the sample size is 2; 8000 gives log2 ≈ 2.06, so 4. A
            // portrait image within maxHeight keeps a sample size of 1.
            if (height > width && height > maxHeight) {
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) maxHeight / height) / Math.log(0.5d)));
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            InputStream openInputStream2 = context.getContentResolver().openInputStream(intent.getData());
            Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options2);
            if (openInputStream2 != null) {
                openInputStream2.close();
            }
            return decodeStream;
        } catch (Exception ignored) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private Bitmap loadBitmapFromIntent(Intent intent) {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Bitmap decodeSampledBitmap = decodeSampledBitmap(this, intent, point.x, point.y);
        if (decodeSampledBitmap != null) {
            try {
                Uri data = intent.getData();
                String realPathFromUri = getRealPathFromUri(data);
                if (realPathFromUri == null) {
                    realPathFromUri = data.getPath();
                }
                if (realPathFromUri != null) {
                    int readExifOrientation = readExifOrientation(realPathFromUri);
                    if (readExifOrientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) readExifOrientation);
                        decodeSampledBitmap = Bitmap.createBitmap(decodeSampledBitmap, 0, 0, decodeSampledBitmap.getWidth(), decodeSampledBitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodeSampledBitmap;
    }

    /**
     * preScale by -1 on an axis mirrors it, and createBitmap shifts the result back into positive
     * bounds, so the output has the same size as the source. Two horizontal flips restore the
     * original, which the flip button relies on.
     */
    static Bitmap flipBitmap(Bitmap source, boolean isHorizontal, boolean isVertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(isHorizontal ? -1.0f : 1.0f, isVertical ? -1.0f : 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap loadStoredBitmap(String str) {
        // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, so
        // zoomView can receive null before any asset has been stored.
        return BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + str);
    }

    private void resetIconUnpressed() {
        this.resetButton.setImageResource(R.drawable.icon5_unpresed);
    }

    /**
     * Posted 200 ms after the crop result. The try guards against a preview view that is not yet
     * set.
     */
    private void hideCameraPreview() {
        try {
            this.cameraPreview.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    private void navigateToFirstScreen(DialogInterface dialog, int which) {
        startActivity(new Intent(getApplicationContext(), Best_Photo_AppFirstActivity.class));
        finish();
    }

    /**
     * Clears both stroke stacks and redraws the untouched base, then switches the view back into
     * eraser mode. The reset icon shows as pressed for 100 ms as feedback.
     */
    private void resetImage(View view) {
        try {
            this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
            this.undoButton.setImageResource(R.drawable.icon3_unpresed);
            this.resetButton.setImageResource(R.drawable.icon5_presed);
            this.redoButton.setImageResource(R.drawable.icon4_unpresed);
            this.repairButton.setImageResource(R.drawable.icon6_unpresed);
            this.repairMode = false;
            drawingView.resetDrawing();
            this.eraserSeekBarLayout.setVisibility(View.VISIBLE);
            drawingView.enableEraser();
            this.eraseOptionsLayout.setVisibility(View.VISIBLE);
            // enableEraser has just set draw mode, so this re-inverts the current zoom matrix.
            // Strokes from now on then map from screen to bitmap coordinates for the image's
            // present position and scale.
            if (drawingView.isDrawMode() && drawingView.bitmap != null) {
                drawingView.imageMatrix.invert(drawingView.inverseMatrix);
            }
            new Handler().postDelayed(() -> Best_Photo_HomeActivity.this.resetIconUnpressed(), 100);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called on every global layout pass of rl_sub_main. Once both sizes are recorded non-zero the
     * check stops further calls. Each pass that still finds a zero size records the current size
     * and starts the camera, so the camera first starts when layout has happened. viewWidth and
     * viewHeight then size the DrawingView's working bitmap and the captured image.
     */
    private void initializeCameraSize() {
        if (this.viewWidth == 0 || this.viewHeight == 0) {
            RelativeLayout relativeLayout = this.rl_sub_main;
            this.viewWidth = relativeLayout.getWidth();
            this.viewHeight = relativeLayout.getHeight();
            startCamera();
        }
    }

    private void hidePreviewAfterResume() {
        try {
            this.cameraPreview.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * The listener fires after the future completes, so get() returns at once here rather than
     * blocking the main thread.
     */
    private void onCameraProviderReady() {
        try {
            bindCameraUseCases(this.cameraProviderFuture.get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    Bitmap mirrorBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Only front-lens captures are flipped left to right about the centre.
        // Back-lens captures get an identity matrix and keep their orientation.
        if (this.lensFacing == CameraSelector.LENS_FACING_FRONT) {
            matrix.postScale(-1.0f, 1.0f, ((float) width) / 2.0f, ((float) height) / 2.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Converts the EXIF orientation tag into the app's own codes: 1 for a horizontal mirror, 2 for
     * a vertical mirror, 90, 180 or 270 for rotations, and -1 for normal, transpose, transverse or
     * any unknown value. onActivityResult turns these into flipBitmap or rotateBitmap calls.
     */
    public int getExifRotation(String filePath) throws IOException {
        int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
            return 1;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation != ExifInterface.ORIENTATION_FLIP_VERTICAL) {
            // The nested conditional maps ROTATE_90 to 90, ROTATE_270 to 270, and everything else
            // to -1.
            return orientation != ExifInterface.ORIENTATION_ROTATE_90 ? orientation != ExifInterface.ORIENTATION_ROTATE_270 ? -1 : 270 : 90;
        }
        return 2;
    }

    @Override
    public void openTextEditor() {
        editingText = true;
        View childAt = textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
        TextInfo textInfo = ((TextStickerView) childAt).getTextInfo();
        Intent intent = new Intent(this, Best_Photo_AddTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) textInfo.getX());
        bundle.putInt("Y", (int) textInfo.getY());
        bundle.putInt("wi", textInfo.getWidth());
        bundle.putInt("he", textInfo.getHeight());
        bundle.putString("text", textInfo.getText());
        bundle.putString("fontName", textInfo.getFontName());
        bundle.putInt("tColor", textInfo.getTextColor());
        bundle.putInt("tAlpha", textInfo.getTextAlpha());
        bundle.putInt("shadowColor", textInfo.getShadowColor());
        bundle.putInt("shadowProg", textInfo.getShadowProgress());
        bundle.putString("bgDrawable", textInfo.getBgDrawable());
        bundle.putInt("bgColor", textInfo.getBgColor());
        bundle.putInt("bgAlpha", textInfo.getBgAlpha());
        bundle.putFloat("rotation", textInfo.getRotation());
        bundle.putString("isnew", "no");
        intent.putExtras(bundle);
        startActivityForResult(intent, 502);
    }

    void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        // Unbinding first drops the previous lens's use cases, so a lens toggle or a reset can
        // rebind without leaving two cameras bound.
        cameraProvider.unbindAll();
        Preview preview = new Preview.Builder().build();
        CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
        selectorBuilder.requireLensFacing(this.lensFacing);
        CameraSelector cameraSelector = selectorBuilder.build();
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
        // Capture rotation follows the current display rotation at bind time. A later screen
        // rotation without a rebind keeps the old value.
        captureBuilder.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());
        ImageCapture imageCapture = captureBuilder.build();
        preview.setSurfaceProvider(this.cameraPreview.getSurfaceProvider());
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);
        // The listener is replaced on every bind so it captures the imageCapture of the current
        // binding. A click before the first bind uses whatever listener the layout supplies.
        this.captureButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                // With an image already on screen, the user must confirm. Yes clears the erase UI
                // and image and shows the preview again; No re-enables the button.
                if (Best_Photo_HomeActivity.this.hasImage) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Best_Photo_HomeActivity.this);
                    builder.setMessage("Do you want to reset image and open camera?");
                    builder.setCancelable(false);
                    builder.setNegativeButton("No", (dialog, which) -> captureButton.setEnabled(true));
                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        if (toggleButton.getVisibility() == View.VISIBLE) {
                            toggleButton.setVisibility(View.GONE);
                            flipButton.setVisibility(View.VISIBLE);
                        } else {
                            toggleButton.setVisibility(View.VISIBLE);
                            flipButton.setVisibility(View.GONE);
                        }
                        eraserSeekBarLayout.setVisibility(View.GONE);
                        eraseOptionsLayout.setVisibility(View.INVISIBLE);
                        eraseButton.setImageResource(R.drawable.eraser1_unpress);
                        eraseViewParent.removeAllViews();
                        rl_sub_main.setBackgroundColor(Color.TRANSPARENT);
                        imageReady = false;
                        imageView.setVisibility(View.GONE);
                        rl_sub_main.setBackgroundColor(Color.TRANSPARENT);
                        hasImage = false;
                        cameraActive = true;
                        cameraPreview.setVisibility(View.VISIBLE);
                        startCamera();
                    });
                    builder.create().show();
                    return;
                }
                // The camera toggle and the flip button swap visibility on each capture, so one of
                // them is hidden while the other is shown.
                if (toggleButton.getVisibility() == View.VISIBLE) {
                    toggleButton.setVisibility(View.GONE);
                    flipButton.setVisibility(View.VISIBLE);
                } else {
                    toggleButton.setVisibility(View.VISIBLE);
                    flipButton.setVisibility(View.GONE);
                }
                eraserSeekBarLayout.setVisibility(View.GONE);
                eraseOptionsLayout.setVisibility(View.INVISIBLE);
                eraseButton.setImageResource(R.drawable.eraser1_unpress);
                eraseViewParent.removeAllViews();
                rl_sub_main.setBackgroundColor(Color.TRANSPARENT);
                Best_Photo_HomeActivity.this.progressDialog = new ProgressDialog(Best_Photo_HomeActivity.this);
                Best_Photo_HomeActivity.this.progressDialog.setMessage("Capturing image....");
                Best_Photo_HomeActivity.this.progressDialog.setCancelable(false);
                Best_Photo_HomeActivity.this.progressDialog.show();
                // The capture always overwrites the same photo.jpg under a hidden .temp folder in
                // internal storage. The folder is created on first use.
                tempFile = new File(Best_Photo_HomeActivity.this.getFilesDir(), Best_Photo_HomeActivity.this.getString(R.string.app_name) + "/.temp");
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                tempFile = new File(tempFile, "photo.jpg");
                ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(tempFile).build();
                // Saving runs on the single-thread executor. Both callbacks hop back to the main
                // looper before touching the dialog or views, because they are not called on the
                // UI thread.
                imageCapture.takePicture(outputFileOptions, Best_Photo_HomeActivity.this.executor, new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                        // The AsyncTask is created and executed from a Runnable on the main
                        // looper, since AsyncTask.execute must be called on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            class ImageTask extends AsyncTask<Void, Void, Void> {
                                Bitmap result;

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Runs off the UI thread: decodes photo.jpg, combines a
                                    // mirrored copy with a prepared copy through BitmapOps, then
                                    // scales the result to rl_sub_main's recorded size.
                                    this.result = BitmapFactory.decodeFile(Best_Photo_HomeActivity.this.tempFile.getAbsolutePath());
                                    this.result = BitmapOps.mergeBitmaps(Best_Photo_HomeActivity.this.mirrorBitmap(this.result), BitmapOps.prepareBitmap(this.result, true));
                                    this.result = BitmapOps.scaleBitmap(this.result, Best_Photo_HomeActivity.this.viewWidth, Best_Photo_HomeActivity.this.viewHeight);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void unusedResult) {
                                    super.onPostExecute(unusedResult);
                                    Best_Photo_HomeActivity.this.progressDialog.dismiss();
                                    Bitmap bitmap = this.result;
                                    if (bitmap != null) {
                                        try {
                                            Best_Photo_HomeActivity.this.cameraPreview.setVisibility(View.GONE);
                                            // In the usual case no image is shown yet, and the
                                            // capture becomes both BitmapHolder.bitmap and the
                                            // base of a new DrawingView in zoom mode. If an image
                                            // is already marked present, the capture is not shown
                                            // and the screen returns to camera mode.
                                            if (!hasImage) {
                                                try {
                                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                    imageView.setVisibility(View.VISIBLE);
                                                    BitmapHolder.bitmap = this.result;
                                                    bitmap = BitmapHolder.bitmap;
                                                    imageReady = true;
                                                    imageView.setImageBitmap(bitmap);
                                                    eraseViewParent.removeAllViews();
                                                    Best_Photo_HomeActivity.drawingView = new DrawingView(Best_Photo_HomeActivity.this, getApplicationContext(), this.result);
                                                    eraseViewParent.addView(Best_Photo_HomeActivity.drawingView);
                                                    Best_Photo_HomeActivity.drawingView.enableZoomMode();
                                                    resetMatrix.reset();
                                                    rl_sub_main.setBackgroundColor(Color.WHITE);
                                                    hasImage = true;
                                                } catch (Exception ignored) {
                                                }
                                            } else {
                                                imageView.setVisibility(View.GONE);
                                                hasImage = false;
                                                cameraActive = true;
                                            }
                                            try {
                                                // Show the help dialog only on the first capture
                                                SharedPreferences sharedPreferences = Best_Photo_HomeActivity.this.getSharedPreferences("dialogpref", MODE_PRIVATE);
                                                if (sharedPreferences.getString("digpref", null) == null) {
                                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                                    edit.putString("digpref", "yes");
                                                    edit.commit();
                                                    Dialog dialog = new Dialog(Best_Photo_HomeActivity.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    // A transparent window background and no title bar
                                                    // leave only the help layout visible.
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.setContentView(R.layout.best_photo_help_dialog);
                                                    dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
                                                    dialog.show();
                                                }
                                            } catch (NullPointerException ignored) {
                                            } catch (OutOfMemoryError ignored) {
                                            } catch (Exception ignored) {
                                            }
                                        } catch (NullPointerException ignored) {
                                        } catch (OutOfMemoryError ignored) {
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        Toast.makeText(Best_Photo_HomeActivity.this, "Capturing failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            @SuppressLint("StaticFieldLeak")
                            public void run() {
                                new ImageTask().execute();
                            }
                        });
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        exception.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Best_Photo_HomeActivity.this.progressDialog.dismiss();
                            Toast.makeText(Best_Photo_HomeActivity.this, "Capturing failed", Toast.LENGTH_SHORT).show();
                        });
                    }
                });
            }
        });
    }

    int dpToPx(Context context, int dp) {
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    public String getRealPathFromUri(Uri uri) {
        Cursor query = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (query == null) {
            return null;
        }
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
            query.moveToFirst();
            return query.getString(columnIndexOrThrow);
        } finally {
            query.close();
        }
    }

    /**
     * Dispatches on request codes 1 (gallery pick), 501 (sticker grid), 502 (text editor) and 503
     * (crop). Handled branches return early. Cancelled picks and some cancelled crops fall through
     * to the reopen logic at the end: rerun onCreate, or, if that throws, drop back to the camera
     * preview state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean reopen = true;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && intent != null) {
                try {
                    // The _data query runs twice. A null path leaves the code at -1, so a picked
                    // image without a file path is neither flipped nor rotated here.
                    if (getRealPathFromUri(intent.getData()) != null) {
                        this.exifOrientation = getExifRotation(getRealPathFromUri(intent.getData()));
                    } else {
                        this.exifOrientation = -1;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap loadBitmapFromIntent = loadBitmapFromIntent(intent);
                if (loadBitmapFromIntent != null) {
                    try {
                        int orientation = this.exifOrientation;
                        // Codes 1 and 2 are flips; any other value except -1 is taken as degrees.
                        // Example: a ROTATE_90 photo arrives as 90 and is turned by 90 degrees.
                        if (orientation == 1) {
                            loadBitmapFromIntent = flipBitmap(loadBitmapFromIntent, true, false);
                        } else if (orientation == 2) {
                            loadBitmapFromIntent = flipBitmap(loadBitmapFromIntent, false, true);
                        } else if (orientation != -1) {
                            loadBitmapFromIntent = rotateBitmap(loadBitmapFromIntent, (float) orientation);
                        }
                        // Both holder fields point at the same bitmap. The crop screen reads the
                        // image from BitmapHolder rather than from an intent extra.
                        BitmapHolder.bitmap = loadBitmapFromIntent;
                        BitmapHolder.backupBitmap = loadBitmapFromIntent;
                        if (loadBitmapFromIntent == null) {
                            return;
                        }
                        // On API levels above 31 the crop screen is opened 200 ms later. The check
                        // is retried every 200 ms while an app-open ad is showing, so the crop
                        // screen does not open under the ad.
                        if (Build.VERSION.SDK_INT > 31) {
                            Handler handler = new Handler();
                            // Wait until the app-open ad is gone before opening the crop screen
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppOpenManager.isShowingAd) {
                                        handler.postDelayed(this, 200);
                                        return;
                                    }
                                    Intent intent = new Intent(Best_Photo_HomeActivity.this, Best_Photo_CropPictureActivity.class);
                                    Best_Photo_HomeActivity.this.startActivityForResult(intent, 503);
                                }
                            }, 200);
                            return;
                        }
                        startActivityForResult(new Intent(this, Best_Photo_CropPictureActivity.class), 503);
                        return;
                    } catch (Exception ignored) {
                        Toast.makeText(this, "This image is not valid, Try another", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "This image is not valid, Try another", Toast.LENGTH_SHORT).show();
                }
            }
            // A cancelled or failed pick keeps an image already on screen. Only an empty screen
            // goes on to the reopen logic.
            if (this.hasImage) {
                return;
            }
        } else if (requestCode == 501 && resultCode == RESULT_OK) {
            // The sticker grid leaves its choice in a static field, which is wrapped as a drawable
            // and added to the sticker view. The text layer is then raised above it.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Best_Photo_StickerGridActivity.selectedSticker);
            stickerView.addSticker(new DrawableSticker(bitmapDrawable));
            try {
                textStickerLayout.bringToFront();
            } catch (Exception ignored) {
            }
            return;
        } else if (requestCode == 502 && resultCode == RESULT_OK) {
            try {
                // Borders on existing text overlays are hidden first, so only the new or edited
                // one can show a border.
                int childCount = textStickerLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = textStickerLayout.getChildAt(index);
                    if (childAt instanceof TextStickerView) {
                        ((TextStickerView) childAt).setBorderVisibility(false);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                Bundle extras = intent.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setX(extras.getInt("X", 0));
                textInfo.setY(extras.getInt("Y", 0));
                textInfo.setWidth(extras.getInt("wi", dpToPx(this, 100)));
                textInfo.setHeight(extras.getInt("he", dpToPx(this, 100)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                // In edit mode every text sticker whose text matches oldtext, ignoring case, gets
                // the new info. Duplicate texts are therefore all updated, and a child that is not
                // a TextStickerView is skipped through the catch.
                if (editingText) {
                    String stringExtra = intent.getStringExtra("oldtext");
                    for (int index = 0; index < textStickerLayout.getChildCount(); index++) {
                        try {
                            TextStickerView textStickerView = (TextStickerView) textStickerLayout.getChildAt(index);
                            if (textStickerView.getText().equalsIgnoreCase(stringExtra)) {
                                textStickerView.setEditedTextInfo(textInfo);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    editingText = false;
                } else {
                    TextStickerView textStickerView2 = new TextStickerView(this);
                    textStickerLayout.addView(textStickerView2);
                    textStickerView2.setTextInfo(textInfo);
                    textStickerView2.setTextListener(this);
                    textStickerView2.setBorderVisibility(true);
                }
                try {
                    textStickerLayout.bringToFront();
                } catch (Exception ignored) {
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
            } catch (Exception ignored) {
            }
            return;
        } else if (requestCode == 503 && resultCode == RESULT_OK) {
            // Clearing the bitmap before setting it forces the ImageView to redraw even when the
            // holder still references the same bitmap object.
            this.imageView.setImageBitmap(null);
            this.imageView.setImageBitmap(BitmapHolder.bitmap);
            this.imageView.setVisibility(View.VISIBLE);
            this.rl_sub_main.setBackgroundColor(Color.WHITE);
            this.cameraPreview.setVisibility(View.GONE);
            this.hasImage = true;
            this.toggleButton.setVisibility(View.GONE);
            this.flipButton.setVisibility(View.VISIBLE);
            this.eraseViewParent.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // The crop result reaches the new DrawingView through the static erasedBitmap, not
            // through the intent.
            drawingView = new DrawingView(this, getApplicationContext(), Best_Photo_ErasePhotoActivity.erasedBitmap);
            this.eraseViewParent.addView(drawingView, layoutParams);
            drawingView.enableZoomMode();
            this.imageReady = true;
            new Handler().postDelayed(() -> Best_Photo_HomeActivity.this.hideCameraPreview(), 200);
            return;
        } else if (requestCode == 503) {
            try {
                if (this.hasImage && drawingView.getbitmap() != null) {
                    BitmapHolder.bitmap = drawingView.getbitmap();
                    BitmapHolder.backupBitmap = drawingView.getbitmap();
                    return;
                }
            } catch (Exception ignored) {
                reopen = false;
            }
        } else {
            return;
        }
        // onCreate(null) runs setContentView again and rewires every view. If that throws, the
        // code below resets the existing views to the camera state instead.
        if (reopen) {
            try {
                onCreate(null);
                return;
            } catch (Exception ignored) {
            }
        }
        // Fall back to the camera preview state
        this.eraserSeekBarLayout.setVisibility(View.GONE);
        this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
        this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
        this.eraseViewParent.removeAllViews();
        this.rl_sub_main.setBackgroundColor(Color.TRANSPARENT);
        this.imageReady = false;
        this.imageView.setVisibility(View.GONE);
        this.rl_sub_main.setBackgroundColor(Color.TRANSPARENT);
        this.hasImage = false;
        this.cameraPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (this.imageReady) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to go back without saving this image?");
            builder.setPositiveButton("Yes", (dialog, which) -> Best_Photo_HomeActivity.this.navigateToFirstScreen(dialog, which));
            builder.setNegativeButton("No", null);
            builder.create().show();
            return;
        }
        startActivity(new Intent(getApplicationContext(), Best_Photo_AppFirstActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Toast toast;
        switch (view.getId()) {
            case R.id.addemoji:
                if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.enableZoomMode();
                    }
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                }
                startActivityForResult(new Intent(this, Best_Photo_StickerGridActivity.class), 501);
                return;
            case R.id.addtext:
                if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.enableZoomMode();
                    }
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                }
                startActivityForResult(new Intent(this, Best_Photo_AddTextActivity.class), 502);
                return;
            case R.id.crop:
                if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.enableZoomMode();
                    }
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                }
                if (this.imageReady) {
                    startActivityForResult(new Intent(this, Best_Photo_CropPictureActivity.class), 503);
                    return;
                }
                Toast.makeText(this, "Capture Image First", Toast.LENGTH_SHORT).show();
                return;
            case R.id.erasephoto:
                // The erase button toggles. With the options visible it returns to zoom mode;
                // otherwise it enters eraser mode, shows the seek bars, and unpresses the zoom,
                // undo, reset, redo and repair icons.
                if (!this.imageReady || drawingView == null) {
                    toast = Toast.makeText(this, "Capture Image First", Toast.LENGTH_SHORT);
                } else if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    drawingView.enableZoomMode();
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    if (drawingView.isDrawMode() && drawingView.bitmap != null) {
                        drawingView.imageMatrix.invert(drawingView.inverseMatrix);
                        return;
                    }
                    return;
                } else {
                    this.eraserSeekBarLayout.setVisibility(View.VISIBLE);
                    drawingView.enableEraser();
                    this.eraseOptionsLayout.setVisibility(View.VISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_press);
                    this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                    this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                    this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                    this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                    this.repairButton.setImageResource(R.drawable.icon6_unpresed);
                    if (drawingView.isDrawMode() && drawingView.bitmap != null) {
                        drawingView.imageMatrix.invert(drawingView.inverseMatrix);
                        return;
                    }
                    return;
                }
                toast.show();
                return;
            case R.id.flip_btn:
                // Only the view is mirrored on screen through scaleX, while the holder bitmap is
                // flipped for real. Two taps return both to their original state.
                if (this.flipped) {
                    this.flipped = false;
                    drawingView.setScaleX(1.0f);
                } else {
                    this.flipped = true;
                    drawingView.setScaleX(-1.0f);
                }
                drawingView.invalidate();
                BitmapHolder.bitmap = flipBitmap(BitmapHolder.bitmap, true, false);
                this.imageReady = true;
                return;
            case R.id.frame:
                if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.enableZoomMode();
                    }
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                }
                intent = new Intent(this, Best_Photo_SelectAssetActivity.class);
                intent.putExtra("ftime", "no");
                startActivity(intent);
                return;
            case R.id.gallary:
                this.cameraPreview.setVisibility(View.GONE);
                if (this.eraseOptionsLayout.getVisibility() == View.VISIBLE) {
                    if (drawingView != null) {
                        drawingView.enableZoomMode();
                    }
                    this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                    this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                    this.eraserSeekBarLayout.setVisibility(View.GONE);
                }
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                return;
            case R.id.save:
                if (this.imageReady) {
                    try {
                        if (stickerView != null) {
                            stickerView.setShowBorder(false);
                            stickerView.setShowIcons(false);
                            stickerView.invalidate();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        int childCount = textStickerLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = textStickerLayout.getChildAt(i);
                            if (childAt instanceof TextStickerView) {
                                ((TextStickerView) childAt).setBorderVisibility(false);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // The drawing cache must be on before SaveImageTask.onPreExecute reads it.
                    // onPreExecute turns it off again after copying.
                    this.rl_sub_main.setDrawingCacheEnabled(true);
                    new SaveImageTask().execute();
                    return;
                }
                toast = Toast.makeText(this, "Capture or add image to save it", Toast.LENGTH_SHORT);
                toast.show();
                return;
            case R.id.toggleButton1:
                // Switches between front and back lens and rebinds. Later captures are mirrored
                // only when the front lens is active.
                this.lensFacing = this.lensFacing == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
                startCamera();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.best_photo_activity_home);
        this.cameraPreview = findViewById(R.id.previewView);
        RelativeLayout mainLayout = findViewById(R.id.rl_main);
        textStickerLayout = findViewById(R.id.textstickerfrm);
        this.hasImage = false;
        stickerView = findViewById(R.id.sticker_view);
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inSampleSize = 5;
        findViewById(R.id.frame).setOnClickListener(this);
        this.captureButton = findViewById(R.id.capture);
        this.addTextButton = findViewById(R.id.addtext);
        this.addEmojiButton = findViewById(R.id.addemoji);
        this.cropButton = findViewById(R.id.crop);
        this.eraseButton = findViewById(R.id.erasephoto);
        this.redoButton = findViewById(R.id.redo);
        this.undoButton = findViewById(R.id.undo);
        this.zoomButton = findViewById(R.id.imgZoom);
        this.resetButton = findViewById(R.id.iv_reset);
        this.repairButton = findViewById(R.id.iv_repair);
        this.eraserSeekBar = findViewById(R.id.eraserseekbar);
        this.cursorSeekBar = findViewById(R.id.cursorseekbar);
        // These starting positions match DrawingView's defaults: cursor progress 70 times 2 gives
        // the 140 px offset, and eraser progress 25 leaves the constructor's 25 px radius
        // untouched because the listener ignores values of 25 or less.
        this.eraserSeekBar.setProgress(25);
        this.cursorSeekBar.setProgress(70);
        this.eraserSeekBarLayout = findViewById(R.id.linearseekbar);
        this.eraseOptionsLayout = findViewById(R.id.eraseoptionlay);
        this.eraseViewParent = findViewById(R.id.lineareraseviewparent);
        drawnPaths = new ArrayList<>();
        undonePaths = new ArrayList<>();
        this.addTextButton.setOnClickListener(this);
        this.addEmojiButton.setOnClickListener(this);
        this.cropButton.setOnClickListener(this);
        this.eraseButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(new UndoClickListener());
        this.redoButton.setOnClickListener(new RedoClickListener());
        this.zoomButton.setOnClickListener(new ZoomClickListener());
        this.resetButton.setOnClickListener(view -> Best_Photo_HomeActivity.this.resetImage(view));
        this.flipButton = findViewById(R.id.flip_btn);
        this.flipButton.setOnClickListener(this);
        this.repairButton.setOnClickListener(new RepairClickListener());
        this.eraserSeekBar.setOnSeekBarChangeListener(new EraserSeekListener());
        this.cursorSeekBar.setOnSeekBarChangeListener(new CursorSeekListener());
        this.toggleButton = findViewById(R.id.toggleButton1);
        this.toggleButton.setOnClickListener(this);
        this.rl_sub_main = findViewById(R.id.rl_sub_main);
        // Tapping the empty area hides every text and sticker border, giving the user a way to
        // deselect overlays.
        this.rl_sub_main.setOnClickListener(view -> {
            try {
                int childCount = textStickerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = textStickerLayout.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                        ((TextStickerView) childAt).setBorderVisibility(false);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
            } catch (Exception ignored) {
            }
        });
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.gallary).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.zoomView = findViewById(R.id.rl);
        this.zoomView.setImageBitmap(loadStoredBitmap(folderPath + "/" + Best_Photo_SelectAssetActivity.selectedName));
        this.imageView = findViewById(R.id.image);
        // Until rl_sub_main has been laid out its size is zero, so camera start-up is deferred to
        // this listener.
        this.rl_sub_main.getViewTreeObserver().addOnGlobalLayoutListener(() -> Best_Photo_HomeActivity.this.initializeCameraSize());
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.wakeLock.release();
        if (this.capturedBitmap != null) {
            this.capturedBitmap.recycle();
        }
        if (this.flattenedBitmap != null) {
            this.flattenedBitmap.recycle();
        }
    }

    @Override
    @SuppressLint({"InvalidWakeLockTag"})
    protected void onResume() {
        // A new ad request is made on every resume, before the super call.
        loadInterstitialAd();
        super.onResume();
        // A screen-bright wake lock keeps the display on while the editor is in front. A new lock
        // is made on each resume and released in onPause.
        this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        this.wakeLock.acquire();
        // The flag is consumed before onCreate runs, so the rebuild happens once per request.
        if (recreateOnResume) {
            recreateOnResume = false;
            onCreate(new Bundle());
        }
        // The frame image is reloaded each resume, so a frame picked on the asset screen shows
        // when the user returns.
        if (this.zoomView != null) {
            this.zoomView.setImageBitmap(loadStoredBitmap(folderPath + "/" + Best_Photo_SelectAssetActivity.selectedName));
        }
        try {
            if (this.imageReady) {
                new Handler().postDelayed(() -> Best_Photo_HomeActivity.this.hidePreviewAfterResume(), 200);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting down stops the executor from taking new tasks; an already queued capture
        // callback can still run.
        this.executor.shutdown();
    }

    @Override
    public void onTouchDown(View view) {
        try {
            if (stickerView != null) {
                stickerView.setShowBorder(false);
                stickerView.setShowIcons(false);
                stickerView.invalidate();
            }
        } catch (Exception ignored) {
        }
        try {
            int childCount = textStickerLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((TextStickerView) textStickerLayout.getChildAt(i)).setBorderVisibility(false);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onTextSelected(View view, String text) {
    }

    @Override
    public void onTextDeleted() {
    }

    /**
     * Holds the edited image as a working bitmap drawn through imageMatrix. In zoom mode, touches
     * pan, pinch-scale and rotate that matrix. In draw mode, touches build a path that onDraw
     * paints into the working bitmap through inverseMatrix, either clearing pixels (eraser) or
     * painting them back from BitmapHolder.bitmap (repair). Committed strokes go to the shared
     * stacks for undo and redo.
     */
    public class DrawingView extends View {
        float cursorX;
        float cursorY;
        float lastAngle;
        float lastSpacing;
        public Bitmap bitmap;
        Canvas drawCanvas;
        /**
         * Inverse of imageMatrix at the time it was last refreshed. It maps screen-space stroke
         * points onto working-bitmap pixels, and callers refresh it after mode changes while draw
         * mode is on.
         */
        Matrix inverseMatrix;
        Paint strokePaint;
        Paint circlePaint;
        /**
         * True for eraser or repair strokes, false for pan, zoom and rotate.
         */
        boolean drawMode = true;
        /**
         * Maps the working bitmap onto the view: identity at first, then changed by gestures.
         */
        public Matrix imageMatrix = new Matrix();
        Matrix iconMatrix;
        private final Bitmap pointIcon;
        /**
         * Snapshot of imageMatrix when a gesture starts. Each move resets to it and applies the
         * full change since the start, so errors do not build up.
         */
        public Matrix savedMatrix = new Matrix();
        private final Bitmap sourceBitmap;
        /**
         * 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch or rotate.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startSpread;
        /**
         * Set on the first second-finger press and never cleared, so it marks that a two-finger
         * gesture has happened.
         */
        float[] pointerCoords = null;
        float startRotation;
        float currentRotation;
        /**
         * Vertical distance in pixels between the finger and the brush point, so the finger does
         * not hide the area being edited.
         */
        int cursorOffset;
        /**
         * Half the stroke width. It sizes the cursor circle and icon, so the cursor matches the
         * area the stroke covers.
         */
        float brushRadius;
        float iconScale;
        float touchX;
        float touchY;
        private int viewWidth;
        private int viewHeight;
        private float lastTouchX;
        private float lastTouchY;
        private Shader shader;
        Path currentPath;

        public DrawingView(Best_Photo_HomeActivity activity, Context context, Bitmap source) {
            super(context);
            this.startRotation = 0.0f;
            this.currentRotation = 0.0f;
            this.startSpread = 1.0f;
            this.brushRadius = 25.0f;
            this.cursorOffset = 140;
            this.sourceBitmap = source;
            this.iconScale = 0.0f;
            this.touchX = 500.0f;
            this.touchY = 500.0f;
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(context.getResources().getColor(R.color.themecolor));
            this.strokePaint.setDither(true);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setStrokeWidth(this.brushRadius * 2.0f);
            // CLEAR makes strokes punch fully transparent holes, so the paint's colour has no
            // effect in eraser mode.
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.circlePaint.setStyle(Paint.Style.FILL);
            this.circlePaint.setStrokeWidth(5);
            this.circlePaint.setColor(context.getResources().getColor(R.color.themecolor));
            this.currentPath = new Path();
            this.pointIcon = BitmapFactory.decodeResource(getResources(), R.drawable.point);
            this.iconMatrix = new Matrix();
        }

        /**
         * Uses pointers 0 and 1 only, so a third finger does not move the pinch centre.
         */
        private void setMidpoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        @SuppressLint("FloatMath")
        private float getSpacing(MotionEvent motionEvent) {
            try {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                this.lastSpacing = (float) Math.sqrt((x * x) + (y * y));
            } catch (Exception ignored) {
            }
            return this.lastSpacing;
        }

        /**
         * Angle of the line between the two pointers in degrees, in the range -180 to 180 from
         * atan2. Rotation uses the change from startRotation, so only the difference matters.
         */
        private float getPointerAngle(MotionEvent motionEvent) {
            try {
                this.lastAngle = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
            } catch (Exception ignored) {
            }
            return this.lastAngle;
        }

        /**
         * Starts a fresh path at the cursor point. Any stroke still in progress is discarded, not
         * committed.
         */
        private void startStroke(float x, float y) {
            this.currentPath.reset();
            this.currentPath.moveTo(x, y);
            this.lastTouchX = x;
            this.lastTouchY = y;
        }

        /**
         * Movements under 4 px on both axes are ignored to cut jitter. Larger ones add a quadratic
         * curve to the midpoint. Example: last (100,100), new (110,100) gives control (100,100)
         * and end (105,100), so the stroke stays smooth.
         */
        private void extendStroke(float x, float y) {
            float dx = Math.abs(x - this.lastTouchX);
            float dy = Math.abs(y - this.lastTouchY);
            if (dx >= 4.0f || dy >= 4.0f) {
                this.currentPath.quadTo(this.lastTouchX, this.lastTouchY, (x + this.lastTouchX) / 2.0f, (y + this.lastTouchY) / 2.0f);
                this.lastTouchX = x;
                this.lastTouchY = y;
            }
        }

        /**
         * Closes the path at the last accepted point and records it with the current inverseMatrix
         * and strokePaint, so a redraw places it where it was drawn, whatever the zoom is now.
         */
        private void finishStroke() {
            this.currentPath.lineTo(this.lastTouchX, this.lastTouchY);
            Best_Photo_HomeActivity.drawnPaths.add(new DrawnPath(this.currentPath, this.inverseMatrix, this.strokePaint));
            this.currentPath.reset();
        }

        /**
         * Builds the working bitmap at the activity's recorded size, not this view's size, and
         * centres the source in it. Example: canvas 1080x1500 and source 1000x1400 give offsets 40
         * and 50. The shader, the history and BitmapHolder.bitmap are all reset to this new base.
         */
        private void setBitmap(Bitmap source) {
            this.bitmap = Bitmap.createBitmap(Best_Photo_HomeActivity.this.viewWidth, Best_Photo_HomeActivity.this.viewHeight, Bitmap.Config.ARGB_8888);
            this.drawCanvas = new Canvas(this.bitmap);
            int width = (this.drawCanvas.getWidth() - source.getWidth()) / 2;
            int height = (this.drawCanvas.getHeight() - source.getHeight()) / 2;
            this.inverseMatrix = new Matrix();
            this.imageMatrix.invert(this.inverseMatrix);
            this.drawCanvas.drawBitmap(source, (float) width, (float) height, null);
            this.shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.imageMatrix));
            Best_Photo_HomeActivity.drawnPaths.clear();
            Best_Photo_HomeActivity.undonePaths.clear();
            // An immutable copy of the centred base becomes BitmapHolder.bitmap. redrawPaths uses
            // it as the clean starting image, and enableRepair uses it as the source of restored
            // pixels.
            BitmapHolder.bitmap = this.bitmap.copy(this.bitmap.getConfig(), false);
            invalidate();
        }

        /**
         * Clearing the shader and restoring CLEAR undoes any repair setup, so strokes erase again.
         */
        public void enableEraser() {
            setToggle(true);
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.strokePaint.setShader(null);
        }

        /**
         * Repair paints with a shader of the stored base image under the current zoom matrix, with
         * the normal source-over mode. Strokes therefore paint the original pixels back over
         * erased areas.
         */
        public void enableRepair() {
            setToggle(true);
            this.shader = new BitmapShader(BitmapHolder.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.imageMatrix));
            this.strokePaint.setShader(this.shader);
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setXfermode(null);
        }

        public void enableZoomMode() {
            setToggle(false);
        }

        /**
         * Rebuilds from BitmapHolder.bitmap with no strokes, undoing every edit. The cleared redo
         * stack means the reset itself cannot be redone.
         */
        public void resetDrawing() {
            Best_Photo_HomeActivity.undonePaths.clear();
            Best_Photo_HomeActivity.drawnPaths.clear();
            redrawPaths();
            invalidate();
            Toast.makeText(Best_Photo_HomeActivity.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
        }

        /**
         * Nothing happens on an empty stack. Otherwise the last stroke moves to undonePaths and
         * the image is rebuilt from the base.
         */
        public void undo() {
            if (!Best_Photo_HomeActivity.drawnPaths.isEmpty()) {
                Best_Photo_HomeActivity.undonePaths.add(Best_Photo_HomeActivity.drawnPaths.remove(Best_Photo_HomeActivity.drawnPaths.size() - 1));
                redrawPaths();
                invalidate();
            }
        }

        public void redo() {
            if (!Best_Photo_HomeActivity.undonePaths.isEmpty()) {
                Best_Photo_HomeActivity.drawnPaths.add(Best_Photo_HomeActivity.undonePaths.remove(Best_Photo_HomeActivity.undonePaths.size() - 1));
                redrawPaths();
                invalidate();
            }
        }

        /**
         * A full rebuild: clear the canvas, draw the base image, then replay each stroke under its
         * own saved matrix and paint. The cost grows with the number of strokes, on each undo,
         * redo or reset.
         */
        public void redrawPaths() {
            this.drawCanvas.setMatrix(new Matrix());
            this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.drawCanvas.drawBitmap(BitmapHolder.bitmap, 0.0f, 0.0f, null);
            for (DrawnPath drawnPath : Best_Photo_HomeActivity.drawnPaths) {
                this.drawCanvas.setMatrix(drawnPath.getMatrix());
                this.drawCanvas.drawPath(drawnPath.getPath(), drawnPath.getPaint());
            }
        }

        public boolean isDrawMode() {
            return this.drawMode;
        }

        public Bitmap getbitmap() {
            return this.bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, this.imageMatrix, null);
                if (this.drawMode) {
                    // The eraser cursor is drawn above the finger by cursorOffset
                    this.cursorX = this.touchX;
                    this.cursorY = this.touchY - ((float) this.cursorOffset);
                    // The icon is scaled so its width equals the brush diameter. Example: radius
                    // 25 and a 100 px wide icon give scale 0.5.
                    this.iconScale = (this.brushRadius * 2.0f) / this.pointIcon.getWidth();
                    this.iconMatrix.setScale(this.iconScale, this.iconScale);
                    this.iconMatrix.postTranslate(this.cursorX - this.brushRadius, this.cursorY - this.brushRadius);
                    canvas.drawCircle(this.cursorX, this.cursorY, brushRadius, circlePaint);
                    canvas.drawBitmap(this.pointIcon, this.iconMatrix, null);
                    // A small circle marks the actual finger position, with radius one fortieth of
                    // the view width. Example: a 1080 px wide view gives 27 px.
                    canvas.drawCircle(this.touchX, this.touchY, (float) (this.viewWidth / 40), this.circlePaint);
                    this.drawCanvas.setMatrix(this.inverseMatrix);
                    this.drawCanvas.drawPath(this.currentPath, this.strokePaint);
                }
            } else {
                // The working bitmap only exists once onSizeChanged has run setBitmap, so this
                // covers a draw before that.
                this.strokePaint.setTextSize(50.0f);
                canvas.drawText("No image", (float) (this.viewWidth / 4), (float) (this.viewHeight / 2), this.strokePaint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.viewWidth = w;
            this.viewHeight = h;
            setBitmap(this.sourceBitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();
            try {
                int childCount = Best_Photo_HomeActivity.textStickerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = Best_Photo_HomeActivity.textStickerLayout.getChildAt(i);
                    if (childAt instanceof TextStickerView) {
                        ((TextStickerView) childAt).setBorderVisibility(false);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                if (Best_Photo_HomeActivity.stickerView != null) {
                    Best_Photo_HomeActivity.stickerView.setShowBorder(false);
                    Best_Photo_HomeActivity.stickerView.setShowIcons(false);
                    Best_Photo_HomeActivity.stickerView.invalidate();
                }
            } catch (Exception ignored) {
            }
            // Strokes are drawn at the cursor, cursorOffset pixels above the finger, not under it.
            float strokeX = this.touchX;
            float strokeY = this.touchY - ((float) this.cursorOffset);
            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                if (!this.drawMode) {
                    this.savedMatrix.set(this.imageMatrix);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                } else {
                    // A new stroke invalidates the redo history.
                    if (!Best_Photo_HomeActivity.undonePaths.isEmpty()) {
                        Best_Photo_HomeActivity.undonePaths.clear();
                    }
                    startStroke(strokeX, strokeY);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (this.drawMode) {
                    finishStroke();
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!this.drawMode) {
                    // When a pinch drops to one finger, the drag restarts from the current matrix
                    // and position, so the image does not jump back to where the pinch began.
                    if (this.touchMode == 2 && motionEvent.getPointerCount() == 1) {
                        this.savedMatrix.set(this.imageMatrix);
                        this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        this.touchMode = 1;
                    }
                    if (this.touchMode == 2) {
                        float spacing = getSpacing(motionEvent);
                        if (motionEvent.getPointerCount() >= 2) {
                            if (spacing > 10.0f) {
                                this.imageMatrix.set(this.savedMatrix);
                                // Scale is relative to the spread when the second finger went
                                // down. Example: start 200 px, now 300 px gives 1.5, applied about
                                // the midpoint saved at that moment.
                                float scale = spacing / this.startSpread;
                                this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            }
                            if (this.pointerCoords != null) {
                                this.currentRotation = getPointerAngle(motionEvent);
                                // Rotation turns by the angle change since the second finger went
                                // down, about the view centre rather than the pinch midpoint.
                                this.imageMatrix.postRotate(this.currentRotation - this.startRotation, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                            } else {
                                this.imageMatrix.set(this.savedMatrix);
                                this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                            }
                        }
                    } else if (motionEvent.getPointerCount() == 1) {
                        this.imageMatrix.set(this.savedMatrix);
                        this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    }
                } else {
                    extendStroke(strokeX, strokeY);
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN && !this.drawMode) {
                // Spreads of 10 px or less do not start a pinch, so two fingers that are almost
                // touching are ignored for scaling.
                this.startSpread = getSpacing(motionEvent);
                if (this.startSpread > 10.0f) {
                    this.savedMatrix.set(this.imageMatrix);
                    setMidpoint(this.midPoint, motionEvent);
                    this.touchMode = 2;
                }
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = motionEvent.getX(0);
                this.pointerCoords[1] = motionEvent.getX(1);
                this.pointerCoords[2] = motionEvent.getY(0);
                this.pointerCoords[3] = motionEvent.getY(1);
                this.startRotation = getPointerAngle(motionEvent);
            }
            invalidate();
            return true;
        }

        /**
         * Only the flag changes. Callers that need strokes to match the current zoom must refresh
         * inverseMatrix themselves.
         */
        public void setToggle(boolean drawMode) {
            this.drawMode = drawMode;
            invalidate();
        }
    }

    class CursorSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Doubles the progress. Example: progress 70 gives a 140 px offset. Before a
                // drawingView exists, the exception is swallowed.
                Best_Photo_HomeActivity.drawingView.cursorOffset = progress * 2;
                Best_Photo_HomeActivity.drawingView.invalidate();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class EraserSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Values of 25 or less leave the brush unchanged. Above that, the stroke width is
                // the progress and the radius half of it. Example: progress 60 gives width 60 and
                // radius 30.
                if (progress > 25) {
                    Best_Photo_HomeActivity.drawingView.strokePaint.setStrokeWidth((float) progress);
                    Best_Photo_HomeActivity.drawingView.brushRadius = progress / 2.0f;
                }
                Best_Photo_HomeActivity.drawingView.invalidate();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ZoomClickListener implements View.OnClickListener {
        /**
         * Leaves erase mode: hides the eraser options, unpresses every tool icon and puts the view
         * into pan, zoom and rotate mode.
         */
        @Override
        public void onClick(View view) {
            try {
                Best_Photo_HomeActivity.this.busy = true;
                Best_Photo_HomeActivity.this.eraseOptionsLayout.setVisibility(View.INVISIBLE);
                Best_Photo_HomeActivity.this.eraseButton.setImageResource(R.drawable.eraser1_unpress);
                Best_Photo_HomeActivity.this.eraserSeekBarLayout.setVisibility(View.GONE);
                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_unpresed);
                Best_Photo_HomeActivity.drawingView.enableZoomMode();
                if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                    Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                }
            } catch (Exception ignored) {
            }
        }
    }

    class RepairClickListener implements View.OnClickListener {
        /**
         * Toggles between repair and eraser. Turning repair off also shows the eraser options
         * again. Each switch refreshes inverseMatrix while draw mode is on.
         */
        @Override
        public void onClick(View view) {
            try {
                if (!Best_Photo_HomeActivity.this.repairMode) {
                    Best_Photo_HomeActivity.this.repairMode = true;
                    Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_presed);
                    Best_Photo_HomeActivity.drawingView.enableRepair();
                    if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                        Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                    }
                } else {
                    Best_Photo_HomeActivity.this.repairMode = false;
                    Best_Photo_HomeActivity.this.repairButton.setImageResource(R.drawable.icon6_unpresed);
                    Best_Photo_HomeActivity.this.eraserSeekBarLayout.setVisibility(View.VISIBLE);
                    Best_Photo_HomeActivity.drawingView.enableEraser();
                    Best_Photo_HomeActivity.this.eraseOptionsLayout.setVisibility(View.VISIBLE);
                    if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                        Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    class RedoClickListener implements View.OnClickListener {
        /**
         * Posted 100 ms after a redo click, so the pressed icon flashes briefly.
         */
        private void resetRedoIcon() {
            Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
        }

        @Override
        public void onClick(View view) {
            try {
                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_presed);
                Best_Photo_HomeActivity.drawingView.redo();
                if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                    Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                }
                new Handler().postDelayed(() -> resetRedoIcon(), 100);
            } catch (Exception ignored) {
            }
        }
    }

    class UndoClickListener implements View.OnClickListener {
        /**
         * Posted 100 ms after an undo click, so the pressed icon flashes briefly.
         */
        private void resetUndoIcon() {
            Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_unpresed);
        }

        @Override
        public void onClick(View view) {
            try {
                Best_Photo_HomeActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                Best_Photo_HomeActivity.this.undoButton.setImageResource(R.drawable.icon3_presed);
                Best_Photo_HomeActivity.this.resetButton.setImageResource(R.drawable.icon5_unpresed);
                Best_Photo_HomeActivity.this.redoButton.setImageResource(R.drawable.icon4_unpresed);
                Best_Photo_HomeActivity.drawingView.undo();
                if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                    Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                }
                new Handler().postDelayed(() -> resetUndoIcon(), 100);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Save flow: onPreExecute, on the UI thread, puts the view in zoom mode, picks the output file
     * and snapshots rl_sub_main. doInBackground writes the PNG. onPostExecute opens the share
     * screen with the path, shows an ad if one is ready, and finishes this activity.
     */
    public class SaveImageTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;
        File outputFile;

        @Override
        protected Integer doInBackground(Integer... integers) {
            // 0 means the PNG was written, 1 means it failed.
            return Best_Photo_HomeActivity.this.saveBitmapToFile(this.outputFile) ? 0 : 1;
        }

        @Override
        protected void onPostExecute(Integer num) {
            super.onPostExecute(num);
            this.progressDialog.dismiss();
            if (num != 0) {
                Toast.makeText(Best_Photo_HomeActivity.this.getApplicationContext(), "Saving failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(Best_Photo_HomeActivity.this.getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Best_Photo_HomeActivity.this.getApplicationContext(), Best_Photo_ShareDeleteActivity.class);
            intent.putExtra("path", this.outputFile.getAbsolutePath());
            Best_Photo_HomeActivity.this.startActivity(intent);
            Best_Photo_HomeActivity.this.showInterstitialAd();
            Best_Photo_HomeActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(Best_Photo_HomeActivity.this);
            this.progressDialog.setMessage("Saving your image.....");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // Output goes to a folder in the app's first external media directory, which media
            // scanning can index. mkdirs is ignored if the folder already exists.
            File file = new File(Best_Photo_HomeActivity.this.getExternalMediaDirs()[0] + "/" + Best_Photo_HomeActivity.this.getResources().getString(R.string.folder_name));
            file.mkdirs();
            // A millisecond timestamp gives each save its own file name.
            this.outputFile = new File(file, "Picture-" + System.currentTimeMillis() + ".png");
            Best_Photo_HomeActivity.this.busy = true;
            if (Best_Photo_HomeActivity.drawingView != null) {
                Best_Photo_HomeActivity.drawingView.enableZoomMode();
                if (Best_Photo_HomeActivity.drawingView.isDrawMode() && Best_Photo_HomeActivity.drawingView.bitmap != null) {
                    Best_Photo_HomeActivity.drawingView.imageMatrix.invert(Best_Photo_HomeActivity.drawingView.inverseMatrix);
                }
            }
            // The view is read here, on the UI thread, not by the background save.
            Best_Photo_HomeActivity.this.capturedBitmap = Bitmap.createScaledBitmap(rl_sub_main.getDrawingCache(), rl_sub_main.getWidth(), rl_sub_main.getHeight(), false);
            rl_sub_main.setDrawingCacheEnabled(false);
        }
    }
}
