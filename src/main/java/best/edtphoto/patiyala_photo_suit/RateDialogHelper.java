package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

/**
 * The rate dialog: "later" closes it, "rate us" opens the app's store page. The int after the
 * layout and the closing tag are passed by the caller but not used.
 */
public class RateDialogHelper {

    public static void showRateDialog(Activity activity, int layout, int unused, int laterId, int rateId, String tag) {
        Dialog dialog = buildDialog(activity, layout, rateId);
        dialog.findViewById(laterId).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same dialog for the back key: here "later" also closes the screen.
     */
    public static void showOnBackPressed(Activity activity, int layout, int unused, int laterId, int rateId, String tag) {
        Dialog dialog = buildDialog(activity, layout, rateId);
        dialog.findViewById(laterId).setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        dialog.show();
    }

    private static Dialog buildDialog(Activity activity, int layout, int rateId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.findViewById(rateId).setOnClickListener(v -> {
            openStorePage(activity);
            dialog.dismiss();
        });
        return dialog;
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
