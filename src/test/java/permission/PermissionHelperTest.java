package permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.PermissionDialogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {

    public static class Host extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }
    }

    @Test
    public void resultsReachGrantedAndDenied() {
        Host host = new Host();
        PermissionHelper.onRequestPermissionsResult(5,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, host, "not a receiver");
        assertEquals("[granted 5 [android.permission.CAMERA], denied 5 [android.permission.READ_CONTACTS]]", host.calls.toString());
    }

    @Test
    public void requestShowsRationaleAndItsNegativeButtonDenies() {
        Host host = Robolectric.setupActivity(Host.class);
        PermissionDialogs.DialogParams params = PermissionDialogs.DialogParams.create(host);
        params.message = "why";
        PermissionHelper.requestPermissions(new PermissionRequests.PermissionRequestBuilder(host, 12306,
                Manifest.permission.CAMERA).setDialogParams(params).build());
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialogs dialog = (PermissionDialogs) ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.content).getRootView()
                .findViewWithTag(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[denied 12306 [android.permission.CAMERA]]", host.calls.toString());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermissions(new PermissionRequests.PermissionRequestBuilder(host, 1,
                Manifest.permission.CAMERA).setDialogParams(params).build());
        assertEquals("granted 1 [android.permission.CAMERA]", host.calls.get(1));
    }
}
