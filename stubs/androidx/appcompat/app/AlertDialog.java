// Stand-in for AndroidX AppCompat AlertDialog: a framework Dialog without a title whose content
// is built by its AlertController mAlert (custom view mView and the buttons set with mAlert.setButton(...)) when the dialog is created,
// so the buttons exist by the time OnShowListener runs. Builder makes it.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;


public class AlertDialog extends Dialog {
    /** The controller holding the content view and buttons. */
    public final AlertController mAlert;

    protected AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert = new AlertController(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mAlert.installContent());
    }

    /** getButton(which): null before the dialog is created or when that button was not set. */
    public Button getButton(int which) {
        return mAlert.getButton(which);
    }

    /** AlertDialog.Builder. */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
