package com.zenvalor.portafolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Spinner;

import com.zenvalor.portafolio.Activities.Settings;
import com.zenvalor.portafolio.notification.facebook.notifications.NotificationReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Spinner selections reach their listener only when the view is laid out, so this measures and
     * lays out the window at 1080x1920 and then idles to run the posted callbacks.
     */
    private static void layout(Settings settings) {
        View root = settings.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationSwitchesNeedLoginAndDriveTheAlarm() {
        // The flag is stored as on before the activity starts, to check whether it is restored.
        prefs.edit().putBoolean("notifications_activated", true).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Logged out: the stored choice is not restored, and switching on is refused.
        assertFalse(settings.notificationSwitch.isChecked());
        settings.messageSwitch.performClick();
        assertFalse(settings.messageSwitch.isChecked());
        // Switching on while logged out shows this toast and leaves the switch off.
        assertEquals("Please Login in Facebook to enable this option", ShadowToast.getTextOfLatestToast());
        settings.notificationSwitch.performClick();
        assertFalse(settings.notificationSwitch.isChecked());
        assertFalse(prefs.getBoolean("message_notifications", false));
        // No alarm is scheduled while logged out.
        assertTrue(alarms().isEmpty());

        // A new activity is built after the cookie is set, so the login state is read again at
        // setup.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=100012345");
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        layout(settings);
        // Logged in, the stored choice comes back and arms the receiver's alarm at once.
        assertTrue(settings.notificationSwitch.isChecked());
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A trigger within a minute of now means the alarm fires right away.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis()) < 60000);

        // A new interval is stored and re-arms after the time left since the last check.
        prefs.edit().putLong("last_check", System.currentTimeMillis()).putBoolean("ntf_last_status", true).commit();
        Spinner spinner = settings.findViewById(R.id.notificationTimer);
        // Position 4 is stored both as the index and as 3600000 ms, one hour, in interval_pref.
        spinner.setSelection(4);
        layout(settings);
        assertEquals(4, prefs.getInt("intervalPosition", 0));
        assertEquals("3600000", prefs.getString("interval_pref", ""));
        assertEquals(1, alarms().size());
        long wait = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        // The upper bound is the full hour, and the lower bound leaves room for the time the test
        // itself takes.
        assertTrue(wait > 3500000 && wait <= 3600000);

        // The alarm stays while either switch is on.
        settings.messageSwitch.performClick();
        assertTrue(prefs.getBoolean("message_notifications", false));
        settings.notificationSwitch.performClick();
        assertFalse(prefs.getBoolean("notifications_activated", true));
        assertEquals(1, alarms().size());
        // The alarm is cancelled only when the second switch also goes off.
        settings.messageSwitch.performClick();
        assertFalse(prefs.getBoolean("message_notifications", true));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void switchesLinksDialogsAndLeaving() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The version text combines the app name with v1.0, the same string the mail subjects
        // below use.
        assertEquals("Social One v1.0", settings.appVersionText.getText().toString());
        // Sound, LED and vibration rows exist below Android O only.
        for (int id : new int[]{R.id.eightlayout, R.id.ninthLayout, R.id.tenthLayout, R.id.eleventhLayout}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        // Both switches start on. Off is stored as the string no rather than a boolean, and a
        // further click writes yes.
        assertTrue(settings.facebookCopySwitch.isChecked());
        assertTrue(settings.alleppoTabsSwitch.isChecked());
        settings.facebookCopySwitch.performClick();
        settings.alleppoTabsSwitch.performClick();
        assertEquals("no", prefs.getString("facebookcopy", ""));
        assertEquals("no", prefs.getString("alleppoTabsEnabled", ""));
        settings.alleppoTabsSwitch.performClick();
        assertEquals("yes", prefs.getString("alleppoTabsEnabled", ""));

        settings.termsOfUseLayout.performClick();
        // Each link row starts an activity whose data URI contains that page's path part.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("service_terms"));
        settings.privacyPolicyLayout.performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("privacy_policy"));

        String[] subjects = {"Bug Report for Social One v1.0", "General inquiries on Social One", "Privacy inquiry on Social One"};
        int[] rows = {R.id.report_a_bug, R.id.general_inquiries, R.id.regarding_privacy};
        // The dialog is reopened for each row because picking a row dismisses it. Each row gives a
        // chooser wrapping a mailto SENDTO with its own subject.
        for (int i = 0; i < 3; i++) {
            settings.contactUsLayout.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(rows[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent chooser = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getScheme());
            assertEquals("contact@app-support.example", mail.getData().getSchemeSpecificPart());
            assertEquals(subjects[i], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        settings.copyrightLayout.performClick();
        AlertDialog copyright = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Copyright notice", shadowOf(copyright).getTitle().toString());
        // The neutral button only closes the dialog; idling delivers the dismissal, and no
        // activity is started.
        copyright.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copyright.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // The toolbar's home item finishes the activity with the slide-in-right enter animation.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.anim_slide_in_right, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        // A second activity is built because the first one is already finishing; back press uses
        // the slide-out-right exit animation.
        Settings other = Robolectric.buildActivity(Settings.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(R.anim.anim_slide_out_right, shadowOf(other).getPendingTransitionExitAnimationResourceId());
    }
}
