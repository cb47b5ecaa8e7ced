// Stand-in for AndroidX AppCompatActivity (obfuscated a.b.k.n): a FragmentActivity whose support action bar is the
// framework one; a(Toolbar) makes the toolbar the window's action bar through Activity.setActionBar.
package a.b.k;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class n extends FragmentActivity {
    public n() {
    }

    /** setSupportActionBar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar: null while the activity has no action bar. */
    public SupportActionBar p() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new SupportActionBar(bar);
    }
}
