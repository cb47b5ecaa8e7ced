// Stand-in helper (no counterpart the app names): the common part of AndroidX FragmentPagerAdapter and
// FragmentStatePagerAdapter. Pages are fragments from getItem, added to the FragmentManager with the
// pager as their container; with behavior 1 only the primary (current) page is resumed, the others stay started.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentPagerBase extends PagerAdapter {
    /** Only the current page's fragment is resumed; the others are held at STARTED. */
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager manager;
    private final int behavior;
    private final boolean keepFragments;
    private final ArrayList<Fragment> statePages = new ArrayList<>();
    private Fragment primary;

    FragmentPagerBase(FragmentManager manager, int behavior, boolean keepFragments) {
        this.manager = manager;
        this.behavior = behavior;
        this.keepFragments = keepFragments;
    }

    /** getItem: the fragment for a page. The app's adapters override it; without that there is no page. */
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        if (keepFragments) {
            String tag = "android:switcher:" + container.getId() + ":" + position;
            fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                setCurrent(fragment, fragment == primary);
                manager.attach(fragment);
                return fragment;
            }
            fragment = getItem(position);
            if (fragment == null) {
                return null;
            }
            setCurrent(fragment, false);
            manager.add(fragment, container, tag);
        } else {
            while (statePages.size() <= position) {
                statePages.add(null);
            }
            if (statePages.get(position) != null) {
                return statePages.get(position);
            }
            fragment = getItem(position);
            if (fragment == null) {
                return null;
            }
            setCurrent(fragment, false);
            statePages.set(position, fragment);
            manager.add(fragment, container, null);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == null) {
            return;
        }
        if (keepFragments) {
            manager.detach(fragment);
        } else {
            if (position < statePages.size() && statePages.get(position) == fragment) {
                statePages.set(position, null);
            }
            manager.remove(fragment);
        }
        if (fragment == primary) {
            primary = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == primary) {
            return;
        }
        if (primary != null) {
            setCurrent(primary, false);
        }
        primary = fragment;
        if (fragment != null) {
            setCurrent(fragment, true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Fragment && ((Fragment) object).getView() == view;
    }

    private void setCurrent(Fragment fragment, boolean current) {
        if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            manager.setMaxLifecycle(fragment, current ? FragmentManager.RESUMED : FragmentManager.STARTED);
        }
    }
}
