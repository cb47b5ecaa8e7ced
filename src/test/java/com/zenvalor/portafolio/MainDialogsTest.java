/*
 * Tests the rate dialog and the what's-new dialog that MainActivity shows at launch. setUp marks
 * the intro as shown and stores lastChanges 1, so only the dialog under test appears. The rate
 * dialog follows the string preference openCounter: a launch that finds "5" shows it; Later resets
 * the counter to "" and later launches count up again; Rate stores "rated" and Never stores
 * "never", and after either of these no launch shows the dialog again. launch idles the main
 * looper after setup, click presses a button on either kind of AlertDialog, and handle registers a
 * handler for one VIEW URI so that, once checkActivities is on, only registered links can start.
 */
package com.zenvalor.portafolio;


import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvalor.portafolio.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // lastChanges 1 is the value the what's-new dialog stores after showing, so this setting
        // counts as already seen.
        prefs.edit().putBoolean("introShown", true).putLong("lastChanges", 1).commit();
    }

    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets dialogs that are posted at launch appear before the test looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void click(Dialog dialog, int which) {
        // The rate dialog is a framework AlertDialog, while the what's-new dialog is an appcompat
        // one, so the button is looked up on the matching class.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void handle(String uri) {
        // The handler package and activity names are placeholders; resolving the intent only needs
        // some match.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void laterRestartsTheCountAndRateFallsBackToHttps() {
        // A counter of "5" makes this launch show the rate dialog.
        prefs.edit().putString("openCounter", "5").commit();
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The neutral button is Later: it closes the dialog and resets the counter to the empty
        // string.
        click(rate, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(rate.isShowing());
        assertEquals("", prefs.getString("openCounter", null));

        // Each of the next five launches adds one to the counter and shows nothing new, so the
        // latest dialog is still the first one.
        for (String expected : new String[]{"1", "2", "3", "4", "5"}) {
            launch();
            assertEquals(expected, prefs.getString("openCounter", null));
            assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        }

        // The counter reads "5" again, so this launch shows a new rate dialog.
        MainActivity main = launch();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(rate, again);
        // no store app: the market: link fails and the https page opens
        shadowOf(app).checkActivities(true);
        handle("https://play.google.com/store/apps/details?id=com.zenvalor.portafolio");
        click(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("You are awesome :)", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvalor.portafolio",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("rated", prefs.getString("openCounter", null));
        assertFalse(again.isShowing());

        launch();
        assertEquals("rated", prefs.getString("openCounter", null));
        // Once the counter is "rated", a launch neither counts nor shows the dialog.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateOpensTheStoreAndNeverEndsTheDialog() {
        prefs.edit().putString("openCounter", "5").commit();
        shadowOf(app).checkActivities(true);
        // When the market: URI has a handler, Rate opens it directly.
        handle("market://details?id=com.zenvalor.portafolio");
        MainActivity main = launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zenvalor.portafolio", shadowOf(main).getNextStartedActivity().getDataString());

        prefs.edit().putString("openCounter", "5").commit();
        launch();
        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores "never", which stops both counting and the dialog, just as
        // "rated" does.
        click(never, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("never", prefs.getString("openCounter", null));
        launch();
        assertEquals("never", prefs.getString("openCounter", null));
        assertSame(never, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void whatsNewShowsOncePerVersion() {
        // Without a stored lastChanges, the launch shows the what's-new dialog and stores 1.
        prefs.edit().remove("lastChanges").commit();
        MainActivity main = launch();
        Dialog changes = ShadowDialog.getLatestDialog();
        assertTrue(changes instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(changes.isShowing());
        assertEquals(1, prefs.getLong("lastChanges", 0));
        // The title is in a custom view with the id dialogTitle, not in the dialog's own title.
        assertEquals(main.getString(R.string.whats_new), ((TextView) changes.findViewById(R.id.dialogTitle)).getText().toString());
        Button close = ((androidx.appcompat.app.AlertDialog) changes).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("CLOSE", close.getText().toString());
        // The CLOSE button is tinted with the yellow dialog colour.
        assertEquals(main.getColor(R.color.yellow_dialogs), close.getCurrentTextColor());
        click(changes, DialogInterface.BUTTON_POSITIVE);
        assertFalse(changes.isShowing());

        launch();
        // After lastChanges is stored, the next launch shows no new dialog.
        assertSame(changes, ShadowDialog.getLatestDialog());
    }
}
