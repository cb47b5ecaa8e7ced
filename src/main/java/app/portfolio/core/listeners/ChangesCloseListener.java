/*
 * Closes the what's-new dialog from its CLOSE button; clicking only dismisses the dialog and
 * leaves the stored activity running.
 */
package app.portfolio.core.listeners;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * CLOSE button of the what's-new dialog.
 */
public class ChangesCloseListener implements DialogInterface.OnClickListener {
    public Activity activity;

    public ChangesCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
