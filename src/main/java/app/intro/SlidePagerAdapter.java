package app.intro;

import a.l.d.b0;
import a.l.d.k0;

import androidx.fragment.app.Fragment;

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

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new IntroSlide1Fragment() : position == 1 ? new IntroSlide2Fragment() : new IntroSlide3Fragment();
    }

    /**
     * Returns -2 for every object, whatever page it holds.
     */
    @Override
    public int a(Object object) {
            return -2;
    }
}
