// Stand-in for AndroidX Fragment. Its lifecycle is driven by the FragmentManager stand-in, which follows the host
// activity.
package androidx.fragment.app;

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
    private int state = FragmentManager.INITIALIZING;

    public Fragment() {
    }

    // ---- callbacks ----

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    // ---- host access ----

    /** getContext: the host activity, null while not attached. */
    public Context getContext() {
        return host;
    }

    /** getActivity: null while not attached. */
    public FragmentActivity getActivity() {
        return host;
    }

    public FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public Resources getResources() {
        return requireActivity().getResources();
    }

    public void registerForContextMenu(View view) {
        view.setOnCreateContextMenuListener(this);
    }

    public void unregisterForContextMenu(View view) {
        view.setOnCreateContextMenuListener(null);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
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

    /** Called by the FragmentManager stand-in: steps this fragment up or down to the given FragmentManager state. */
    public final void moveToState(int target) {
        // On the way up only onCreate, onCreateView and onResume run, and on the way down only
        // onPause and onDestroyView; AndroidX Fragment also calls onStart, onViewCreated, onStop
        // and onDestroy, which this stub never does.
        while (state < target) {
            state++;
            if (state == FragmentManager.CREATED) {
                // The saved state is always null here, since this stub saves and restores no
                // fragment state.
                onCreate(null);
            } else if (state == FragmentManager.VIEW_CREATED) {
                view = onCreateView(host.getLayoutInflater(), container, null);
                if (view != null && container != null && view.getParent() == null) {
                    container.addView(view);
                }
            } else if (state == FragmentManager.RESUMED) {
                onResume();
            }
        }
        while (state > target) {
            state--;
            if (state == FragmentManager.STARTED) {
                onPause();
            } else if (state == FragmentManager.CREATED) {
                onDestroyView();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
            }
        }
    }
}
