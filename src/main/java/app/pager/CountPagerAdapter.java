/*
 * Supplies the three feed pages to a pager. Position 0 is FacebookFragment, position 1 is
 * TwitterFragment, and any other position is InstagramFragment. The page count comes from the
 * constructor. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and
 * the others stop at started.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.facebook.FacebookFragment;
import app.facebook.InstagramFragment;
import app.facebook.TwitterFragment;

public class CountPagerAdapter extends FragmentPagerAdapter {
    public int count;
    public CountPagerAdapter(FragmentManager fm, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }
    @Override
    public int getCount() {
        return count;
    }
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new FacebookFragment() : position == 1 ? new TwitterFragment() : new InstagramFragment();
    }
}
