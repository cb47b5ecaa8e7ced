// Stand-in for AndroidX FragmentStatePagerAdapter: a page leaving the pager's range has its
// fragment removed; it is asked for again through getItem when the page comes back.
package androidx.fragment.app;

public abstract class FragmentStatePagerAdapter extends FragmentPagerBase {
    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, 0, false);
    }
}
