/*
 * Cancel listener that takes a DialogHolder in its constructor and does nothing when the dialog is
 * cancelled.
 */
package app.dialog;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener{
    public DialogCancelListener(DialogHolder holder) {}
    @Override
    public void onCancel(DialogInterface dialog) { }
}
