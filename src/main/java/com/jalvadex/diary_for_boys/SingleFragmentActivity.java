/*
 * Base activity for a screen with one fragment hosted in R.id.fragmentContainer, plus the toolbar,
 * navigation drawer and an optional ad banner. Subclasses supply the fragment through
 * createFragment and may override getLayoutResId to use another layout. Screen orientation is
 * fixed by screen size. The banner and the all2 menu item appear only when an ad unit id is
 * configured and the purchase check reports no purchase.
 */
package com.jalvadex.diary_for_boys;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;

public abstract class SingleFragmentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    static {
        // Runs once when the class loads and forces the non-night theme for every activity built
        // on this base.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Called only when the container holds no fragment, so it should return a new instance each
     * time.
     */
    protected abstract Fragment createFragment();

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    @SuppressLint({"SourceLockedOrientationActivity", "ResourceAsColor"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);

        // Large and extra-large screens are locked to landscape, and all other sizes to portrait.
        int size = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // Planşet
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                // Telefon
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        // After recreation the fragment manager restores the fragment already in the container.
        // Without this check a second fragment would be added on top of it.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // An empty ad unit id turns ads off entirely and hides the all2 item.
        if (!getResources().getString(R.string.banner_ad_unit_id).equals("")) {
            if (!MainListActivity.getIsPurchased(this)) {
                Ads.showBanner(this);
                navigationView.getMenu().findItem(R.id.all2).setVisible(true);
            } else {
                navigationView.getMenu().findItem(R.id.all2).setVisible(false);
            }
        } else {
            navigationView.getMenu().findItem(R.id.all2).setVisible(false);
        }

    }
}
