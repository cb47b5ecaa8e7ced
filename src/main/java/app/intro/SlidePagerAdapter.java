package app.intro;

import a.l.d.b0;
import a.l.d.k0;

public class SlidePagerAdapter extends k0 {
    public int count;

    public SlidePagerAdapter(b0 fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int a() {
        return count;
    }

    /**
     * Returns -2 for every object, whatever page it holds.
     */
    @Override
    public int a(Object object) {
            return -2;
    }
}
