/*
 * Exercises MainActivity's three-tab pager and its light and dark themes under Robolectric. Before
 * each test, the preferences skip the intro and the what's-new dialog. settle runs two seconds of
 * main-looper time so that page scrolls and colour changes finish, and touch sends synthetic touch
 * events at a fixed height of 500. The first test moves between tabs by tap, swipe and Back, and
 * checks that the icon, indicator and status-bar colours follow the selected tab. The second opens
 * Settings from the menu, toggles dark mode, and checks the stored theme, a mobile.twitter.com
 * night_mode cookie and how the restarted MainActivity draws.
 */
package com.zenvalor.portafolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

import app.facebook.InstagramFragment;
import com.google.android.material.tabs.TabLayout;
import com.malinskiy.materialicons.IconDrawable;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Activities.Settings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private Context context;

    @Before
    public void skipIntroAndChanges() {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("introShown", true).putLong("lastChanges", Long.MAX_VALUE).commit();
    }

    private int color(int res) {
        return ContextCompat.getColor(context, res);
    }

    private int iconColor(TabLayout tabs, int index) {
        // Tab icons are IconDrawable instances, whose colour shows whether the tab is selected or
        // greyed out.
        return ((IconDrawable) tabs.getTabAt(index).getIcon()).getColor();
    }

    private static void settle() {
        // Two seconds of looper time outlasts the pager's scroll animation, so later checks see
        // the final page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void touch(View view, int action, float x, long down, long at) {
        // The arguments are down time, event time, action, x, y and meta state. Every event in a
        // gesture shares the same down time so the pager reads them as one gesture.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, 500, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void tabsFollowTapsSwipesAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The decor view is given a 1080×1920 size because the pager needs a real width before it
        // can treat a drag as a page swipe.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TabLayout tabs = main.tabLayout;
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, main.viewPager.getCurrentItem());
        // Only the selected tab shows its brand colour; the others use tab_disabled.
        assertEquals(color(R.color.facebook), iconColor(tabs, 0));
        assertEquals(color(R.color.tab_disabled), iconColor(tabs, 1));

        // Tap the Twitter tab: page, icons, indicator and status bar follow.
        tabs.getTabAt(1).getView().performClick();
        settle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(color(R.color.twitter), iconColor(tabs, 1));
        assertEquals(color(R.color.tab_disabled), iconColor(tabs, 0));
        assertEquals(color(R.color.twitter), tabs.getSelectedTabIndicatorColor());
        assertEquals(color(R.color.twitter), main.getWindow().getStatusBarColor());

        // Swipe right-to-left on the pager: the Instagram page and tab.
        long down = SystemClock.uptimeMillis();
        // The finger moves from x=900 to x=100 in eight 100-pixel steps, 10 ms apart. A fast
        // leftward drag like this moves the pager forward from position 1 to 2.
        touch(main.viewPager, MotionEvent.ACTION_DOWN, 900, down, down);
        for (int step = 1; step <= 8; step++) {
            touch(main.viewPager, MotionEvent.ACTION_MOVE, 900 - step * 100, down, down + step * 10);
        }
        touch(main.viewPager, MotionEvent.ACTION_UP, 100, down, down + 90);
        settle();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(color(R.color.instagram), iconColor(tabs, 2));
        assertEquals(color(R.color.tab_disabled), iconColor(tabs, 1));
        assertEquals(color(R.color.instagram), tabs.getSelectedTabIndicatorColor());
        assertEquals(color(R.color.instagram), main.getWindow().getStatusBarColor());

        // Paging switched off: a swipe does nothing.
        main.viewPager.setPagingEnabled(false);
        // The same drag made rightward would go back one page, but with paging off the pager stays
        // on position 2.
        down = SystemClock.uptimeMillis();
        touch(main.viewPager, MotionEvent.ACTION_DOWN, 100, down, down);
        for (int step = 1; step <= 8; step++) {
            touch(main.viewPager, MotionEvent.ACTION_MOVE, 100 + step * 100, down, down + step * 10);
        }
        touch(main.viewPager, MotionEvent.ACTION_UP, 900, down, down + 90);
        settle();
        assertEquals(2, main.viewPager.getCurrentItem());
        // Paging is turned back on so the steps that follow can change pages.
        main.viewPager.setPagingEnabled(true);

        // Reselecting the Instagram tab scrolls its web view to the top.
        InstagramFragment instagram = (InstagramFragment) main.adapter.instantiateItem(main.viewPager, 2);
        // Tapping the tab that is already selected scrolls the Instagram web view back to the top
        // and does not change the page.
        instagram.webView.scrollTo(0, 800);
        tabs.getTabAt(2).getView().performClick();
        settle();
        assertEquals(0, instagram.webView.getScrollY());
        assertEquals(2, main.viewPager.getCurrentItem());

        // Back returns to the Facebook tab first, then leaves.
        main.onBackPressed();
        // Back from any tab other than Facebook selects the Facebook tab and keeps the activity
        // open. Back on the Facebook tab finishes the activity.
        settle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(color(R.color.facebook), iconColor(tabs, 0));
        assertEquals(color(R.color.facebook), main.getWindow().getStatusBarColor());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensSettingsWhoseDarkSwitchRethemesMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        // The first menu item is the settings action, drawn in the dark colour while the light
        // theme is active.
        assertEquals(color(R.color.dark), ((IconDrawable) menu.getItem(0).getIcon()).getColor());

        main.onOptionsItemSelected(menu.getItem(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped as though Settings now covers it, so restarting it later
        // follows the normal return path.
        controller.pause().stop();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        assertFalse(settings.darkModeSwitch.isChecked());
        // Switching dark mode on stores "dark" under theme and sets night_mode=1 in the
        // mobile.twitter.com cookie.
        settings.darkModeSwitch.performClick();
        assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(context).getString("theme", ""));
        assertTrue(CookieManager.getInstance().getCookie("https://mobile.twitter.com/").contains("night_mode=1"));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // After the theme changes, returning to MainActivity recreates it, so controller.get()
        // gives a new instance that has read "dark".
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity dark = controller.get();
        assertTrue(dark != main);
        assertEquals("dark", dark.theme);
        assertEquals(color(R.color.dark), dark.getWindow().getStatusBarColor());
        Menu darkMenu = new RoboMenu(dark);
        dark.onCreateOptionsMenu(darkMenu);
        // In dark mode the settings icon is white instead of the dark colour.
        assertEquals(color(android.R.color.white), ((IconDrawable) darkMenu.getItem(0).getIcon()).getColor());
        // In the dark theme the status bar stays dark on other tabs.
        dark.tabLayout.getTabAt(1).getView().performClick();
        // In the dark theme the status bar keeps the dark colour instead of the tab's colour.
        settle();
        assertEquals(1, dark.viewPager.getCurrentItem());
        assertEquals(color(R.color.dark), dark.getWindow().getStatusBarColor());

        // Switching back to light stores the light theme and night_mode=0.
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // The switch starts checked, reflecting the stored dark theme, and switching it off stores
        // "light" and night_mode=0.
        assertTrue(settings.darkModeSwitch.isChecked());
        settings.darkModeSwitch.performClick();
        assertEquals("light", PreferenceManager.getDefaultSharedPreferences(context).getString("theme", ""));
        assertTrue(CookieManager.getInstance().getCookie("https://mobile.twitter.com/").contains("night_mode=0"));
    }
}
