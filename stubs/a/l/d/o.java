// Stand-in for AndroidX FragmentActivity under its obfuscated name (a.l.d.o): the plain framework Activity layer of
// the chain Activity <- a.l.d.o <- androidx.fragment.app.FragmentActivity <- a.b.k.n. The fragment host work
// (lifecycle, results, permissions) lives in androidx.fragment.app.FragmentActivity.
package a.l.d;

import android.app.Activity;

public class o extends Activity {
}
