/*
 * Robolectric tests for custom views. The intro test uses a 640x360 dp landscape screen to check
 * custom fonts, the bottom bar's position, that the pager is padded by the bar's height, and that
 * slide 3 will not scroll. It also checks that agreeing and pressing next ends with result code
 * 421. The other two tests feed touch events straight to ExperimentalWebView and check its nested
 * scrolling: first against MainActivity's tab bar, then against a parent that moves the view
 * itself. touch() builds each event at x = 100 with the given y.
 */
package com.zenvalor.portafolio;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Utils.CustomCheckBox;
import com.zenvalor.portafolio.Utils.CustomTextView;
import com.zenvalor.portafolio.Utils.Intro.AdvancedScrollView;
import com.zenvalor.portafolio.Utils.Intro.IntroActivity;
import com.zenvalor.portafolio.Utils.Observable.ExperimentalWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void introFontsScrollAndBottomBar() {
        // ANDROID_ID is written to secure settings before the intro activity is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.pager.setCurrentItem(2);
        // Running the looper lets the page change and its layout complete before anything is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        // fonts named by the layout are loaded; a missing one keeps the default
        Object plain = new TextView(intro).getTypeface();
        CustomTextView quit = intro.findViewById(R.id.quit);
        CustomCheckBox agree = intro.findViewById(R.id.agreeTnPP);
        assertNotEquals(plain, quit.getTypeface());
        // The check box and the text view get the same typeface from the layout's font attribute.
        assertEquals(quit.getTypeface(), agree.getTypeface());
        // Built directly from an attribute set whose font name matches no asset, to check the
        // fallback.
        CustomTextView missing = new CustomTextView(intro,
                Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "Missing").build());
        assertEquals(plain, missing.getTypeface());

        // the bottom bar sits at the bottom and the pager keeps its height free
        View bar = (View) intro.findViewById(R.id.next).getParent();
        View coordinator = (View) bar.getParent();
        // The bar's top equals the coordinator's bottom minus the bar's height, so the bar is
        // flush with the bottom edge.
        assertEquals(coordinator.getBottom() - bar.getHeight(), (int) bar.getY());
        // The pager's bottom padding equals the bar's height, so the bar never covers page
        // content.
        assertEquals(bar.getHeight(), intro.findViewById(R.id.pager).getPaddingBottom());

        // on a short landscape screen the agree box shows whole above the bar
        int[] box = new int[2];
        agree.getLocationInWindow(box);
        // The box's window top is at least 0 and its bottom is at or above the bar's top, so the
        // box is neither cut off nor covered.
        assertTrue(box[1] >= 0 && agree.getHeight() > 0 && box[1] + agree.getHeight() <= (int) bar.getY());

        // slide 3 stops scrolling after its first layout: a drag over longer content moves nothing
        AdvancedScrollView scroll = intro.findViewById(R.id.advancedScrollView);
        // The flag is already off after the slide's first layout.
        assertFalse(scroll.getShouldScroll());
        ((ViewGroup) scroll.getChildAt(0)).addView(new View(intro), ViewGroup.LayoutParams.MATCH_PARENT, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        int scrolled = scroll.getScrollY();
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160));
        // The finger moves 100 px up (200 to 160 to 100), which would scroll an enabled view.
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertEquals(scrolled, scroll.getScrollY());

        agree.performClick();
        intro.nextCard.performClick();
        // With the box checked, next finishes the intro with result code 421.
        assertEquals(421, shadowOf(intro).getResultCode());
    }

    @Test
    public void webViewScrollHidesAndShowsTabBar() {
        // Both preferences are committed before the activity is built, so they are in place when
        // it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("introShown", true).putLong("lastChanges", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExperimentalWebView web = main.findViewById(R.id.facebook);
        View tabs = main.findViewById(R.id.tab_layout);
        // The tab bar starts fully shown.
        assertEquals(0f, tabs.getTranslationY(), 0f);

        // Robolectric's WebView claims no touch, so the framework would drop the gesture after DOWN:
        // hand the events to the view as a real WebView gets them
        web.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        // DOWN starts a nested scroll, and a parent that accepts it is found.
        assertTrue(web.hasNestedScrollingParent());
        web.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        // A 100 px upward drag pushes the tab bar down by its whole height, hiding it.
        assertEquals(tabs.getHeight(), tabs.getTranslationY(), 0f);
        // Dragging back down by 200 px brings it fully back.
        web.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        assertEquals(0f, tabs.getTranslationY(), 0f);
    }

    @Test
    public void webViewKeepsTrackOfAParentThatMovesIt() {
        // A plain activity hosts the custom parent, so only the web view's own nested-scroll
        // handling is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent takes half of each drag before the web view scrolls, and all that is left after.
        FrameLayout parent = new FrameLayout(host) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                consumed[1] = dy / 2;
                target.offsetTopAndBottom(-dy / 2);
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                target.offsetTopAndBottom(-dyUnconsumed);
            }
        };
        ExperimentalWebView web = new ExperimentalWebView(host);
        // The web view is 500x500 px inside the parent.
        parent.addView(web, 500, 500);
        host.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        web.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        int top = web.getTop();
        for (int y : new int[]{250, 210}) {
            int before = web.getTop();
            web.onTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
            // lastTouchY must be in the view's moved frame: if the move to 250 shifted the view up
            // by 25 px, it must be 275.
            assertEquals(y - (web.getTop() - before), web.lastTouchY);
        }
        assertTrue(web.getTop() < top);
        // scrollOffset holds the total movement caused by the parent, which is negative because
        // the view moved up.
        assertEquals(web.getTop() - top, web.scrollOffset);
        web.onTouchEvent(touch(MotionEvent.ACTION_UP, 210));
        // UP ends the nested scroll, so the parent link is dropped.
        assertFalse(web.hasNestedScrollingParent());
    }
}
