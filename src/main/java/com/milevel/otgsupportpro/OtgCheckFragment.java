/*
 * Checks whether the device reports the USB host feature and shows the answer in a dialog. Tapping
 * the OTG button shows an interstitial, and once it closes runDiagnostics shows a non-cancelable
 * progress dialog for two seconds. showResultDialog then reads FEATURE_USB_HOST and replaces the
 * progress dialog with the result. "Test again" repeats the same ad-then-diagnostics path. An MREC
 * banner is shown when the view is created and destroyed on detach, and a promo layout opens a
 * store listing.
 */
package com.milevel.otgsupportpro;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.devappliance.androidstarter.ads.MaxAdsManager;

import starter.kit.core.BaseFragment;

public class OtgCheckFragment extends BaseFragment {


    /**
     * Same path as onOtgClicked, except that it passes false rather than true as the first
     * argument to the ads manager.
     */
    private void retryDiagnostics(DialogInterface dialog, int which) {
        MaxAdsManager manager = MaxAdsManager.getInstance(getActivity());
        manager.showInterstitialWithCallback(false, new MaxAdsManager.DismissCallback() {
            @Override
            public void onDismissed() {
                runDiagnostics();
            }
        });
    }

    private void loadBannerAd() {
        MaxAdsManager man = MaxAdsManager.getInstance(getActivity());
        // The ad unit id must match the one destroyed in onDetach.
        man.showMrec("YOUR_OTG_MREC_AD_UNIT_ID", getView().findViewById(R.id.adView), getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBannerAd();
        view.findViewById(R.id.otg).setOnClickListener(v -> {
            onOtgClicked(v);
        });
        view.findViewById(R.id.appAdLayout).setOnClickListener(v -> openPlayStore(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otg, container, false);
    }


    private void onOtgClicked(View view) {
        MaxAdsManager manager = MaxAdsManager.getInstance(getActivity());
        manager.showInterstitialWithCallback(true, () -> runDiagnostics());
    }


    private void openPlayStore(View v) {
        // The market: scheme needs a store app; when none can handle it, ActivityNotFoundException
        // is thrown and the web listing is opened instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.usbhostmanager")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.usbhostmanager")));
        }
    }

    private void runDiagnostics() {
        View view = getView();

        // The ad may close after the fragment has lost its view; returning here avoids looking up
        // views that no longer exist.
        if (view == null) {
            return;
        }

        TextView resultsTextView = view.findViewById(R.id.testResultTextView);
        resultsTextView.setText("");

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Running diagnostics ...");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so it stays up until showResultDialog dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The two-second delay is fixed and has no effect on the result, which is computed only
        // when the delay ends.
        new Handler().postDelayed(() -> {
            // Skipped once the fragment is detached: its activity, and the progress dialog's window, are gone.
            if (isAdded()) {
                showResultDialog(progressDialog);
            }
        }, 2000);
    }

    private void showResultDialog(ProgressDialog progressDialog) {

        String result = "";
        // The answer depends only on whether the package manager reports FEATURE_USB_HOST; no
        // device is probed, so every repeated test gives the same result.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            result = "This device supports USB OTG (on-the-go).";
        } else {
            result = "This device does not support USB on-the-go (OTG).";
        }
        // OKAY has an empty listener, so it only closes the dialog; "Test again" goes through
        // retryDiagnostics.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setMessage(result).setPositiveButton("OKAY", (dialog, which) -> {

        }).setNegativeButton("Test again", (dialog, which) -> retryDiagnostics(dialog, which)).show();
        // The progress dialog is dismissed only after the result dialog is showing, so there is no
        // gap between the two.
        progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MaxAdsManager.getInstance(getActivity()).destroyBanner("YOUR_OTG_MREC_AD_UNIT_ID");
    }
}
