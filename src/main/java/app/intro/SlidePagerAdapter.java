/*
 * Supplies the intro pages to a pager. It reports the count given to its constructor. Position 0
 * maps to slide 1, position 1 to slide 2, and any other position to slide 3, so a count above 3
 * repeats the last page. Every page is treated as stale whenever the data changes.
 */
package app.intro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {
    public int count;

    public SlidePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new IntroSlide1Fragment() : position == 1 ? new IntroSlide2Fragment() : new IntroSlide3Fragment();
    }

    /**
     * Returns POSITION_NONE for every object, whatever page it holds.
     */
    @Override
    public int getItemPosition(Object object) {
            // With FragmentStatePagerAdapter, this makes notifyDataSetChanged destroy every page
            // and rebuild it through getItem.
            return POSITION_NONE;
    }
}
