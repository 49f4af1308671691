/*
 * Shows an HTML page bundled in the app's assets inside a WebView, with JavaScript enabled. The
 * back key and the toolbar back icon both simply finish the activity.
 */
package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class Best_photo_PolicyActivity extends Activity {

    WebView policyWebView;

    ImageView backButton;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_policy);
        backButton = findViewById(R.id.imageViewBack);
        policyWebView = findViewById(R.id.policyWebView);
        policyWebView.getSettings().setJavaScriptEnabled(true);
        // The android_asset file path resolves to the assets packaged inside the app, so the page
        // itself is read from the APK.
        policyWebView.loadUrl("file:///android_asset/privacyfile.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
