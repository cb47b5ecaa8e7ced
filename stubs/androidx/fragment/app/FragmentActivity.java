// Stand-in for AndroidX FragmentActivity.
// Hosts fragments: its own lifecycle drives the FragmentManager stand-in, and results of activities a
// fragment started come back to that fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final HashMap<Integer, Fragment> resultTargets = new HashMap<>();

    public FragmentActivity() {
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    /** Starts an activity for a fragment; the result is handed to that fragment's onActivityResult. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Request codes are stored as given, so a later fragment using the same code takes over
        // the result; AndroidX FragmentActivity encodes the fragment into the code and rejects
        // codes above 16 bits.
        if (requestCode >= 0) {
            resultTargets.put(requestCode, fragment);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager.dispatchState(FragmentManager.VIEW_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchState(FragmentManager.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragmentManager.dispatchState(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatchState(FragmentManager.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatchState(FragmentManager.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchState(FragmentManager.INITIALIZING);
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
