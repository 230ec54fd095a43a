/*
 * Supplies a single pager page: position 0 yields a new RoamingScanConnect fragment, and any other
 * position throws, matching the count of one that getCount returns.
 */
package ga.asolutioncontact.iPerf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final int PAGES = 1;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it must create the page, so building a fresh instance
        // each time is expected.
        switch (position) {
            case 0: return new RoamingScanConnect();
        }
        throw new IllegalArgumentException(
                "The item position should be less or equal to:" + PAGES);
    }
    @Override
    public int getCount() {
        return PAGES;
    }
}
