/*
 * Robolectric tests of the DEVICE INFO tab of MainActivity. They cover the READ_PHONE_STATE
 * request behind the getImei button, the phone details shown once it is granted, and the
 * explanation dialog and second request after a denial. They also cover copying the IMEI to the
 * clipboard and the device name built from manufacturer and model. Each test drives the real
 * activity and fragment, answers the permission request by hand through the activity, then idles
 * the main looper so posted UI work runs before the asserts.
 */
package com.milevel.otgsupportpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Pins API 28 because MainActivityTest expects the DEVICE INFO tab only there, and at its default
 * level only one tab; without it getTabAt(1) would have no tab to select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class DeviceInfoFragmentTest {

    /**
     * Built by the first tapGetImei call and reused by later calls in the same test, so a second
     * tap acts on the same page and fragment.
     */
    private MainActivity activity;
    private View page;

    /** Starts the app, opens the DEVICE INFO tab and taps `getImei`; returns the permission request. */
    private PermissionsRequest tapGetImei() {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.<TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
            page = activity.fragments.get(1).getView();
        }
        page.findViewById(R.id.getImei).performClick();
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void answer(PermissionsRequest request, int result) {
        // Passes back the full code the activity recorded, with one result because only one
        // permission is asked for; BaseFragment reads grantResults at each permission's index.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // Runs what the answer posted to the main looper, such as a dialog or view updates, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String textOf(int id) {
        return page.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void grantedPermissionFillsThePhoneInfo() {
        // Two SIMs with different IMEIs let the assertions tell slot 0 from slot 1.
        ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        telephony.setImei(0, "356938035643809");
        telephony.setImei(1, "490154203237518");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setPhoneCount(2);

        PermissionsRequest request = tapGetImei();
        // Masks the recorded code to its low 16 bits, so bits the activity may add above them do
        // not affect the comparison.
        assertEquals(189, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Sets the grant on the application as well as answering it, so later permission checks
        // find it held; the second tap below relies on this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(request, PackageManager.PERMISSION_GRANTED);

        assertEquals("Global System for Mobile Communication (GSM)", textOf(R.id.phoneType));
        assertEquals("356938035643809", textOf(R.id.imei1));
        assertEquals("356938035643809", textOf(R.id.getImeiText));
        assertEquals("490154203237518", textOf(R.id.imei2));
        assertEquals("2", textOf(R.id.numsims));
        // Compares against getDeviceName itself rather than a literal, so it holds for whatever
        // Build values the environment gives.
        assertEquals(DeviceInfoFragment.getDeviceName(), textOf(R.id.phone));

        // With the permission held, BaseFragment.askPermission answers the tap as granted at once
        // without a new request, so the page refreshes; a phone count of 0 is expected to read
        // NaN.
        telephony.setPhoneCount(0);
        tapGetImei();
        assertEquals("NaN", textOf(R.id.numsims));
    }

    @Test
    public void deniedPermissionExplainsAndContinueAsksAgain() {
        answer(tapGetImei(), PackageManager.PERMISSION_DENIED);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy", shadowOf(privacy).getTitle());
        assertEquals(activity.getString(R.string.required_reason), shadowOf(privacy).getMessage());
        // Keeps the current request before tapping the positive button so assertNotSame can prove
        // that a new request followed.
        PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest askedAgain = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(denied, askedAgain);

        // After a second denial the negative button is tapped; the last request staying the same
        // object shows that no further request was made.
        answer(askedAgain, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(askedAgain, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void copyPutsTheTrimmedImeiOnTheClipboardUnlessBlank() {
        tapGetImei();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The surrounding spaces check that copy trims the text before it goes on the clipboard.
        page.<TextView>findViewById(R.id.getImeiText).setText(" 356938035643809 ");
        page.findViewById(R.id.copy).performClick();
        ClipData clip = clipboard.getPrimaryClip();
        assertEquals(activity.getString(R.string.app_name), clip.getDescription().getLabel());
        assertEquals("356938035643809", clip.getItemAt(0).getText());

        // A blank text must leave the clipboard unchanged, so the IMEI from the first copy is
        // still expected there.
        page.<TextView>findViewById(R.id.getImeiText).setText("  ");
        page.findViewById(R.id.copy).performClick();
        assertEquals("356938035643809", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void deviceNameDoesNotRepeatTheManufacturer() {
        // A model that starts with the manufacturer is expected to be used alone with every word
        // capitalised ("samsung galaxy s9" gives "Samsung Galaxy S9"). Otherwise only the
        // manufacturer is capitalised and the model follows unchanged ("google" and "pixel 7" give
        // "Google pixel 7").
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("samsung galaxy s9");
        assertEquals("Samsung Galaxy S9", DeviceInfoFragment.getDeviceName());

        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("pixel 7");
        assertEquals("Google pixel 7", DeviceInfoFragment.getDeviceName());
    }
}
