/*
 * Checks runtime permissions and runs a request built as PermissionRequests. When everything is
 * already granted, the result is reported at once. Otherwise the system prompt is shown, or the
 * rationale dialog first when the request has dialog params. Every path that ends here goes
 * through onRequestPermissionsResult, which splits the permissions into granted and denied lists
 * and passes them to any receiver implementing PermissionCallbacks.
 */
package permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.PermissionDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them after a rationale dialog, and hands the
 * system's answer to the receiver's onPermissionsGranted / onPermissionsDenied.
 */
public class PermissionHelper {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty permission list gives true, because no check can fail.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) return false;
        }
        return true;
    }

    /**
     * Granted permissions are reported at once. Otherwise the rationale dialog, when the request
     * has one, comes first: its positive button asks the system, its negative one reports a denial.
     */
    public static void requestPermissions(final PermissionRequests request) {
        // The result is reported synchronously, and only to the activity, and only if it
        // implements PermissionCallbacks.
        if (hasPermissions(request.activity, request.permissions)) {
            int[] results = new int[request.permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(request.requestCode, request.permissions, results, request.activity);
            return;
        }
        PermissionDialogs.DialogParams params = request.dialogParams;
        // With no dialog params, the system prompt appears at once. Its answer reaches the
        // activity's own onRequestPermissionsResult, which must call this class's method for the
        // callbacks to fire.
        if (params == null) {
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            return;
        }
        // Blank labels are written back into the caller's params object, so a reused params object
        // keeps OK and Cancel.
        if (TextUtils.isEmpty(params.positiveText)) params.positiveText = request.activity.getString(android.R.string.ok);
        if (TextUtils.isEmpty(params.negativeText)) params.negativeText = request.activity.getString(android.R.string.cancel);
        // Any click listener already set in the params is replaced here.
        params.clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every button other than the positive one is reported as a denial of all
                // requested permissions.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
                } else {
                    int[] results = new int[request.permissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    onRequestPermissionsResult(request.requestCode, request.permissions, results, request.activity);
                }
            }
        };
        new PermissionDialogs(request.activity, params).show();
    }

    /** Reports the granted permissions, then the denied ones, to each receiver that takes callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the permissions list counts the extra permissions as
            // denied. For example, [CAMERA, STORAGE] with results [GRANTED] gives granted [CAMERA]
            // and denied [STORAGE]. An empty results array denies everything.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Receivers that do not implement the callbacks are skipped. The remaining receivers
            // all get the same two list instances.
            if (!(receiver instanceof PermissionCallbacks)) continue;
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // An empty list is not reported, so a receiver may get only the granted call or only
            // the denied call.
            if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
