/*
 * Robolectric tests of MainActivity as a whole: the toolbar and tabs at the default SDK level and
 * at API 28, the app-open ad on each return to the foreground, and the banners each fragment adds
 * and removes. They also test the rating dialog, opened on every fourth launch or from the menu,
 * and the store links of the menu. Ads and rating are observed through AppOpenAd.show, which logs
 * under "AppOpenAd"; MaxAdsManager.showMrec, whose placeholder view is described by its ad unit;
 * and g, which counts launches in shared preferences.
 */
package com.milevel.otgsupportpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import d.a.a.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Lets only a browser take the given https page, so market links throw as without a store app. */
    static void onlyWebPages(String url) {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // no activity resolves. Registering a ResolveInfo only for the https intent leaves market
        // links unresolved, so the code under test falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsToolbarAndOnlyTheOtgTab() {
        // Runs at Robolectric's default SDK level, where a single tab is expected, unlike the two
        // tabs expected at API 28 in the next test.
        MainActivity activity = start();
        assertTrue(activity.getApplication() instanceof OtgProApplication);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.getWindow().getNavigationBarColor());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Check OTG", tabs.getTabAt(0).getText());
    }

    @Test
    @Config(sdk = 28)
    public void deviceInfoTabBelowApi29FollowsThePager() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("DEVICE INFO", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // Selecting a tab must move the ViewPager to the same index.
        assertEquals(1, activity.<ViewPager>findViewById(R.id.container).getCurrentItem());
    }

    @Test
    public void appOpenAdShowsEachTimeTheAppComesToTheForeground() {
        // Each setup() runs create, start and resume. The first start takes AppOpenManager's count
        // from 0 to 1 and shows one ad. The second activity raises the count to 2 without an ad,
        // so one log entry remains. Stopping both brings the count back to 0, and restarting the
        // first shows a second ad.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("XxX").size());
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("AppOpenAd").size());

        first.pause().stop();
        second.pause().stop();
        first.start();
        assertEquals(2, ShadowLog.getLogsForTag("AppOpenAd").size());
    }

    @Test
    @Config(sdk = 28)
    public void eachFragmentShowsItsBannerUntilDestroyed() {
        // API 28 makes both fragments exist. Each placeholder's content description is the ad unit
        // passed to showMrec, which tells which banner went into which fragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup otgAd = controller.get().fragments.get(0).getView().findViewById(R.id.adView);
        ViewGroup deviceAd = controller.get().fragments.get(1).getView().findViewById(R.id.adView);
        assertEquals("YOUR_OTG_MREC_AD_UNIT_ID", otgAd.getChildAt(0).getContentDescription());
        assertEquals("YOUR_DEVICE_MREC_AD_UNIT_ID", deviceAd.getChildAt(0).getContentDescription());

        controller.destroy();
        // The sum is 0 only if destroying the activity emptied both containers.
        assertEquals(0, otgAd.getChildCount() + deviceAd.getChildCount());
    }

    @Test
    public void ratingPromptOpensOnEveryFourthLaunch() {
        // g keeps its launch count in shared preferences, which persist across activities within
        // one test. With the interval of 4 this test expects, launches 1 to 3 give a count % 4
        // other than 0 and return before showing; launch 4 shows the dialog.
        for (int launch = 1; launch <= 4; launch++) {
            start();
            assertEquals(launch == 4, ShadowDialog.getLatestDialog() instanceof g);
        }
    }

    /** Opens the rating dialog from the menu and gives it the stars. */
    private static Dialog rate(MainActivity activity, int stars) {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // setRating from code still fires g's change listener, which either opens the store or
        // reveals the feedback field and Send button.
        dialog.<RatingBar>findViewById(android.R.id.progress).setRating(stars);
        return dialog;
    }

    private static void send(Dialog dialog, String feedback) {
        dialog.<TextView>findViewById(android.R.id.edit).setText(feedback);
        // button1 is g's Send button, which trims the text and refuses it when empty.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuRatingTakesFeedbackBelowThreeStarsAndOpensTheStoreFromThree() {
        MainActivity activity = start();
        // Two stars fall below the threshold, so the feedback path runs; the dialog closes and the
        // activity is expected to show the thank-you snackbar.
        Dialog dialog = rate(activity, 2);
        send(dialog, " More features ");
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.thank_you_for_feedback),
                activity.<TextView>findViewById(R.id.snackbar_text).getText().toString());

        // Three stars reach the threshold, so g opens the market link for the app's own package.
        rate(activity, 3);
        assertEquals("market://details?id=com.milevel.otgsupportpro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        MainActivity activity = start();
        Dialog dialog = rate(activity, 1);
        // Text of only spaces trims to empty, so Send sets an error, keeps the dialog open and
        // calls no listener; hence no snackbar.
        send(dialog, " ");
        assertTrue(dialog.isShowing());
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The first click resolves the market search because activities are not checked yet. After
        // onlyWebPages the market intent throws, and StoreHelper opens the web developer page,
        // with the name passed through Uri.encode so the space becomes %20.
        assertEquals("market://search?q=pub:Example%20Developer", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/developer?id=Example%20Developer";
        onlyWebPages(web);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
