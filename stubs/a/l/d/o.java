// Stand-in for AndroidX FragmentActivity under its obfuscated name (a.l.d.o): the plain framework Activity layer of
// the chain Activity <- a.l.d.o <- androidx.fragment.app.FragmentActivity <- AppCompatActivity. The fragment host work
// (lifecycle, results, permissions) lives in androidx.fragment.app.FragmentActivity.
package a.l.d;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;

public class o extends Activity {
}
