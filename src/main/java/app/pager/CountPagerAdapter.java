package app.pager;

import a.l.d.b0;
import a.l.d.g0;

import androidx.fragment.app.Fragment;

import app.facebook.FacebookFragment;
import app.facebook.InstagramFragment;
import app.facebook.TwitterFragment;

/**
 * Reports the count field as is; it is public and can change after construction.
 */
public class CountPagerAdapter extends g0 {
    public int count;
    public CountPagerAdapter(b0 fm, int count) {
        super(fm, 1);
        this.count = count;
    }
    @Override
    public int a() {
        return count;
    }
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new FacebookFragment() : position == 1 ? new TwitterFragment() : new InstagramFragment();
    }
}
