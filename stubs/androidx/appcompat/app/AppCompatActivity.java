// Stand-in for AndroidX AppCompatActivity: a FragmentActivity whose support action bar is the
// framework one; setSupportActionBar makes the toolbar the window's action bar through Activity.setActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;


public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar: null while the activity has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
