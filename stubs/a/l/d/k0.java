// Stand-in for AndroidX FragmentStatePagerAdapter (obfuscated a.l.d.k0): a page leaving the pager's range has its
// fragment removed; it is asked for again through getItem when the page comes back.
package a.l.d;

public abstract class k0 extends FragmentPagerBase {
    public k0(b0 fm) {
        super(fm, 0, false);
    }
}
