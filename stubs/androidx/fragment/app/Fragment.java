// Stand-in for AndroidX Fragment (kept class name, obfuscated members). Its lifecycle is driven by the
// FragmentManager stand-in a.l.d.b0, which follows the host activity. Where the code knows a callback under two
// names, the obfuscated one is called and calls the readable one (u0 -> onResume, q0 -> onPause,
// h0 -> onDestroyView), so an override under either name runs.
package androidx.fragment.app;

import a.l.d.b0;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements View.OnCreateContextMenuListener {
    private FragmentActivity host;
    private ViewGroup container;
    private String tag;
    private View view;
    private int state = b0.INITIALIZING;

    public Fragment() {
    }

    // ---- callbacks ----

    /** A Bundle callback (onCreate); the app only calls it as super from onCreateView. */
    public void a(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume under its obfuscated name. */
    public void u0() {
        onResume();
    }

    public void onResume() {
    }

    /** onPause under its obfuscated name. */
    public void q0() {
        onPause();
    }

    public void onPause() {
    }

    /** onDestroyView under its obfuscated name. */
    public void h0() {
        onDestroyView();
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        J0().onCreateContextMenu(menu, v, menuInfo);
    }

    // ---- host access ----

    /** getContext: the host activity, null while not attached. */
    public Context n() {
        return host;
    }

    /** getActivity: null while not attached. */
    public FragmentActivity g() {
        return host;
    }

    /** requireActivity. */
    public FragmentActivity J0() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    /** getResources. */
    public Resources H() {
        return J0().getResources();
    }

    /** registerForContextMenu. */
    public void a(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    /** unregisterForContextMenu. */
    public void d(View view) {
        view.setOnCreateContextMenuListener(null);
    }

    /** startActivity under its obfuscated name. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    public void startActivity(Intent intent) {
        J0().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        J0().startActivityFromFragment(this, intent, requestCode);
    }

    // ---- state ----

    public final View getView() {
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isAdded() {
        return host != null;
    }

    /** Called by the FragmentManager stand-in when it adds (host set) or drops (all null) this fragment. */
    public final void attachHost(FragmentActivity host, ViewGroup container, String tag) {
        this.host = host;
        this.container = container;
        this.tag = tag;
    }

    /** Called by the FragmentManager stand-in: steps this fragment up or down to the given b0 state. */
    public final void moveToState(int target) {
        while (state < target) {
            state++;
            if (state == b0.CREATED) {
                a((Bundle) null);
            } else if (state == b0.VIEW_CREATED) {
                view = onCreateView(host.getLayoutInflater(), container, null);
                if (view != null && container != null && view.getParent() == null) {
                    container.addView(view);
                }
            } else if (state == b0.RESUMED) {
                u0();
            }
        }
        while (state > target) {
            state--;
            if (state == b0.STARTED) {
                q0();
            } else if (state == b0.CREATED) {
                h0();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
            }
        }
    }
}
