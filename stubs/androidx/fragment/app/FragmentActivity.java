// Stand-in for AndroidX FragmentActivity (readable name; a.l.d.o is its obfuscated name and superclass here).
// Hosts fragments: its own lifecycle drives the FragmentManager stand-in a.l.d.b0, and results of activities a
// fragment started come back to that fragment.
package androidx.fragment.app;

import a.l.d.b0;
import a.l.d.o;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class FragmentActivity extends o {
    private final b0 fragmentManager = new b0(this);
    private final HashMap<Integer, Fragment> resultTargets = new HashMap<>();

    public FragmentActivity() {
    }

    /** getSupportFragmentManager. */
    public b0 j() {
        return fragmentManager;
    }

    /** Starts an activity for a fragment; the result is handed to that fragment's onActivityResult. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode >= 0) {
            resultTargets.put(requestCode, fragment);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager.dispatchState(b0.VIEW_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchState(b0.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragmentManager.dispatchState(b0.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatchState(b0.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatchState(b0.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchState(b0.INITIALIZING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = resultTargets.remove(requestCode);
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
