/*
 * Holds the references for one dialog: the host activity, the AlertDialog, its root view, its
 * title, message and icon views, and the app's default shared preferences. The constructor sets
 * only the activity and preferences. Every other field stays null until something assigns it, and
 * listeners such as DialogShowListener read these fields when their callback fires.
 */
package app.dialog;


import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public class DialogHolder {
    public Activity activity;
    public AlertDialog dialog;
    public View view;
    public AppCompatTextView titleView;
    public AppCompatTextView messageView;
    public AppCompatImageView iconView;
    public SharedPreferences preferences;
    public DialogHolder(Activity activity) {
        this.activity = activity;
        // The default preferences are read through the activity, so they are the same store that
        // the rest of the app uses.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    }
}
