/*
 * Tests the first-run intro and how MainActivity reacts to its result. setUp sets an ANDROID_ID
 * and launches MainActivity; because the intro has not been shown yet, MainActivity starts
 * IntroActivity for result with request code 421, and setUp keeps that intent so intro() can build
 * an IntroActivity from it. The tests walk the three slides to consent, leave by Quit or Back, and
 * cover a device with no ID. Result codes 421 and 422 are fed back to MainActivity through
 * receiveResult to check whether it stays open. Consent is checked in three stores: the introShown
 * preference, the last AppsFlyer event, and a Firebase record keyed by the hashed device ID.
 */
package com.zenvalor.portafolio;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.util.device.DeviceIdHasher;
import com.zenvalor.portafolio.Activities.MainActivity;
import com.zenvalor.portafolio.Utils.Intro.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private MainActivity main;
    private Intent introIntent;

    @Before
    public void setUp() {
        // The consent record below is keyed by DeviceIdHasher's hash of the device ID, so a known
        // ID is set before anything is launched.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivityForResult also returns the request code, which MainActivity sets
        // to 421 for the intro.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(421, started.requestCode);
        introIntent = started.intent;
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());
    }

    /**
     * Each call builds a fresh IntroActivity from the same intent, so one test can open the intro
     * more than once.
     */
    private IntroActivity intro() {
        return Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
    }

    /**
     * Returns the resource ID the view's background drawable was created from, which tells a
     * filled dot from an empty one.
     */
    private static int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void slidesThenGoStoresConsentAndReturns421() throws Exception {
        IntroActivity intro = intro();
        ViewPager pager = intro.findViewById(R.id.pager);
        View next = intro.findViewById(R.id.next);
        TextView nextText = intro.findViewById(R.id.nextText);
        assertEquals(0, pager.getCurrentItem());
        // The first slide shows NEXT and has no checkbox gate.
        assertEquals("NEXT", nextText.getText().toString());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // On slide 2 the second dot is filled and the first is empty again, and the button
        // background is visible.
        assertEquals(R.drawable.dot_filled_blue, resId(intro.findViewById(R.id.dot2)));
        assertEquals(R.drawable.dot_empty_blue, resId(intro.findViewById(R.id.dot1)));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.nextBtnBG).getVisibility());

        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.dot_filled_blue, resId(intro.findViewById(R.id.dot3)));
        // On the last slide the label becomes GO!, and the button background is hidden until the
        // terms are ticked.
        assertEquals("GO!", nextText.getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.nextBtnBG).getVisibility());

        // GO without the terms ticked: a toast, nothing stored
        next.performClick();
        assertEquals("Please agree to the terms and privacy policy!", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());

        CheckBox agree = intro.findViewById(R.id.agreeTnPP);
        agree.performClick();
        // Ticking the checkbox sets termsAccepted and shows the button background again.
        assertTrue(intro.termsAccepted);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.nextBtnBG).getVisibility());
        // The time is taken before GO is pressed, so it is a lower bound for the stored
        // timeMillis.
        long before = System.currentTimeMillis();
        next.performClick();
        assertTrue(intro.isFinishing());
        assertEquals(421, shadowOf(intro).getResultCode());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(intro).getBoolean("introShown", false));
        assertEquals("User agreed to Terms and Privacy Policy", AppsFlyerLib.getLastEvent());
        // The record lives at SocialOne/<hashed device id> in the database's repo and holds the
        // consent time and the app's versionName.
        DatabaseReference record = new DatabaseReference(FirebaseDatabase.getInstance().repo, new Path("SocialOne"))
                .child(DeviceIdHasher.getHashedId(intro));
        assertTrue((Long) record.child("timeMillis").getValue() >= before);
        assertEquals(intro.getPackageManager().getPackageInfo(intro.getPackageName(), 0).versionName,
                record.child("appVersion").getValue());

        // On 421 MainActivity keeps running, and with introShown stored a new launch starts no
        // intro.
        shadowOf(main).receiveResult(introIntent, 421, null);
        assertFalse(main.isFinishing());
        // the next launch skips the intro
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void quitOrBackGives422AndMainFinishes() {
        IntroActivity intro = intro();
        // Quit finishes the intro with 422, and MainActivity finishes when it receives that code.
        intro.findViewById(R.id.quit).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(422, shadowOf(intro).getResultCode());
        shadowOf(main).receiveResult(introIntent, 422, null);
        assertTrue(main.isFinishing());

        IntroActivity back = intro();
        // Back gives the same 422 result as Quit and leaves introShown false, so the intro appears
        // again on the next launch.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(422, shadowOf(back).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(back).getBoolean("introShown", false));
    }

    @Test
    public void goWithoutDeviceIdAsksForRestart() {
        // With no ANDROID_ID, no hashed key can be made for the consent record.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        IntroActivity intro = intro();
        // The test jumps straight to the last slide and ticks the box, so only the missing device
        // ID can stop GO.
        intro.pager.setCurrentItem(2);
        ((CheckBox) intro.findViewById(R.id.agreeTnPP)).setChecked(true);
        intro.nextCard.performClick();
        // The intro shows a restart message, stays open and stores nothing.
        assertEquals("Couldn't complete the setup. Please restart the app.", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(intro).getBoolean("introShown", false));
    }
}
