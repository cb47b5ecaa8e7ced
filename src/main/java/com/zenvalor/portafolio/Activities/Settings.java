/*
 * Shows the settings screen and keeps each choice in the default shared preferences, where the
 * rest of the app reads it. onCreate applies the stored theme before inflating the layout,
 * attaches listeners to every switch, row and the interval spinner, and only then sets the
 * switches from stored values, so restoring a checked state also runs that switch's listener. The
 * message and notification switches share one exact broadcast alarm aimed at NotificationReceiver:
 * turning either on reschedules it through startNotificationAlarm, and cancelNotificationAlarm
 * runs only once both are off. Ringtone pickers report back through onActivityResult with request
 * codes 7 and 8, and the dark mode switch also writes a night-mode cookie into the web view cookie
 * store.
 */
package com.zenvalor.portafolio.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.zenvalor.portafolio.R;
import com.zenvalor.portafolio.SocialOne;
import com.zenvalor.portafolio.notification.facebook.notifications.NotificationReceiver;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import helper.web.cookie.parser.FacebookCookie;

@SuppressWarnings("SpellCheckingInspection")
public class Settings extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Theme name read once in onCreate; "dark" picks the dark style, and any other value,
     * including the empty default, picks the light one.
     */
    public String theme;
    public  SwitchCompat darkModeSwitch;
    public SwitchCompat facebookCopySwitch;
    public SwitchCompat alleppoTabsSwitch;
    public SwitchCompat ledSwitch;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat notificationSwitch;
    public SwitchCompat messageSwitch;
    /**
     * Default shared preferences, assigned in onCreate; the alarm methods and every listener read
     * it, so none of them may run before onCreate.
     */
    public SharedPreferences prefs;
    public Context context;
    public String logTag = "Settings";
    /**
     * Selected spinner index from 0 to 6, defaulting to 2. onItemSelected compares it with the
     * reported position to tell a real change from a repeat of the current selection.
     */
    public int intervalPosition;
    public TextView appVersionText;
    public LinearLayout contactUsLayout, copyrightLayout, termsOfUseLayout, privacyPolicyLayout;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 7 comes from the row in eightlayout and fills "ringtone"; code 8 comes from the row
        // in ninthLayout and fills "ringtone_msg". A cancelled picker returns a result other than
        // RESULT_OK and leaves both keys as they were.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {

            // The try block keeps a failure while reading the result from closing the screen, and
            // the picked URI is stored in its string form.
            try {
                Uri uriTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                prefs.edit().putString("ringtone", String.valueOf(uriTone)).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {

            try {
                Uri uriTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                prefs.edit().putString("ringtone_msg", String.valueOf(uriTone)).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Finishes with a slide to the right, the mirror of the slide from the left that onCreate sets
     * up.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public final void cancelNotificationAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching pending broadcast
        // exists, so the check creates nothing. The match uses request code 0 and the
        // NotificationReceiver component, the same pair that startNotificationAlarm schedules.
        boolean alarmUp = PendingIntent.getBroadcast(context, 0, new Intent(context,
                NotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE) != null;

        if (alarmUp) {
            Log.d(logTag, "***************Stopping NotificationReceiver****************");
            Intent intent = new Intent(context, NotificationReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Cancelling both the alarm and the PendingIntent makes a later FLAG_NO_CREATE check
            // see the alarm as gone.
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        }
    }

    /**
     * Any "night_mode=" prefix and surrounding spaces in the value are dropped. For example, "1"
     * yields "night_mode=1; Path=/; ..." with the fixed domain, kept for a year.
     */
    public final String buildNightModeCookie(String value) {
        return "night_mode=" + value.replace("night_mode=", "").trim() + "; Path=/; Domain=.twitter.com; Max-Age=31536000";
    }
    /**
     * true writes "1" and false writes "0" for the fixed mobile site URL, so pages loaded there
     * later carry the chosen mode.
     */
    public final void setNightModeCookie(boolean value){
        String cookie = buildNightModeCookie(value ? "1" : "0");
        CookieManager.getInstance().setCookie("https://mobile.twitter.com/", cookie);
    }
    public final boolean isNotLoggedIn() {
        // Passes the stored Facebook cookie to FacebookCookie.subtractString with the "c_user="
        // and ";" markers. A null result, or one that contains the text "null", counts as logged
        // out.
        String value = FacebookCookie.subtractString(SocialOne.getFacebookCookie(),"c_user=", ";");
        return value == null || value.contains("null");
    }
    /**
     * Schedules a single exact alarm for NotificationReceiver. It fires now when a full interval
     * has passed since "last_check" or when "ntf_last_status" is false, and otherwise it waits for
     * the rest of the interval.
     */
    public final void startNotificationAlarm() {
        long startTime = System.currentTimeMillis(); //get current time
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Log.d(logTag, "startAlarm: Setting up Notification Alarm...............");

        //for our alarm
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Clearing any pending alarm with the same PendingIntent first leaves only one scheduled
        // alarm after each call.
        alarmManager.cancel(pIntent);

        // The interval is stored as a string of milliseconds. The default 900000 is 15 minutes,
        // the same value that spinner position 2 writes.
        int time = Integer.parseInt(prefs.getString("interval_pref", "900000"));
        Log.i(this.logTag, "Time interval: " + time / 1000 + " seconds");
        // When no check has been recorded, lastCheck falls back to now, so difference is 0.
        long lastCheck = prefs.getLong("last_check", startTime);
        long difference = startTime - lastCheck;
        boolean waitMore = prefs.getBoolean("ntf_last_status", false);

        //check before we schedule this service
        if (difference >= time || !waitMore) {
            Log.d(logTag, "*********Executing**********");
            //Run the service immediately
            if (Build.VERSION.SDK_INT >= 23) {
                //  api23, for Idle state
                long executionTime = System.currentTimeMillis();
                // On API 23 and later, setExactAndAllowWhileIdle lets the alarm fire even while
                // the device is idle in Doze; older versions use setExact.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, executionTime, pIntent);

            } else {
                long startNow = System.currentTimeMillis();
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startNow, pIntent);
            }
        } else {
            // The wait is the part of the interval still left, always positive in this branch
            // because difference < time.
            long resumeIn = time - difference;
            Log.i(this.logTag, "I'm going to wait. Resuming in: " + resumeIn / 1000 + " seconds");
            //Start after the remaining interval time
            if (Build.VERSION.SDK_INT >= 23) {
                //  api23, for Idle state
                long executionTime = System.currentTimeMillis() + resumeIn;
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, executionTime, pIntent);
            } else {
                long startAfterInterval = System.currentTimeMillis() + resumeIn;
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startAfterInterval, pIntent);
            }
        }

    }


    @SuppressLint("SetTextI18n")
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is read before setContentView because setTheme only affects views inflated
        // after it is called.
        theme = PreferenceManager.getDefaultSharedPreferences(Settings.this).getString("theme", "");

        if (theme.equals("dark")) {
            setTheme(R.style.AppTheme_Dark);
            // In dark mode the status bar is also tinted with the dark color to match.
            Settings.this.getWindow().setStatusBarColor(ContextCompat.getColor(Settings.this, R.color.dark));
        } else {
            setTheme(R.style.AppTheme_Light);
        }
        setContentView(R.layout.activity_settings);

        context = Settings.this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        toolbar = findViewById(R.id.settingsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back-arrow tint and this container's background follow the theme, dark color or
        // white.
        LinearLayout ll = findViewById(R.id.tt);

        if (theme.equals("dark")) {
            IconDrawable backArrow = new IconDrawable(context, Iconify.IconValue.zmdi_arrow_back);
            backArrow.colorRes(R.color.darkMode);
            backArrow.sizeDp(24);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            ll.setBackgroundColor(ContextCompat.getColor(Settings.this, R.color.dark));

        } else {
            IconDrawable backArrow = new IconDrawable(context, Iconify.IconValue.zmdi_arrow_back);
            backArrow.colorRes(R.color.lightMode);
            backArrow.sizeDp(24);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            ll.setBackgroundColor(ContextCompat.getColor(Settings.this, android.R.color.white));
        }
        // The toolbar uses the dark color in both themes.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dark));

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        final String checkMenuItemPreference = PreferenceManager.getDefaultSharedPreferences(context).getString("alleppoTabsEnabled", "");
        final String checkEnableFbAdPreference = PreferenceManager.getDefaultSharedPreferences(context).getString("facebookcopy", "");
        boolean messageNotification = prefs.getBoolean("message_notifications", false);
        boolean enableNotifications = prefs.getBoolean("notifications_activated", false);
        appVersionText = findViewById(R.id.appVersion);
        // pInfo only supplies the version name shown in appVersionText.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(Settings.this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = getLayoutInflater();
        appVersionText.setText("Social One v" + pInfo.versionName);
        @SuppressWarnings("SpellCheckingInspection")
        final CardView browsers = findViewById(R.id.alleppoBrowserCard);
        intervalPosition = prefs.getInt("intervalPosition", 2);
        alleppoTabsSwitch = findViewById(R.id.enableAlleppoTabs);
        facebookCopySwitch = findViewById(R.id.enableFBCopy);
        darkModeSwitch = findViewById(R.id.darkSwitch);
        messageSwitch = findViewById(R.id.messageSwitch);
        notificationSwitch = findViewById(R.id.notificationSwitch);
        AppCompatSpinner spinner = findViewById(R.id.notificationTimer);
        // Seven labels, whose indexes match the cases in onItemSelected that turn a position into
        // milliseconds.
        String[] intervals = new String[7];
        intervals[0] = getString(R.string.two_mins);
        intervals[1] = getString(R.string.five_mins);
        intervals[2] = getString(R.string.fifteen_mins);
        intervals[3] = getString(R.string.thirty_mins);
        intervals[4] = getString(R.string.one_hour);
        intervals[5] = getString(R.string.three_hours);
        intervals[6] = getString(R.string.siz_hours);

        termsOfUseLayout = findViewById(R.id.terms_of_use);
        privacyPolicyLayout = findViewById(R.id.privacy_policy);
        contactUsLayout = findViewById(R.id.contact_us);
        copyrightLayout = findViewById(R.id.copyright_notice);

        termsOfUseLayout.setOnClickListener((View view) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.app-support.example/service_terms_eula_social_one.html")));
        });
        privacyPolicyLayout.setOnClickListener((View view) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.app-support.example/privacy_policy_social_one.html")));
        });
        // Opens a full-width dialog with three rows. Each row starts an email chooser with its own
        // subject and then dismisses the dialog.
        contactUsLayout.setOnClickListener((View view) -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(Settings.this).create();
            View bugs = inflater.inflate(R.layout.contact_us, null);
            alertDialog.setView(bugs);
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_with_paddings));

            RelativeLayout bug = bugs.findViewById(R.id.report_a_bug);
            RelativeLayout inquiry = bugs.findViewById(R.id.general_inquiries);
            RelativeLayout privacy = bugs.findViewById(R.id.regarding_privacy);

            bug.setOnClickListener((View customerView) -> {
                PackageInfo pInfo1 = null;
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@app-support.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "contact@app-support.example");
                try {
                    pInfo1 = context.getPackageManager().getPackageInfo(Settings.this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The bug report subject carries the installed version name, read again here in
                // the same way as for appVersionText.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug Report for Social One v" + pInfo1.versionName);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                alertDialog.dismiss();
            });
            inquiry.setOnClickListener((View customerView) -> {
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@app-support.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "contact@app-support.example");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "General inquiries on Social One");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                alertDialog.dismiss();
            });
            privacy.setOnClickListener((View customerView) -> {
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@app-support.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "contact@app-support.example");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Privacy inquiry on Social One");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                alertDialog.dismiss();
            });

            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            // setLayout is called after show so the full-width size applies to the window as it is
            // shown.
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        });
        copyrightLayout.setOnClickListener((View customView) -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(Settings.this).create();
            alertDialog.setTitle("Copyright notice");
            alertDialog.setMessage("Social One is developed by Example Apps Ltd." +
                    "\nThis app is not affiliated nor endorsed by Facebook, Twitter or Instagram.");
            // The single neutral button only cancels the dialog, and a touch outside closes it
            // too.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "CLOSE", (DialogInterface.OnClickListener) (dialog, which) -> dialog.cancel());
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_with_paddings));
            alertDialog.show();
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        // Stores "yes"/"no" strings rather than booleans because onCreate reads this key with
        // getString.
        facebookCopySwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {
            if (isChecked) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("facebookcopy", "yes").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("facebookcopy", "no").apply();
            }
        });
        alleppoTabsSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {

            if (isChecked) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("alleppoTabsEnabled", "yes").apply();

            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("alleppoTabsEnabled", "no").apply();

            }
        });
        // Only the stored theme and the web cookie change here. This screen keeps its current
        // look, because the theme is applied only in onCreate.
        darkModeSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {
            if (isChecked) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("theme", "dark").apply();
                setNightModeCookie(true);
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("theme", "light").apply();
                setNightModeCookie(false);
            }


        });
        messageSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {

            // The login guard runs before isChecked is read, so toggling while logged out never
            // touches the preference or the alarm. Forcing the switch off re-enters this listener,
            // which hits the guard again and returns.
            if(isNotLoggedIn()){
                Snackbar.make(compoundButton, "Please Login in Facebook to enable this option",Snackbar.LENGTH_LONG)
                        .show();
                compoundButton.setChecked(false);
                return;
            }
            if (isChecked) {
                prefs.edit().putBoolean("message_notifications", true).apply();
                startNotificationAlarm();
            } else {
                prefs.edit().putBoolean("message_notifications", false).apply();
                // The shared alarm stays scheduled while the notification switch still needs it.
                if (!notificationSwitch.isChecked()) {
                    cancelNotificationAlarm();
                }
            }
        });
        notificationSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {

            if(isNotLoggedIn()){
                Snackbar.make(compoundButton, "Please Login in Facebook to enable this option",Snackbar.LENGTH_LONG)
                        .show();
                compoundButton.setChecked(false);
                return;
            }
            if (isChecked) {
                prefs.edit().putBoolean("notifications_activated", true).apply();
                startNotificationAlarm();
            } else {
                prefs.edit().putBoolean("notifications_activated", false).apply();
                // Mirrors the message switch: the alarm is cancelled only when neither switch is
                // on.
                if (!messageSwitch.isChecked()) {
                    cancelNotificationAlarm();
                }

            }
        });

        // The listeners are already attached, so a switch that moves from unchecked to checked
        // here runs its listener. With stored message notifications and a valid login, each
        // opening of the screen calls startNotificationAlarm again.
        messageSwitch.setChecked(messageNotification && !isNotLoggedIn());
        notificationSwitch.setChecked(enableNotifications && !isNotLoggedIn());
        // An empty value counts as on. Checking the switch then runs its listener, which writes
        // "yes" into the preference.
        facebookCopySwitch.setChecked(checkEnableFbAdPreference.isEmpty() || checkEnableFbAdPreference.equals("yes"));
        alleppoTabsSwitch.setChecked(checkMenuItemPreference.isEmpty() || checkMenuItemPreference.equals("yes"));
        // A dark theme checks this switch, which runs its listener: "dark" is stored again and the
        // night-mode cookie is set to "1".
        darkModeSwitch.setChecked(theme.equals("dark"));

        RelativeLayout sixRelLayout = findViewById(R.id.sixthLayout);
        // Tapping anywhere on the row opens the interval spinner.
        sixRelLayout.setOnClickListener((View v) ->
                spinner.performClick()
        );
        // The sound, LED and vibration rows are made visible and wired only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            boolean ledOn = prefs.getBoolean("led_light", false);
            boolean vibrationOn = prefs.getBoolean("vibrate", false);

            RelativeLayout nineRelLayout = findViewById(R.id.ninthLayout);
            nineRelLayout.setVisibility(View.VISIBLE);
            nineRelLayout.setOnClickListener((View view) -> {
                // When no message sound has been picked, the picker starts on the system default
                // notification sound URI.
                Uri currentSoundUri = Uri.parse(prefs.getString("ringtone_msg",
                        "content://settings/system/notification_sound"));
                final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSoundUri);
                startActivityForResult(intent, 8);
            });
            RelativeLayout eightRelLayout = findViewById(R.id.eightlayout);
            eightRelLayout.setVisibility(View.VISIBLE);
            eightRelLayout.setOnClickListener((View view) -> {
                Uri currentSoundUri = Uri.parse(prefs.getString("ringtone",
                        "content://settings/system/notification_sound"));
                final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSoundUri);
                // The result returns to onActivityResult under code 7, which stores it in
                // "ringtone".
                startActivityForResult(intent, 7);
            });
            RelativeLayout tenRelLayout = findViewById(R.id.tenthLayout);
            tenRelLayout.setVisibility(View.VISIBLE);
            ledSwitch = findViewById(R.id.ledSwitch);
            ledSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {

                if (isChecked) {
                    prefs.edit().putBoolean("led_light", true).apply();
                } else {
                    prefs.edit().putBoolean("led_light", false).apply();
                }
            });
            RelativeLayout elevenRelLayout = findViewById(R.id.eleventhLayout);
            elevenRelLayout.setVisibility(View.VISIBLE);
            vibrationSwitch = findViewById(R.id.vibrationSwitch);
            vibrationSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {

                if (isChecked) {
                    prefs.edit().putBoolean("vibrate", true).apply();
                } else {
                    prefs.edit().putBoolean("vibrate", false).apply();
                }
            });
            // Set after the listeners are attached, so a stored true value is written back
            // unchanged.
            ledSwitch.setChecked(ledOn);
            vibrationSwitch.setChecked(vibrationOn);
        }

        List<String> intervalList = new ArrayList<>(Arrays.asList(intervals));
        ArrayAdapter adapter = new ArrayAdapter(Settings.this, R.layout.time_interval_spinner_item, intervalList);
        adapter.setDropDownViewResource(R.layout.time_interval_spinner_item);
        spinner.setAdapter(adapter);
        spinner.setAdapter(adapter);
        // The selection is applied before the listener is attached. The spinner can still report
        // it once through onItemSelected; that call finds position equal to intervalPosition and
        // does not reschedule.
        spinner.setSelection(intervalPosition);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is saved first so that the interval_pref written below always
                // matches it.
                prefs.edit().putInt("intervalPosition", position).apply();
                // Each position maps to milliseconds; for example, position 3 writes 1800000,
                // which is 30 minutes, and position 6 writes 21600000, which is 6 hours.
                switch (position) {
                    case 0:
                        prefs.edit().putString("interval_pref", "120000").apply();
                        break;
                    case 1:
                        prefs.edit().putString("interval_pref", "300000").apply();
                        break;
                    case 2:
                        prefs.edit().putString("interval_pref", "900000").apply();
                        break;
                    case 3:
                        prefs.edit().putString("interval_pref", "1800000").apply();
                        break;
                    case 4:
                        prefs.edit().putString("interval_pref", "3600000").apply();
                        break;
                    case 5:
                        prefs.edit().putString("interval_pref", "10800000").apply();
                        break;
                    case 6:
                        prefs.edit().putString("interval_pref", "21600000").apply();
                        break;
                }
                // Only a change of position updates the field and may reschedule, so the alarm
                // picks up the new interval at once.
                if (intervalPosition != position) {
                    prefs.edit().putInt("intervalPosition", position).apply();
                    intervalPosition = prefs.getInt("intervalPosition", 2);
                    Log.d("Timer", "onItemSelected: ********Are you called?********");
                    // The reschedule runs only while the notification switch is on, and
                    // startNotificationAlarm reads the interval_pref just written.
                    if (notificationSwitch.isChecked()) {
                        startNotificationAlarm();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes the screen with the same slide-out as the back button.
            case android.R.id.home:
                Settings.this.finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
