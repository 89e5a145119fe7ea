/*
 * Serves one NewsDetailInPagerFragment per news feed entry, indexed by position.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.fragment.NewsDetailInPagerFragment;

public class NewsPagerAdapter extends FragmentStatePagerAdapter{
	
	/**
	 * The page count is read once, when the adapter is created, so later changes to the feed size
	 * are not reflected.
	 */
	private final int newsCount = DataFilter.getInstance().getNewsFeed().size();

	public NewsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
    public Fragment getItem(int position) {
        return NewsDetailInPagerFragment.newInstance(position);
    }
	
	@Override
	public int getCount() {
		return newsCount;
	}

}
