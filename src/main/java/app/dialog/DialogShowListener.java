/*
 * Colours the dialog's positive button each time the dialog is shown. An enabled button gets the
 * regular yellow, and a disabled one gets the disabled yellow shade. The listener reads
 * holder.dialog, so that field must be assigned before the dialog is shown. A dialog without a
 * positive button is left untouched.
 */
package app.dialog;


import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.zenvalor.portafolio.R;

public class DialogShowListener implements DialogInterface.OnShowListener{

    public final DialogHolder holder;
    public DialogShowListener(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // getButton returns null when no positive button was configured. Both branches check for
        // that first, so a dialog without the button is skipped.
        if ((holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE)!= null) && holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
            holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(holder.activity, R.color.yellow_dialogs));
        }else if ((holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) && !holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
            holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(holder.activity, R.color.yellow_dialogs_disabled));
        }
    }
}
