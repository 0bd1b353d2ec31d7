/*
 * Hosts the app's tabs in a ViewPager: the OTG check page and, below API 29, the device info page,
 * with a TabLayout kept in step. onCreate asks the ads manager for consent and starts
 * interstitials once it reports ready. It then builds the pager and shows a g.c_2 whose callback
 * thanks the user in a snackbar. The options menu builds that same chain again or opens the
 * developer's store page. All banners are destroyed when the activity is destroyed.
 */
package com.milevel.otgsupportpro;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.devappliance.androidstarter.ads.MaxAdsManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import d.a.a.g;
import starter.kit.core.BaseActivity;
import starter.kit.core.store.StoreHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * List order sets the page positions, with 0 for OTG check and 1 for device info. getItem
     * indexes into it directly, so it must be filled before the adapter is attached.
     */
    List<Fragment> fragments = new ArrayList<>();
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_main);
        // loadAds runs only from the consent callback, so interstitials are not set up until the
        // ads manager is ready.
        MaxAdsManager.getInstance(this).requestConsent(new MaxAdsManager.ConsentCallback() {
            @Override
            public void onReady() {
                loadAds();
            }
        }, "2B0A3B907B37D776F4C14DB867B3A6EC", 1);

        fragments.add(new OtgCheckFragment());
        fragments.add(new DeviceInfoFragment());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Listeners in both directions keep the selected tab and the current page in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        // The callback ignores its feedback argument and only shows a thank-you snackbar anchored
        // on the tab bar.
        new g.c_2(this).D(3).C(4).B(feedback -> {
            Snackbar.make(tabLayout, R.string.thank_you_for_feedback, Snackbar.LENGTH_LONG).show();
        }).z().show();
    }

    private void loadAds() {
        Log.e("XxX", "loadAds: ");
        MaxAdsManager manager = MaxAdsManager.getInstance(this);
        manager.showInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID").setShowInterval(2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Banners are destroyed before super.onDestroy so the activity is still valid while the
        // ads manager releases them.
        MaxAdsManager.getInstance(this).destroyAllBanners();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_rate) {
            // Same chain as in onCreate but without C(4); the callback goes to showThanksSnackbar,
            // which ignores the string it receives.
            new g.c_2(this).D(3).B(feedback -> {
                showThanksSnackbar(feedback);
            }).z().show();
            return true;
        }
        if (id == R.id.action_more) {
            // Opens the store page for the developer named in the dev_name resource.
            StoreHelper.openDeveloperPage(getString(R.string.dev_name), this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showThanksSnackbar(String feedback) {
        Snackbar.make(findViewById(R.id.container), getString(R.string.thank_you_for_feedback), Snackbar.LENGTH_LONG).show();

    }


    /**
     * Serves pages straight from the outer fragments list, so it keeps no fragments of its own.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The device info page is only shown below API 29.
            int i = 2;
            // Returning 1 hides position 1, so DeviceInfoFragment is still created in onCreate but
            // is never displayed on API 29+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                i = 1;
            return i;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets "DEVICE INFO"; with a count of 2 that is only
            // position 1.
            if (position == 0)
                return "Check OTG";
            else
                return "DEVICE INFO";
        }
    }
}
