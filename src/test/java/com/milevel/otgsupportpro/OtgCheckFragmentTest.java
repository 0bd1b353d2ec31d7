/*
 * Robolectric tests of the OTG tab. The check button runs two seconds of diagnostics behind a
 * progress dialog, then reports in an alert whether the package manager declares the USB host
 * feature; the alert can run the check again or close. The promo card is tested to open another
 * app's store page, falling back to its web page.
 */
package com.milevel.otgsupportpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtgCheckFragmentTest {

    /** Checks the progress dialog, waits out the diagnostics and returns the result's message. */
    private static String diagnosticsResult(MainActivity activity) {
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Running diagnostics ...", shadowOf(progress).getMessage());
        // Advances the main looper's clock by two seconds so the delayed result runs; the progress
        // dialog must be gone and the result alert must be the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_name), result.<TextView>findViewById(R.id.alertTitle).getText().toString());
        return result.<TextView>findViewById(android.R.id.message).getText().toString();
    }

    @Test
    public void otgCheckReportsUsbHostAndTestsAgain() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.otg).performClick();
        assertEquals("This device supports USB OTG (on-the-go).", diagnosticsResult(activity));
        // The feature is switched off before the negative button runs the check again, so the
        // repeat must read the feature anew to give the other message.
        packageManager.setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This device does not support USB on-the-go (OTG).", diagnosticsResult(activity));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only closes the result, with no further run.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());

        // Rotating during the two seconds drops the result instead of crashing.
        activity.findViewById(R.id.otg).performClick();
        // Recreating destroys the activity while the check is pending; idling afterwards runs the
        // delayed result against the old fragment, and the test passes only if nothing throws.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void promoCardOpensTheStoreOrItsWebPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.appAdLayout).performClick();
        // Same fallback as the menu's developer page: the market link first, then the https page
        // once only that resolves.
        assertEquals("market://details?id=com.example.usbhostmanager", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.example.usbhostmanager";
        MainActivityTest.onlyWebPages(web);
        activity.findViewById(R.id.appAdLayout).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
