/*
 * Checks how WelcomeActivity answers the camera permission result. A denial starts the settings
 * prompt activity for a result with the same request code, and a cancelled return from it ends the
 * welcome screen without opening anything else. A grant opens CaptureActivity. Both tests idle the
 * main looper for 2 seconds so delayed posts get time to run.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.zxing.client.android.home.CaptureActivity;
import com.lb.library.permission.AppSettingsDialogHolderActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeDeniedTest {

    @Test
    public void aDeniedCameraLeadsToTheSettingsPromptAndComingBackWithoutItEndsTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Calls the callback directly with request code 12306, which the prompt is expected to
        // reuse.
        welcome.onRequestPermissionsResult(12306, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        ShadowActivity.IntentForResult prompt = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(12306, prompt.requestCode);
        // The prompt intent must resolve in the package manager, which shows the prompt activity
        // is declared in the manifest.
        assertNotNull(welcome.getPackageManager().resolveActivity(prompt.intent, 0));
        assertFalse(welcome.isFinishing());
        // Clears the prompt from the started list so the final null check sees only later starts.
        shadowOf(welcome).clearNextStartedActivities();

        // Returns RESULT_CANCELED from the prompt while the permission is still not granted.
        shadowOf(welcome).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aGrantedAnswerOpensTheScanner() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Grants in the shadow app too, so any check of the permission by the activity agrees with
        // the granted result.
        shadowOf(welcome.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        welcome.onRequestPermissionsResult(12306, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CaptureActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
