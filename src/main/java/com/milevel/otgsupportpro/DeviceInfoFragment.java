/*
 * Shows the device name, SIM slot count, phone type and up to two IMEIs on a tab, once the user
 * grants READ_PHONE_STATE. Tapping the get-IMEI button requests the permission with code 189, and
 * the base class reports back through onPermissionsResult. A grant shows an interstitial whose
 * dismissal runs readPhoneInfo, while a refusal shows a privacy dialog that can ask again.
 * readPhoneInfo fills the four fields and then updateDeviceInfo copies them into the views, so the
 * fragment's view must still exist when the ad closes. A copy button puts the shown IMEI on the
 * clipboard, and an MREC banner is shown on view creation and destroyed on detach.
 */
package com.milevel.otgsupportpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.devappliance.androidstarter.ads.MaxAdsManager;

import starter.kit.core.BaseFragment;
import starter.kit.core.permission.PermissionRequest;

public class DeviceInfoFragment extends BaseFragment {


    /**
     * These defaults are kept until readPhoneInfo overwrites them; below API 23 only imei1 is
     * read, so imei2 stays "N/A".
     */
    private String imei1 = "N/A";
    private String imei2 = "N/A";
    private String phoneType = "N/A";
    /**
     * Stays 0 below API 22, where no count is read, and updateDeviceInfo shows 0 as "NaN".
     */
    private int simCount = 0;


    /**
     * Uppercases the first letter at the start and the first letter after any whitespace, leaving
     * every other character as it is, so "SAMSUNG" stays "SAMSUNG". A non-letter does not use up
     * the flag: "(lg) x" becomes "(Lg) X". Null or "" is returned unchanged.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) return s;
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                // Skips the append at the bottom of the loop so the uppercased letter is not added
                // a second time.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Avoids repeating the maker when the model already starts with it: maker "acme" with model
     * "acme phone 2" gives "Acme Phone 2", while model "X1" gives "Acme X1". The check is
     * case-sensitive, so maker "Acme" with model "ACME X1" gives "Acme ACME X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void loadBannerAd() {
        // Needs getView() to be non-null, which holds when this is called from onViewCreated; the
        // ad unit id must match the one destroyed in onDetach.
        MaxAdsManager man = MaxAdsManager.getInstance(getActivity());
        man.showMrec("YOUR_DEVICE_MREC_AD_UNIT_ID", getView().findViewById(R.id.adView), getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBannerAd();
        // The click only requests the permission; reading happens later, through
        // onPermissionsResult and the ad callback.
        view.findViewById(R.id.getImei).setOnClickListener(v -> {
            onGetImeiClicked(v);
        });
        TextView imeiText = view.findViewById(R.id.getImeiText);
        ImageButton button = view.findViewById(R.id.copy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed text of getImeiText, which updateDeviceInfo sets from imei1;
                // blank text copies nothing, and the clip label is the app name.
                if (imeiText != null && !imeiText.getText().toString().trim().equals("")) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), imeiText.getText().toString().trim()));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    private void onGetImeiClicked(View v) {
        requestPermission();
    }

    /**
     * Reached here only after the permission result reports a grant, which is why the lint
     * permission check is suppressed.
     */
    @SuppressLint("MissingPermission")
    public void readPhoneInfo() {
        TelephonyManager telMngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // This local shadows the field, so the switch assigns the field through this.phoneType.
        int phoneType = telMngr.getPhoneType();

        switch (phoneType) {
            case (TelephonyManager.PHONE_TYPE_CDMA):
                this.phoneType = "Code Division Multiple Access (CDMA)";
                break;
            case (TelephonyManager.PHONE_TYPE_GSM):
                this.phoneType = "Global System for Mobile Communication (GSM)";
                break;
            case (TelephonyManager.PHONE_TYPE_SIP):
                this.phoneType = "Session Initiation Protocol (SIP)";
                break;
            case (TelephonyManager.PHONE_TYPE_NONE):
            default:
                this.phoneType = "N/A";
                break;
        }

        // API 26+ reads getImei for slots 0 and 1, API 23–25 reads getDeviceId for both slots, and
        // older releases read a single getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            imei1 = telMngr.getImei(0);

            imei2 = telMngr.getImei(1);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            imei1 = telMngr.getDeviceId(0);

            imei2 = telMngr.getDeviceId(1);

        } else {
            imei1 = telMngr.getDeviceId();
        }
        // The slot count comes from getPhoneCount on API 23+ and from the maximum active
        // subscription count on API 22; earlier releases leave it at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            simCount = telMngr.getPhoneCount();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                simCount = sm.getActiveSubscriptionInfoCountMax();
            }
        }
        updateDeviceInfo();
    }

    private void onPermissionGranted() {
        MaxAdsManager.getInstance(getActivity())
                .showInterstitialWithCallback(
                        false,
                        new MaxAdsManager.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                readPhoneInfo();
                            }
                        }
                );
    }

    /**
     * imei1 is written both to its own row and to getImeiText, the view the copy button reads. A
     * simCount of 0 shows "NaN", and any other count shows as its number, for example 2 shows "2".
     */
    private void updateDeviceInfo() {
        ((TextView) getView().findViewById(R.id.phone)).setText(getDeviceName());
        ((TextView) getView().findViewById(R.id.numsims)).setText(String.valueOf(simCount == 0 ? "NaN" : simCount));
        ((TextView) getView().findViewById(R.id.imei1)).setText(imei1);
        ((TextView) getView().findViewById(R.id.getImeiText)).setText(imei1);
        ((TextView) getView().findViewById(R.id.imei2)).setText(imei2);
        ((TextView) getView().findViewById(R.id.phoneType)).setText(phoneType);

    }


    @Override
    public void onPermissionsResult(final int requestCode, final String permissionName, final boolean granted) {
        // 189 matches getRequestCode in requestPermission; results with any other code are
        // ignored.
        if (requestCode == 189) {
            if (granted)
                onPermissionGranted();
            else {
                // On denial, the dialog explains the reason; Continue requests the permission
                // again and Back only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Privacy");
                builder.setMessage(R.string.required_reason);
                builder.setPositiveButton(R.string.continue_, (dialog, which) -> {
                    onPrivacyConfirmed(dialog, which);
                });
                builder.setNegativeButton(R.string.back, (dialog, which) -> {
                });
                builder.show();
            }
        }
    }

    private void onPrivacyConfirmed(DialogInterface dialog, int which) {
        requestPermission();
    }

    private void requestPermission() {
        // onGranted is left empty because the grant is handled in onPermissionsResult instead.
        askPermission(new PermissionRequest() {
            @Override
            public String getRationale() {
                return getString(R.string.required_reason);
            }

            @Override
            public void onGranted(Context ctx) {
            }

            @Override
            public String getPermission() {
                return android.Manifest.permission.READ_PHONE_STATE;
            }

            @Override
            public int getRequestCode() {
                return 189;
            }
        }, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys the banner with the same ad unit id that loadBannerAd showed.
        MaxAdsManager.getInstance(getActivity()).destroyBanner("YOUR_DEVICE_MREC_AD_UNIT_ID");
    }
}
