/*
 * Holds one permission request, built through the nested builder and read by PermissionHelper. The
 * fields are package-private so PermissionHelper can read them directly, and they are fixed once
 * built.
 */
package permission;

import android.app.Activity;

import app.dialog.PermissionDialogs;

/** One request for runtime permissions: the screen asking, its request code, the permissions and the rationale dialog. */
public class PermissionRequests {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    /**
     * When this is null, PermissionHelper shows the system prompt with no rationale dialog.
     */
    final PermissionDialogs.DialogParams dialogParams;

    private PermissionRequests(PermissionRequestBuilder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        // The same array passed to the builder is kept; it is not copied.
        permissions = builder.permissions;
        dialogParams = builder.dialogParams;
    }

    public static class PermissionRequestBuilder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private PermissionDialogs.DialogParams dialogParams;

        /**
         * Permissions are varargs, so passing none gives an empty array, and hasPermissions then
         * treats the request as granted.
         */
        public PermissionRequestBuilder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionRequestBuilder setDialogParams(PermissionDialogs.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequests build() {
            return new PermissionRequests(this);
        }
    }
}
