// Stand-in for AndroidX FragmentManager. Keeps the fragments its host activity holds and
// moves each one to the lower of the host's state, its own maximum (set by the pager adapters) and CREATED while
// detached. The host FragmentActivity calls dispatchState from its own lifecycle.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FragmentManager {
    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int VIEW_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    private final FragmentActivity host;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final HashMap<Fragment, Integer> maxStates = new HashMap<>();
    private final HashSet<Fragment> detached = new HashSet<>();
    private int state = INITIALIZING;
    private boolean destroyed;

    public FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    /** Adds a fragment whose view goes into container, and brings it up to the host's state. */
    public void add(Fragment fragment, ViewGroup container, String tag) {
        if (destroyed || fragments.contains(fragment)) {
            return;
        }
        fragments.add(fragment);
        fragment.attachHost(host, container, tag);
        update(fragment);
    }

    /** Takes a fragment all the way down and forgets it. */
    public void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        fragment.moveToState(INITIALIZING);
        fragment.attachHost(null, null, null);
        maxStates.remove(fragment);
        detached.remove(fragment);
    }

    /** Destroys the fragment's view but keeps the fragment. */
    public void detach(Fragment fragment) {
        detached.add(fragment);
        update(fragment);
    }

    /** Recreates the view of a detached fragment. */
    public void attach(Fragment fragment) {
        detached.remove(fragment);
        update(fragment);
    }

    /** setMaxLifecycle: the highest state the fragment may reach. */
    public void setMaxLifecycle(Fragment fragment, int maxState) {
        maxStates.put(fragment, maxState);
        update(fragment);
    }

    /** Called by the host activity's lifecycle; INITIALIZING (on destroy) ends this manager. */
    public void dispatchState(int newState) {
        if (destroyed) {
            return;
        }
        state = newState;
        for (Fragment fragment : getFragments()) {
            update(fragment);
        }
        if (newState == INITIALIZING) {
            destroyed = true;
            for (Fragment fragment : getFragments()) {
                remove(fragment);
            }
        }
    }

    private void update(Fragment fragment) {
        if (!fragments.contains(fragment)) {
            return;
        }
        int target = state;
        Integer max = maxStates.get(fragment);
        if (max != null) {
            target = Math.min(target, max);
        }
        if (detached.contains(fragment)) {
            target = Math.min(target, CREATED);
        }
        fragment.moveToState(target);
    }
}
