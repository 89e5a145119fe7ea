package hk.org.ha.hatouch.uat.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.NewsPagerAdapter;

/**
 * Pages through the cached news feed, one NewsDetailInPagerFragment a page. The page on screen
 * sets this fragment's action bar.
 */
public class NewsPagerFragment extends BaseFragment {

    private static final String ARG_INDEX = "index";

    /**
     * index is a position in DataFilter's news feed, the page shown first.
     */
    public static NewsPagerFragment newInstance(int index) {
        NewsPagerFragment fragment = new NewsPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_pager, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.news_pager);
        pager.setAdapter(new NewsPagerAdapter(getChildFragmentManager()));
        pager.setCurrentItem(getArguments().getInt(ARG_INDEX));
        return view;
    }
}
