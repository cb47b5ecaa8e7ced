// Stand-in for AndroidX AppCompat AlertDialog (obfuscated a.b.k.k): a framework Dialog without a title whose content
// is built by its AlertController e (custom view h and the buttons set with e.a(...)) when the dialog is created,
// so the buttons exist by the time OnShowListener runs. a_2 is its Builder.
package a.b.k;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

public class k extends Dialog {
    /** The controller holding the content view and buttons. */
    public final AlertController e;

    protected k(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        e = new AlertController(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(e.installContent());
    }

    /** getButton(which): null before the dialog is created or when that button was not set. */
    public Button a(int which) {
        return e.getButton(which);
    }

    /** AlertDialog.Builder. */
    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** create. */
        public k a() {
            return new k(context);
        }
    }
}
