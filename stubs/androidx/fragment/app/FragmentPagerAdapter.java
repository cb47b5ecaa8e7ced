// Stand-in for AndroidX FragmentPagerAdapter: keeps every page's fragment in the
// FragmentManager (found again by tag); a page leaving the pager's range only loses its view.
package androidx.fragment.app;

public abstract class FragmentPagerAdapter extends FragmentPagerBase {
    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior, true);
    }
}
