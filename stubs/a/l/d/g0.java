// Stand-in for AndroidX FragmentPagerAdapter (obfuscated a.l.d.g0): keeps every page's fragment in the
// FragmentManager (found again by tag); a page leaving the pager's range only loses its view.
package a.l.d;

public abstract class g0 extends FragmentPagerBase {
    public g0(b0 fm, int behavior) {
        super(fm, behavior, true);
    }
}
