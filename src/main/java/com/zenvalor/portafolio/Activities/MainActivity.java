/*
 * Builds the main screen: a tab bar with Facebook, Twitter and Instagram icons bound to a
 * CustomViewPager whose CountPagerAdapter is sized from the tab count, with both kept in step in
 * each direction. Selecting a tab recolors the three icons, the tab indicator and, in the light
 * theme, the status bar. onCreate also reads shared preferences to launch the intro once, pick the
 * dark or light theme, count app opens toward a rating prompt, and show a version-changes dialog
 * once per newly installed version code. onResume compares the stored theme with the one read in
 * onCreate and recreates the activity when they differ.
 */
package com.zenvalor.portafolio.Activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.pager.CountPagerAdapter;
import app.dialog.DialogCancelListener;
import app.dialog.DialogHolder;
import app.dialog.DialogShowListener;
import app.facebook.FacebookFragment;
import app.facebook.InstagramFragment;
import app.facebook.TwitterFragment;
import app.portfolio.core.listeners.ChangesCloseListener;

import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.Utils.CustomViewPager;
import com.zenvalor.portafolio.Utils.Intro.IntroActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Main Activity: Displays a tabbed view of Facebook, Twitter, and Instagram.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate with the number of tabs added just before it (three), and told about
     * data changes in onResume just before the activity is recreated.
     */
    public CountPagerAdapter adapter;
    public TabLayout tabLayout;
    /**
     * The pager shown under the tabs; onBackPressed and the tab-reselect handler both read its
     * current page.
     */
    public CustomViewPager viewPager;

    /**
     * Cleared on every pause and set to true right after a theme-driven recreate is requested, so
     * onResume runs its theme check only while it is false.
     */
    public boolean paused;
    /**
     * Theme preference read once in onCreate; only the exact value "dark" selects dark styling,
     * and anything else, including the empty default, means light. onResume compares this cached
     * value with the stored one.
     */
    public String theme;

    /**
     * On back press.
     */
    @Override
    public void onBackPressed() {
        // Back on any tab other than the first only returns to the first tab, and just from the
        // first does it leave the activity. For example, on the Instagram page (2) the first back
        // press shows page 0 and the second one exits.
        int selectedTab = viewPager.getCurrentItem();
        if (selectedTab != 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Create stuff
     * @param savedInstanceState Activity's bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for first run
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("introShown" , false)) {
            // Runs while "introShown" is false or missing, with request code 421; setup below
            // still continues. onActivityResult finishes this activity when the result code is
            // 422, whatever the request code.
            startActivityForResult(new Intent(this, IntroActivity.class), 421);
        }

        setContentView(R.layout.content_main);

        // Check for the desired theme (Dark, or Light)
        theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "");
        // Dark mode also paints the status bar with the dark color; in the light theme the status
        // bar color is left to the style.
        if (theme.equals("dark")) {
            setTheme(R.style.AppTheme_Dark);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark));
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }

        // Open count
        String counter = PreferenceManager.getDefaultSharedPreferences(this).getString("openCounter", "");

        // The open counter is kept as a string and each launch moves it one step. From empty it
        // becomes "1", then "2", "3", "4", "5", so the review prompt appears on the sixth launch
        // counted from an empty value.
        if (counter.isEmpty()) {
            counter = "Empty";
            Log.d("MainActivity", counter);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("openCounter", "1").apply();
        } else if (counter.equals("1")) {
            Log.d("MainActivity", counter);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("openCounter", "2").apply();
        } else if (counter.equals("2")) {
            Log.d("MainActivity", counter);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("openCounter", "3").apply();
        } else if (counter.equals("3")) {
            Log.d("MainActivity", counter);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("openCounter", "4").apply();
        } else if (counter.equals("4")) {
            Log.d("MainActivity", counter);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("openCounter", "5").apply();
        } else if (counter.equals("5")) {
            // At "5" the counter is not advanced, so the prompt returns on every launch until a
            // button stores another value. "rated" and "never" match none of these branches, so
            // after either of them the prompt never shows again.
            Log.d("MainActivity", counter);

            // Prepare the AlertDialog
            final AlertDialog reviewDialog = new AlertDialog.Builder(this).create();

            reviewDialog.setTitle("Leave a quick review!");
            reviewDialog.setMessage("Seems you like Social One.\nWould you like to rate it 5 stars on Play Store?");

            reviewDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clearing the counter restarts the cycle. The next launch stores "1", and the
                    // prompt comes back five launches after that.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("openCounter", "").apply();
                    Log.d("MainActivity", "Reset counter...");
                }
            });

            reviewDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(MainActivity.this, "You are awesome :)", Toast.LENGTH_SHORT).show();
                    // Open the play store, and rate!
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    // The market: scheme is tried first; if no installed app handles it,
                    // ActivityNotFoundException is caught and the same package id is opened as a
                    // web page instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                    // "rated" matches no counter branch in onCreate, which turns the prompt off
                    // for good.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("openCounter", "rated").apply();
                    Log.d("MainActivity", "Reviewing Social One on Play Store :)");
                    reviewDialog.dismiss();
                }
            });

            reviewDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Never", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "never" also matches no counter branch, so the prompt stops.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("openCounter", "never").apply();
                    Log.d("MainActivity", "Never reviewing Social One :(");
                }
            });

            // Only touches outside are ignored. A cancel through the back key runs none of the
            // button listeners, which leaves the counter at "5" so the prompt shows again next
            // launch.
            reviewDialog.setCanceledOnTouchOutside(false);
            reviewDialog.show();

        }

        // Transition animation
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

        PreferenceManager.getDefaultSharedPreferences(this);

        // Google Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Sent on every onCreate, including recreates caused by a theme change.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Social One");
        mFirebaseAnalytics.logEvent("select_content", bundle);

        // Programmatically set the status bar to match the theme
        final Window statusBarWindow = getWindow();
        // The three brand colors are resolved once here and captured by the tab listener below for
        // status bar animation.
        final int colorFacebook = ContextCompat.getColor(getApplicationContext(), R.color.facebook);
        final int colorTwitter = ContextCompat.getColor(getApplicationContext(), R.color.twitter);
        final int colorInstagram = ContextCompat.getColor(getApplicationContext(), R.color.instagram);


        // TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Change the tabs' background color
        if (theme.equals("dark")) {
            // The tab bar background follows the theme: the dark color in dark mode and plain
            // white otherwise.
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark));
        } else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        }
        // Starts in the Facebook color because the first tab is the one selected initially.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.facebook));
        tabLayout.bringToFront();

        // Create tabs and make them visible
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_facebook)
                        .colorRes(R.color.facebook)
                        .sizeDp(26)));

        // Twitter and Instagram start in the disabled tint. onTabSelected redraws all three icons
        // whenever the selection changes.
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_twitter)
                        .colorRes(R.color.tab_disabled)
                        .sizeDp(26)));

        tabLayout.addTab(tabLayout.newTab()
                .setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_instagram)
                        .colorRes(R.color.tab_disabled)
                        .sizeDp(26)));

        // Makes the three tabs share the bar's full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Instantiate and initialize the page view
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, so all tabs must be added before this line for
        // the adapter to have three pages.
        adapter = new CountPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);

        // With only three pages, a limit of 3 keeps every page alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // This listener carries swipes from the pager to the tab bar; the tab listener below
        // carries tab taps back to the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Adding onTabSelectedListener to swipe views
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Each selection redraws all three icons, with the chosen tab in its brand color and
            // the others in the disabled tint, then sets the indicator to that brand color. In the
            // light theme the status bar animates to the brand color. In dark mode only the first
            // tab animates it, back to the dark color, and the other tabs leave it as it is.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keep the pager in sync with the selected tab
                viewPager.setCurrentItem(tab.position);

                int colorResource;

                // Switch the icons and indicator status colors
                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.getTabAt(0).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_facebook)
                            .colorRes(R.color.facebook)
                            .sizeDp(26));
                    tabLayout.getTabAt(1).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_twitter)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    tabLayout.getTabAt(2).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_instagram)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    // In dark mode, returning to the first tab animates the bar to the dark color
                    // rather than the Facebook color.
                    if (theme.equals("dark")) {
                        animateStatusBarColor(statusBarWindow, ContextCompat.getColor(MainActivity.this, R.color.dark));
                    } else {
                        animateStatusBarColor(statusBarWindow, colorFacebook);
                    }
                    colorResource = R.color.facebook;
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.getTabAt(1).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_twitter)
                            .colorRes(R.color.twitter)
                            .sizeDp(26));
                    tabLayout.getTabAt(0).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_facebook)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    tabLayout.getTabAt(2).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_instagram)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    // In dark mode the status bar keeps its current color for this tab.
                    if (!theme.equals("dark")) {
                        animateStatusBarColor(statusBarWindow, colorTwitter);
                    }
                    colorResource = R.color.twitter;
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    tabLayout.getTabAt(2).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_instagram)
                            .colorRes(R.color.instagram)
                            .sizeDp(26));
                    tabLayout.getTabAt(0).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_facebook)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    tabLayout.getTabAt(1).setIcon(new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_twitter)
                            .colorRes(R.color.tab_disabled)
                            .sizeDp(26));
                    if (!theme.equals("dark")) {
                        animateStatusBarColor(statusBarWindow, colorInstagram);
                    }
                    colorResource = R.color.instagram;
                } else {
                    // Any position outside 0 to 2 leaves the indicator color unchanged.
                    return;
                }

                // The indicator takes the brand color in both themes.
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), colorResource));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Scroll to top of list on tab (already) selected
                int tabPosition = tab.position;
                // The tab position decides which fragment class the current page is cast to before
                // scrolling it to the top. Any failure, including a failed cast, is caught and
                // only printed.
                try {
                    if (tabPosition == 0) {
                        ((FacebookFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).scrollToTop();
                    } else if (tabPosition == 1) {
                        ((TwitterFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).scrollToTop();
                    } else {
                        ((InstagramFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).scrollToTop();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Update changes dialog
        // Get version related values
        PackageInfo pInfo = null;

        // Reads this app's own package info. On NameNotFoundException pInfo stays null and the
        // changes dialog is skipped.
        try {
            // Package info of this app
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null) {
            // Pie and above use the long version code
            long versionCode;
            // API 28 and above report the full long version code. Older releases expose an int,
            // which is turned into a long through its decimal string, so 42 becomes 42L.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pInfo.getLongVersionCode();
            } else {
                //noinspection deprecation
                versionCode = Long.valueOf(String.valueOf(pInfo.versionCode));
            }

            // Showing changes dialog when a new version is installed and the app is launched for the first time
            if (versionCode > PreferenceManager.getDefaultSharedPreferences(this).getLong("lastChanges", 0)) {
                // The code is stored before showing the dialog, so it shows once per new version.
                // Because the stored value defaults to 0, any positive code also shows it on first
                // install. For example, with 41 stored and 42 installed, the dialog shows and 42
                // is saved.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("lastChanges", versionCode).apply();

                // The holder's fields are filled in here one by one. The show and cancel listeners
                // below receive the whole holder.
                DialogHolder changesDialog = new DialogHolder(this);
                changesDialog.preferences = PreferenceManager.getDefaultSharedPreferences(changesDialog.activity);
                changesDialog.dialog = new androidx.appcompat.app.AlertDialog.Builder(changesDialog.activity).create();
                changesDialog.view = changesDialog.activity.getLayoutInflater().inflate(R.layout.version_changes, null);
                changesDialog.titleView = (AppCompatTextView) changesDialog.view.findViewById(R.id.dialogTitle);
                changesDialog.messageView = (AppCompatTextView) changesDialog.view.findViewById(R.id.dialogMessage);

                // Attach the custom layout to the dialog
                AlertController alertController = changesDialog.dialog.mAlert;
                // Setting the controller's view fields directly attaches the inflated layout. A
                // layout id of 0 and no custom spacing make the controller use this view as it is.
                alertController.mView = changesDialog.view;
                alertController.mViewLayoutResId = 0;
                alertController.mViewSpacingSpecified = false;

                // Gives the window a padded background drawable and a custom enter/exit animation
                // style.
                changesDialog.dialog.getWindow()
                        .setBackgroundDrawable(ContextCompat.getDrawable(changesDialog.activity, R.drawable.phoenix_dialog_with_paddings));
                changesDialog.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                changesDialog.dialog.setOnShowListener(new DialogShowListener(changesDialog));
                changesDialog.dialog.setOnCancelListener(new DialogCancelListener(changesDialog));

                // Icon tinted according to the chosen theme
                Iconify.IconValue icon = Iconify.IconValue.zmdi_chart;
                IconDrawable iconDrawable;
                int iconColor;
                // Reads the theme again through the holder's preferences: a white icon in dark
                // mode and a black icon otherwise.
                if (changesDialog.preferences.getString("theme", "").equals("dark")) {
                    iconDrawable = new IconDrawable(changesDialog.activity, icon);
                    iconColor = Color.WHITE;
                } else {
                    iconDrawable = new IconDrawable(changesDialog.activity, icon);
                    iconColor = Color.BLACK;
                }
                iconDrawable.color(iconColor);
                changesDialog.iconView = (AppCompatImageView) changesDialog.view.findViewById(R.id.dialogIcon);
                changesDialog.iconView.setImageDrawable(iconDrawable);

                // The CLOSE button is added directly on the controller, with a listener that
                // receives this activity and no extra message or icon.
                changesDialog.dialog.mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "CLOSE", new ChangesCloseListener(this), null, null);

                // Hide empty title and message
                if (changesDialog.titleView != null && changesDialog.titleView.getText().length() <= 0) {
                    changesDialog.titleView.setVisibility(View.GONE);
                }
                if (changesDialog.messageView != null && changesDialog.messageView.getText().length() <= 0) {
                    changesDialog.messageView.setVisibility(View.GONE);
                }

                // The dialog is shown only while the activity is not finishing.
                if (changesDialog.activity != null && !changesDialog.activity.isFinishing()) {
                    changesDialog.dialog.show();
                }
                // The lighting filter multiplies each channel by white, which keeps it, then adds
                // white, which clamps every color channel to 255. An RGB channel of 0x30 becomes
                // 0x30 + 0xFF, clamped to 0xFF, so the visible background turns white.
                changesDialog.dialog.getWindow().getDecorView().getBackground()
                        .setColorFilter(new LightingColorFilter(Color.WHITE, Color.WHITE));
            }
        }
    }

    /**
     * On create options menu.
     * @param menu Main.xml
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Adding icon to the options menu according to the chosen theme
        IconDrawable settingsIcon;
        // The settings icon is white in dark mode and uses the dark color otherwise, at 24dp.
        if (theme.equals("dark")) {
            settingsIcon = new IconDrawable(this, Iconify.IconValue.zmdi_settings)
                    .sizeDp(24);
            settingsIcon.color(ContextCompat.getColor(this, android.R.color.white));
        } else {
            settingsIcon = new IconDrawable(this, Iconify.IconValue.zmdi_settings)
                    .sizeDp(24);
            settingsIcon.color(ContextCompat.getColor(this, R.color.dark));
        }
        // The icon goes on the first item of the inflated menu.
        MenuItem settings = menu.getItem(0);
        settings.setIcon(settingsIcon);

        // Returning true makes the menu display.
        return true;
    }

    /**
     * On options item selected.
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Start the Settings Activity
        if (id == R.id.action_settings) {
            // Settings is opened, and the item is still passed on to the superclass, whose result
            // is returned.
            startActivity(new Intent(this, Settings.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Animates the status bar from its current color to the given one
     * @param window window
     * @param toColor color
     */
    public void animateStatusBarColor(final Window window, int toColor) {
        // The animation starts from the window's current status bar color, so a change in the
        // middle of an animation starts from the color shown at that moment. ArgbEvaluator blends
        // alpha, red, green and blue separately over the animator's default duration.
        final int colorFrom = window.getStatusBarColor();
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, toColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator colorAnimation) {
                // Applies each interpolated frame color to the window.
                window.setStatusBarColor((int) colorAnimation.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means the theme check in onResume runs after every pause.
        paused = false;
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // After returning from settings with a different theme, the adapter is notified and
        // recreate() runs onCreate again, which reads the new theme. Setting paused right after
        // skips the check for the rest of this resume.
        if (!paused) {

            // Change theme if changed in settings
            if (!theme.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", ""))) {

                adapter.notifyDataSetChanged();

                recreate();
                paused = true;
            }
        }
    }

    /**
     * On activity result
     */
    @Override
    public void onActivityResult(int requestCode   , int resultCode , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 422 closes this activity; the request code is not checked.
        if (resultCode == 422) {
            finish();
        }
    }

}
