/*
 * Lets the user cut a subject out of the photo in BitmapHolder.bitmap in one of three ways:
 * freehand drawing on a CropView overlay, a face-oval template crop done by FaceCropper on a
 * worker thread, or an auto crop. The auto crop first tries an on-device segmentation analyser and
 * falls back to uploading a PNG to a remote background-removal endpoint through ForegroundTask.
 * Pinch, rotate and drag gestures update shared translate, rotation and scale fields, from which
 * onTouch rebuilds the image matrix. Each finished crop goes into BitmapHolder.bitmap and
 * Best_Photo_ErasePhotoActivity is started with request code 101; an OK result from it closes this
 * screen with RESULT_OK. Back steps out of a mode, then out of the mode panel, and only then
 * leaves the screen.
 */
package best.photo.cutshape;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.edtphoto.patiyala_photo_suit.Best_Photo_ErasePhotoActivity;
import best.edtphoto.patiyala_photo_suit.BitmapOps;
import best.edtphoto.patiyala_photo_suit.R;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Works as the touch listener of the photo view. Its gesture listeners write translateX,
 * translateY, rotation and scale, and onTouch turns those fields into imageMatrix after every
 * event.
 */
@SuppressLint("WrongConstant")
public class Best_Photo_CropPictureActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Passed to the freehand overlay through setZoom.
     */
    ImageView zoomImage;
    /**
     * Written by the segmentation callback or by ForegroundTask on its worker thread, then read by
     * applyForeground on the UI thread.
     */
    Bitmap foregroundBitmap;
    /**
     * PNG copy in the cache directory that requestForeground uploads.
     */
    File tempFile;
    /**
     * Created on the first auto crop and stopped in onDestroy.
     */
    MLImageSegmentationAnalyzer segmenter;
    /**
     * Set from BitmapHolder.bitmap in onCreate. centerImage may replace it with a resized copy
     * when the photo is portrait.
     */
    Bitmap sourceBitmap;
    /**
     * Decides which way the next flipImage call goes.
     */
    boolean flipped;
    FrameLayout mainLayout;
    /**
     * Snapshot of the root layout; setupCropView uses only its intrinsic size.
     */
    Drawable snapshotDrawable;
    CropView cv;
    TextView infoText;
    ImageView cropActionButton;
    FrameLayout rootLayout;
    /**
     * After setupCropView, cropWidth by cropHeight is the snapshot's aspect ratio fitted into the
     * root layout.
     */
    int rootHeight = 0, rootWidth = 0, cropWidth, cropHeight;
    /**
     * Display size in pixels. An exact 320 by 480 screen shrinks the face template.
     */
    private int screenWidth, screenHeight;
    private ImageView faceTemplateView, cropImageView, doneButton;
    /**
     * Reset and rebuilt from the gesture fields on each touch.
     */
    private final android.graphics.Matrix imageMatrix = new android.graphics.Matrix();
    private int imageWidth, imageHeight;
    /**
     * translateX and translateY hold where the centre of the scaled image sits. scale starts at
     * 0.8 and ScaleListener keeps it between 0.1 and 10.
     */
    private float translateX = 0, translateY = 0, rotation = 0, scale = 0.8f;
    private ScaleGestureDetector scaleDetector;
    private RotateDetector rotateDetector;
    private MoveDetector moveDetector;
    /**
     * Template size handed to FaceCropper.crop.
     */
    private int faceWidth;
    private int faceHeight;
    /**
     * Carries the face-crop result from CropRunnable's thread back to the thread that created it
     * in onCreate.
     */
    private ResultHandler resultHandler;
    /**
     * Shown by startCropping and dismissed when ResultHandler gets message 3.
     */
    private static ProgressDialog progressDialog;
    /**
     * drawMode selects the freehand branch of CropClickListener. cropSaved records that the eraser
     * returned OK, which decides the result set on back.
     */
    boolean drawMode = true, cropSaved = false;
    /**
     * Created only by clickonautocrop. ForegroundTask and applyForeground dismiss it.
     */
    ProgressDialog loadingDialog;
    /**
     * Cached auto crop result, so a repeated auto crop skips analysis and upload.
     */
    Bitmap autoCropBitmap = null;

    /**
     * Runs from a 300 ms delayed post in onCreate, so the root layout already has a size. A
     * portrait photo is resized to the root size divided by 1.1; for example a 1000 by 800 root
     * gives bounds of 909 by 727. After that the 0.8 starting scale is applied through the matrix.
     */
    private void centerImage() {
        if (this.sourceBitmap == null) {
            return;
        }
        Bitmap bitmap;
        // Landscape and square photos keep their own size.
        if (this.sourceBitmap.getHeight() > this.sourceBitmap.getWidth()) {
            bitmap = BitmapOps.resize(this.sourceBitmap, (int) (this.rootLayout.getWidth() / 1.1d), (int) (this.rootLayout.getHeight() / 1.1d));
            this.sourceBitmap = bitmap;
        } else {
            bitmap = this.sourceBitmap;
        }
        this.imageHeight = bitmap.getHeight();
        this.imageWidth = this.sourceBitmap.getWidth();
        this.cropImageView.setImageBitmap(this.sourceBitmap);
        this.imageMatrix.postScale(this.scale, this.scale);
        float scaledImageCenterX = (((float) this.imageWidth) * this.scale) / 2.0f;
        float scaledImageCenterY = (((float) this.imageHeight) * this.scale) / 2.0f;
        this.translateX = scaledImageCenterX;
        this.translateY = scaledImageCenterY;
        // The offset is zero here, so the scaled image keeps its top-left at the origin.
        // translateX and translateY end up holding the scaled centre, which is the point onTouch
        // treats as the image position.
        this.imageMatrix.postTranslate(this.translateX - scaledImageCenterX, this.translateY - scaledImageCenterY);
        this.cropImageView.setImageMatrix(this.imageMatrix);
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size. The view must
     * already be laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Blocking upload, so it must run off the main thread; ForegroundTask calls it from
     * doInBackground. It posts a multipart form with the file under "file" and the field "a" set
     * to "0", and decodes the response as a bitmap. It returns null after a failed status, an
     * empty body or an IOException, and decodeStream can also return null when the body is not an
     * image.
     */
    private Bitmap requestForeground(File file) {
        if (file == null) throw new RuntimeException("File not found");
        Bitmap bitmap = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // The endpoint can be overridden with the bgremove.url system property; otherwise the
            // built-in default is used.
            builder.url(System.getProperty("bgremove.url", "https://bg.tools.experte.com/"));
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*; charset=utf-8")));
            formBuilder.addFormDataPart("a", "0");
            RequestBody form = formBuilder.build();
            // The form goes through ProgressRequestBody, so the upload bytes pass through its
            // CountingSink.
            builder.post(new ProgressRequestBody(form));
            Response response = client.newCall(builder.build()).execute();

            ResponseBody responseBody = response.body();
            // The body stream is decoded before close, because closing the response releases the
            // body.
            if (response.isSuccessful() && responseBody != null) {
                bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                response.close();
                return bitmap;
            }
            response.close();
            // This runs on ForegroundTask's worker thread, so the toast is shown from the UI thread.
            runOnUiThread(() -> Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show());
            return null;
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns true when any network whose type name is WIFI or MOBILE reports itself connected.
     * Other network types are not counted.
     */
    private boolean isNetworkAvailable() {
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        NetworkInfo[] allNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                wifiConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                mobileConnected = true;
            }
        }
        if (wifiConnected || mobileConnected) {
            return true;
        }
        return false;
    }

    /**
     * Success callback of the segmentation analyser. A null result falls back to the upload path.
     * Otherwise the foreground is kept and applyForeground is posted to the UI thread, because it
     * touches views and dialogs.
     */
    private void onSegmentationResult(MLImageSegmentation segmentation) {
        if (segmentation != null) {
            this.foregroundBitmap = segmentation.getForeground();
            runOnUiThread(new Runnable() {
                public void run() {
                    Best_Photo_CropPictureActivity.this.applyForeground();
                }
            });
            return;
        }
        new ForegroundTask().execute();
    }

    /**
     * Trimming is only used to judge whether the segmentation found a subject: the trimmed box
     * must be over 50 px on both sides. For example, a 40 by 300 box goes to the upload fallback.
     * An all-transparent foreground leaves trimBitmap's offsets at -1 so it throws, and the catch
     * sends that case to the upload as well. The untrimmed bitmap is kept; CropClickListener trims
     * it later.
     */
    private void applyForeground() {
        try {
            Bitmap trimmed = trimBitmap(this.foregroundBitmap);
            if (trimmed.getWidth() > 50 && trimmed.getHeight() > 50) {
                this.autoCropBitmap = this.foregroundBitmap;
                this.cropImageView.setImageBitmap(this.autoCropBitmap);
                this.loadingDialog.dismiss();
                return;
            }
            new ForegroundTask().execute();
        } catch (Exception unused) {
            new ForegroundTask().execute();
        }
    }

    /**
     * The auto crop result is flipped only while the auto crop label is showing and a result
     * exists; otherwise sourceBitmap is used. Each call starts from the unflipped bitmap, so
     * un-flipping applies a scale of 1 and restores the picture rather than flipping a flipped
     * copy.
     */
    private void flipImage(View view) {
        Bitmap bitmap;
        if (this.flipped) {
            this.flipped = false;
            if (this.infoText.getVisibility() == View.VISIBLE && this.autoCropBitmap != null && this.infoText.getText().equals("Auto Crop Image")) {
                bitmap = this.autoCropBitmap;
            } else {
                bitmap = this.sourceBitmap;
            }
            this.cropImageView.setImageBitmap(flipBitmap(bitmap, false));
            return;
        }
        this.flipped = true;
        if (this.infoText.getVisibility() == View.VISIBLE && this.autoCropBitmap != null && this.infoText.getText().equals("Auto Crop Image")) {
            bitmap = this.autoCropBitmap;
        } else {
            bitmap = this.sourceBitmap;
        }
        this.cropImageView.setImageBitmap(flipBitmap(bitmap, true));
    }

    /**
     * Face-template crop. The drawing caches of both views are enabled here on the UI thread
     * before CropRunnable reads them on its own thread, and CropRunnable disables them afterwards.
     * The dialog cannot be cancelled and is closed by ResultHandler.
     */
    public void startCropping() {
        progressDialog = new ProgressDialog(this, R.style.AppDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Cropping Image\nPlease Wait.....");
        progressDialog.show();
        this.cropImageView.buildDrawingCache(true);
        this.cropImageView.setDrawingCacheEnabled(true);
        this.faceTemplateView.buildDrawingCache(true);
        this.faceTemplateView.setDrawingCacheEnabled(true);
        new Thread(new CropRunnable()).start();
    }

    /**
     * Both values are 0 until the root layout has been laid out.
     */
    protected void measureRootView() {
        this.rootHeight = this.rootLayout.getHeight();
        this.rootWidth = this.rootLayout.getWidth();
    }

    /**
     * PNG is lossless, so the quality argument has no effect. The name carries the current time in
     * milliseconds, so calls made in different milliseconds write separate files. Nothing here
     * deletes them.
     */
    public File saveBitmapToCache(Bitmap bmp) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        File dir = new File(getCacheDir() + "/processimg" + System.currentTimeMillis() + ".png");
        dir.createNewFile();
        FileOutputStream fos = new FileOutputStream(dir);
        fos.write(stream.toByteArray());
        fos.close();
        return dir;
    }

    // Cuts away the fully transparent border around the content.
    public Bitmap trimBitmap(Bitmap bmp) {
        // -1 is "not found yet": 0 is a real offset when the content touches an edge.
        int leftOffset = -1;
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int rightOffset = -1;
        int bottomOffset = -1;
        int topOffset = -1;
        // Each scan stops at the first column or row holding any non-zero pixel. Because whole
        // ARGB values are compared, a pixel with zero alpha but non-zero colour still counts as
        // content.
        for (int x = 0; x < imgWidth && leftOffset == -1; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    leftOffset = x;
                    break;
                }
            }
        }
        for (int x = imgWidth - 1; x >= 0 && rightOffset == -1; x--) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    rightOffset = x;
                    break;
                }
            }
        }
        for (int y = 0; y < imgHeight && topOffset == -1; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    topOffset = y;
                    break;
                }
            }
        }
        for (int y = imgHeight - 1; y >= 0 && bottomOffset == -1; y--) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    bottomOffset = y;
                    break;
                }
            }
        }
        // For example, a 100 by 80 bitmap with content in columns 10 to 59 and rows 5 to 24 yields
        // a 50 by 20 bitmap taken from (10, 5).
        return Bitmap.createBitmap(bmp, leftOffset, topOffset, rightOffset - leftOffset + 1, bottomOffset - topOffset + 1);
    }

    // The crop button gives way to the panel of the three crop modes.
    public void clickoncropimage(View view) {
        view.setVisibility(View.GONE);
        findViewById(R.id.cropout).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the mode panel and shows the auto crop label and the done button. When offline,
     * onBackPressed sees the done button visible, hides it, and brings the crop button back.
     */
    public void clickonautocrop(View view) {
        drawMode = false;
        findViewById(R.id.cropimage).setVisibility(View.GONE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        findViewById(R.id.imageButton2).setEnabled(false);
        this.infoText.setVisibility(View.VISIBLE);
        this.infoText.setText("Auto Crop Image");
        this.doneButton.setVisibility(View.VISIBLE);
        if (autoCropBitmap != null) {
            cropImageView.setImageBitmap(autoCropBitmap);
            return;
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Auto cropping image....");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        if (!isNetworkAvailable()) {
            loadingDialog.dismiss();
            Toast.makeText(this, "Turn on internet to auto crop image", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        try {
            MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setExact(true).setAnalyzerType(0).setScene(2).create();

            // One analyser serves every auto crop of this screen and is stopped in onDestroy.
            if (segmenter == null) {
                segmenter = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
            }
            // Analysis always runs on sourceBitmap, even while a flipped copy is shown. A failure
            // callback or any exception while setting up leads to the upload path through
            // ForegroundTask.
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();
            segmenter.asyncAnalyseFrame(frame).addOnSuccessListener(segmentation -> onSegmentationResult(segmentation))
                    .addOnFailureListener(e -> new ForegroundTask().execute());
        } catch (Exception e) {
            new ForegroundTask().execute();
        }
    }

    /**
     * Shows the auto crop result if one exists and the photo otherwise, with the face oval on top.
     * The oval's own size becomes faceWidth and faceHeight, except on an exact 320 by 480 screen,
     * where it is scaled to 218 by 300.
     */
    public void clickondocrop(View view) {
        drawMode = false;
        findViewById(R.id.cp_face_template).setVisibility(View.VISIBLE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        findViewById(R.id.imageButton2).setEnabled(false);
        findViewById(R.id.cropimage).setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("Fit Face Inside The Circle");
        if (autoCropBitmap != null) {
            cropImageView.setImageBitmap(autoCropBitmap);
        } else {
            cropImageView.setImageBitmap(sourceBitmap);
        }
        Bitmap template = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
        faceWidth = template.getWidth();
        faceHeight = template.getHeight();
        if (screenWidth == 320 && screenHeight == 480) {
            faceWidth = 218;
            faceHeight = 300;
            template = Bitmap.createScaledBitmap(template, 218, 300, true);
        }
        this.faceTemplateView.setImageBitmap(template);
    }

    /**
     * Freehand mode always starts from sourceBitmap, even when an auto crop result exists.
     * setupCropView then sizes the overlay from a snapshot of the root layout.
     */
    public void clickonowncrop(View view) {
        drawMode = true;
        doneButton.setVisibility(View.VISIBLE);
        findViewById(R.id.cropimage).setVisibility(View.GONE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        findViewById(R.id.imageButton2).setEnabled(false);
        cropImageView.setImageBitmap(sourceBitmap);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("Draw On Image To Crop");
        setupCropView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 reloads the face template and its size.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Bitmap template = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
            if (template != null) {
                faceWidth = template.getWidth();
                faceHeight = template.getHeight();
            }
            if (screenWidth == 320 && screenHeight == 480) {
                faceWidth = 218;
                faceHeight = 300;
                template = Bitmap.createScaledBitmap(template, 218, 300, true);
            }
            this.faceTemplateView.setImageBitmap(template);
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            cropSaved = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        drawMode = true;
        infoText.setVisibility(View.GONE);
        rootLayout.removeView(cv);
        findViewById(R.id.cp_face_template).setVisibility(View.GONE);
        if (doneButton.getVisibility() == View.VISIBLE) {
            doneButton.setVisibility(View.GONE);
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.cropout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
            findViewById(R.id.cropout).setVisibility(View.GONE);
        } else if (findViewById(R.id.cropimage).getVisibility() == View.VISIBLE) {
            if (!cropSaved) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_crop_picture);
        infoText = findViewById(R.id.fcp_info_text);
        zoomImage = findViewById(R.id.zoom);
        cropImageView = findViewById(R.id.cp_img);
        rootLayout = findViewById(R.id.main);
        faceTemplateView = findViewById(R.id.cp_face_template);
        ImageView back = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        findViewById(R.id.flipimg).setOnClickListener(v -> flipImage(v));
        // The same bitmap is also stored in CropState.cropSource.
        sourceBitmap = CropState.cropSource = BitmapHolder.bitmap;
        cropImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Delayed so that centerImage can read the root layout's size after layout.
        new Handler().postDelayed(() -> centerImage(), 300);
        cropImageView.setOnTouchListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        rotateDetector = new RotateDetector(getApplicationContext(), new RotateListener());
        moveDetector = new MoveDetector(getApplicationContext(), new MoveListener());
        resultHandler = new ResultHandler(this);
        doneButton.setOnClickListener(new CropClickListener());
        back.setOnClickListener(v -> onBackButtonClicked(v));
    }

    @Override
    protected void onDestroy() {
        // Stops the analyser that clickonautocrop created; an IOException from stop is ignored.
        if (segmenter != null) {
            try {
                segmenter.stop();
            } catch (IOException ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        float scaledImageCenterX = (((float) this.imageWidth) * this.scale) / 2.0f;
        float scaledImageCenterY = (((float) this.imageHeight) * this.scale) / 2.0f;
        this.imageMatrix.reset();
        this.imageMatrix.postScale(this.scale, this.scale);
        this.imageMatrix.postRotate(this.rotation, scaledImageCenterX, scaledImageCenterY);
        this.imageMatrix.postTranslate(this.translateX - scaledImageCenterX, this.translateY - scaledImageCenterY);
        ((ImageView) view).setImageMatrix(this.imageMatrix);
        return true;
    }

    /**
     * With isFlip true it mirrors horizontally about the centre; with false the scale is 1, which
     * gives an unflipped copy. Filtering is on.
     */
    Bitmap flipBitmap(Bitmap source, boolean isFlip) {
        Matrix matrix = new Matrix();
        float f = -1.0f;
        if (!isFlip) {
            f = 1.0f;
        }
        matrix.postScale(f, 1.0f, ((float) source.getWidth()) / 2.0f, ((float) source.getHeight()) / 2.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Fits the snapshot's aspect ratio into the root layout by its height when portrait and by its
     * width otherwise, using integer division. For example, a 720 by 1280 snapshot in a root 1600
     * high gives 1600 * 720 / 1280 = 900 by 1600. The image view is given that size, centred, and
     * a new CropView of the same size is added over the root layout.
     */
    public void setupCropView() {
        measureRootView();
        this.snapshotDrawable = new BitmapDrawable(getResources(), captureView(this.rootLayout));
        if (this.snapshotDrawable.getIntrinsicHeight() > this.snapshotDrawable.getIntrinsicWidth()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((this.rootHeight * this.snapshotDrawable.getIntrinsicWidth()) / this.snapshotDrawable.getIntrinsicHeight(), this.rootHeight);
            params.gravity = Gravity.CENTER;
            this.cropImageView.setLayoutParams(params);
            this.rootWidth = (this.rootHeight * this.snapshotDrawable.getIntrinsicWidth()) / this.snapshotDrawable.getIntrinsicHeight();
            this.cropWidth = (this.rootHeight * this.snapshotDrawable.getIntrinsicWidth()) / this.snapshotDrawable.getIntrinsicHeight();
            this.cropHeight = this.rootHeight;
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.rootWidth, (this.rootWidth * this.snapshotDrawable.getIntrinsicHeight()) / this.snapshotDrawable.getIntrinsicWidth());
            params.gravity = Gravity.CENTER;
            this.cropImageView.setLayoutParams(params);
            this.rootHeight = (this.rootWidth * this.snapshotDrawable.getIntrinsicHeight()) / this.snapshotDrawable.getIntrinsicWidth();
            this.cropWidth = this.rootWidth;
            this.cropHeight = (this.cropWidth * this.snapshotDrawable.getIntrinsicHeight()) / this.snapshotDrawable.getIntrinsicWidth();
        }
        this.mainLayout = findViewById(R.id.main);
        this.cropActionButton = findViewById(R.id.imageButton2);
        this.cv = new CropView(getApplicationContext(), this.cropWidth, this.cropHeight);
        this.cv.setIb(this.cropActionButton);
        this.cv.setZoom(this.zoomImage);
        this.cv.setMain(this.rootLayout);
        this.mainLayout.removeView(this.cv);
        this.mainLayout.addView(this.cv);
    }

    /**
     * Upload fallback for auto crop: writes the photo to the cache as PNG and sends it on the
     * AsyncTask worker thread. Any exception gives a null result.
     */
    public class ForegroundTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            try {
                tempFile = saveBitmapToCache(sourceBitmap);
                foregroundBitmap = requestForeground(tempFile);
                return foregroundBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result switches to manual drawing when a network is present, and otherwise
            // steps back. The dialog dismissal runs on both paths, and it assumes loadingDialog
            // was created by clickonautocrop.
            if (result == null) {
                if (isNetworkAvailable()) {
                    Toast.makeText(Best_Photo_CropPictureActivity.this, "Failed to auto crop image, Try manual", Toast.LENGTH_SHORT).show();
                    drawMode = true;
                    doneButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.cropimage).setVisibility(View.GONE);
                    findViewById(R.id.cropout).setVisibility(View.GONE);
                    findViewById(R.id.imageButton2).setEnabled(false);
                    setupCropView();
                } else {
                    Toast.makeText(Best_Photo_CropPictureActivity.this, "Turn on internet to auto crop image or try manual", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } else {
                // The result is cached for later auto crops and shown; the dialog is closed below.
                autoCropBitmap = result;
                cropImageView.setImageBitmap(autoCropBitmap);
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Wraps another request body, forwarding its content type and length, and sends its bytes
     * through CountingSink.
     */
    public class ProgressRequestBody extends RequestBody {
        protected RequestBody body;

        // Counts the bytes written through the upload sink.
        protected final class CountingSink extends ForwardingSink {
            private long bytesWritten = 0;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                this.bytesWritten += byteCount;
            }
        }

        public ProgressRequestBody(RequestBody requestBody) {
            this.body = requestBody;
        }

        @Override
        public MediaType contentType() {
            return this.body.contentType();
        }

        @Override
        public long contentLength() {
            try {
                return this.body.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                // -1 tells OkHttp the length is unknown.
                return -1;
            }
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The flush pushes the buffered bytes to the real sink before writeTo returns.
            BufferedSink progressSink = Okio.buffer(new CountingSink(sink));
            this.body.writeTo(progressSink);
            progressSink.flush();
        }
    }

    /**
     * Adds each focus movement to the translate fields, which onTouch applies.
     */
    private class MoveListener extends MoveDetector.SimpleOnMoveListener {
        private MoveListener() {
        }

        @Override
        public boolean onMove(MoveDetector detector) {
            PointF delta = detector.getFocusDelta();
            Best_Photo_CropPictureActivity.this.translateX = Best_Photo_CropPictureActivity.this.translateX + delta.x;
            Best_Photo_CropPictureActivity.this.translateY = Best_Photo_CropPictureActivity.this.translateY + delta.y;
            return true;
        }
    }

    private class RotateListener extends RotateDetector.SimpleOnRotateListener {
        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotateDetector detector) {
            // The rotation delta is subtracted, so the stored angle moves opposite to the delta's
            // sign.
            Best_Photo_CropPictureActivity.this.rotation = Best_Photo_CropPictureActivity.this.rotation - detector.getRotationDelta();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale changes by multiplication and is clamped; for example 8 times a factor of 1.5
            // gives 12, which is cut to 10.
            Best_Photo_CropPictureActivity.this.scale = Best_Photo_CropPictureActivity.this.scale * detector.getScaleFactor();
            Best_Photo_CropPictureActivity.this.scale = Math.max(0.1f, Math.min(Best_Photo_CropPictureActivity.this.scale, 10.0f));
            return true;
        }
    }

    /**
     * Created on the main thread in onCreate, so handleMessage runs there. Message 3 carries the
     * face-crop bitmap, which is handed to the eraser with request code 101.
     */
    private class ResultHandler extends Handler {
        WeakReference<Best_Photo_CropPictureActivity> activityRef;

        ResultHandler(Best_Photo_CropPictureActivity mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Best_Photo_CropPictureActivity activity = activityRef.get();
            if (msg.what == 3) {
                progressDialog.dismiss();
                BitmapHolder.bitmap = (Bitmap) msg.obj;
                startActivityForResult(new Intent(getApplicationContext(), Best_Photo_ErasePhotoActivity.class), 101);
            }
        }
    }

    /**
     * Done button with three outcomes. In freehand mode the drawn region is masked out of a
     * snapshot. With the auto crop label and a result, the trimmed result goes straight to the
     * eraser. In every other case, including the face mode, the face-template crop starts.
     */
    class CropClickListener implements View.OnClickListener {
        CropClickListener() {
        }

        @Override
        public void onClick(View v) {
            Bitmap croppedBitmap;
            if (drawMode) {
                // The mask paint is made transparent before the snapshot so the overlay does
                // not show in it. It is set back to white on both outcomes.
                CropView.maskPaint.setColor(Color.TRANSPARENT);
                cv.invalidate();
                Bitmap bmp = captureView(rootLayout);
                // Blank canvas of the snapshot's size: the drawn paths are filled with an opaque
                // default paint, then SRC_IN keeps snapshot pixels only where a path was painted.
                croppedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
                Canvas canvas = new Canvas(croppedBitmap);
                Paint p = new Paint();
                p.setAntiAlias(true);
                for (Pair pair : CropState.drawnPaths) {
                    canvas.drawPath((Path) pair.first, p);
                }
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0, 0, p);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                // The bounds are clamped to the bitmap; for example, a cropLeft of -20 becomes 0.
                if (CropState.cropLeft < 0) {
                    CropState.cropLeft = 0;
                }
                if (CropState.cropTop < 0) {
                    CropState.cropTop = 0;
                }
                if (CropState.cropBottom > croppedBitmap.getHeight()) {
                    CropState.cropBottom = croppedBitmap.getHeight();
                }
                if (CropState.cropRight > croppedBitmap.getWidth()) {
                    CropState.cropRight = croppedBitmap.getWidth();
                }
                // The region must be over 5 px wide; for example, left 100 and right 104 gives 4,
                // which shows the toast instead.
                if ((CropState.cropRight - CropState.cropLeft) > 5) {
                    CropState.croppedBitmap = Bitmap.createBitmap(croppedBitmap, CropState.cropLeft, CropState.cropTop, CropState.cropRight - CropState.cropLeft, CropState.cropBottom - CropState.cropTop, matrix, true);
                    CropView.maskPaint.setColor(Color.WHITE);
                    CropState.croppedCopy = CropState.croppedBitmap;
                    BitmapHolder.bitmap = CropState.croppedBitmap;
                    startActivityForResult(new Intent(getApplicationContext(), Best_Photo_ErasePhotoActivity.class), 101);
                } else {
                    CropView.maskPaint.setColor(Color.WHITE);
                    cv.invalidate();
                    Toast.makeText(getApplicationContext(), "Draw on image to crop", Toast.LENGTH_LONG).show();
                }
            } else if (infoText.getVisibility() != View.VISIBLE || autoCropBitmap == null || !infoText.getText().equals("Auto Crop Image")) {
                startCropping();
            } else {
                BitmapHolder.bitmap = trimBitmap(autoCropBitmap);
                startActivityForResult(new Intent(getApplicationContext(), Best_Photo_ErasePhotoActivity.class), 101);
            }
        }
    }

    /**
     * Runs on its own thread. It crops the photo view's cache with the template view's cache at
     * the template size, stores the result in CropState and posts it as message 3.
     */
    class CropRunnable implements Runnable {
        @Override
        public void run() {
            Bitmap cropped = FaceCropper.crop(cropImageView.getDrawingCache(true), faceTemplateView.getDrawingCache(true), faceWidth, faceHeight);
            CropState.croppedBitmap = cropped;
            cropImageView.setDrawingCacheEnabled(false);
            faceTemplateView.setDrawingCacheEnabled(false);
            resultHandler.obtainMessage(3, -1, -1, cropped).sendToTarget();
        }
    }
}
