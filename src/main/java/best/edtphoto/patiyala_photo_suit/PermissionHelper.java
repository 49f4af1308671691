package best.edtphoto.patiyala_photo_suit;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Asks for runtime permissions and answers through a callback. The activity passes its
 * onRequestPermissionsResult on to this class.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        /**
         * granted is true when every permission asked for is granted. permissions are the ones
         * the system was asked for (all of them when they were already granted);
         * permissionsPermanentlyDenied holds the refused ones for which the system would no longer
         * show a rationale.
         */
        void onResult(boolean granted, int requestCode, ArrayList<String> permissions, ArrayList<String> permissionsPermanentlyDenied);
    }

    private static class PendingRequest {
        Activity activity;
        PermissionCallback callback;

        PendingRequest(Activity activity, PermissionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }
    }

    private static final HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();
    private static int nextRequestCode = 100;

    /**
     * Answers at once when every permission is already granted; otherwise asks the system for
     * the missing ones and answers from onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        int requestCode = nextRequestCode++;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true, requestCode, new ArrayList<>(Arrays.asList(permissions)), new ArrayList<>());
            return;
        }
        pendingRequests.put(requestCode, new PendingRequest(activity, callback));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request = pendingRequests.remove(requestCode);
        if (request == null) {
            return;
        }
        // An interrupted request comes back with no results, which counts as refused.
        boolean granted = grantResults.length > 0;
        ArrayList<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permissions[i])) {
                    permanentlyDenied.add(permissions[i]);
                }
            }
        }
        request.callback.onResult(granted, requestCode, new ArrayList<>(Arrays.asList(permissions)), permanentlyDenied);
    }
}
