// Stand-in for the unserved pl.tajchert.nammu (Nammu): asks runtime permissions through the activity
// with ActivityCompat.requestPermissions and answers the PermissionCallback when the activity hands
// its onRequestPermissionsResult on; permissions that are already granted are answered at once.
// Written from the app's calls (init, askForPermission, onRequestPermissionsResult).
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class Nammu {

    /** Request codes stay in the lower 8 bits, which every FragmentActivity accepts. */
    private static final int FIRST_REQUEST_CODE = 60;
    private static final int LAST_REQUEST_CODE = 250;

    private static Context sContext;
    private static int sNextRequestCode = FIRST_REQUEST_CODE;
    private static final SparseArray<PermissionCallback> sPending = new SparseArray<>();

    private Nammu() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        askForPermission(activity, new String[]{permission}, callback);
    }

    public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        if (sContext == null) init(activity);
        if (hasAll(activity, permissions)) {
            if (callback != null) callback.permissionGranted();
            return;
        }
        int requestCode = nextRequestCode();
        sPending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Answers the callback of the request with this code: granted when every permission of it was
     * granted, refused otherwise (also when the request was interrupted and came back empty).
     * Results of requests that Nammu did not make are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = sPending.indexOfKey(requestCode);
        if (index < 0) return;
        PermissionCallback callback = sPending.valueAt(index);
        sPending.removeAt(index);
        if (callback == null) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }

    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static int nextRequestCode() {
        int code = sNextRequestCode;
        sNextRequestCode = code >= LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : code + 1;
        return code;
    }
}
