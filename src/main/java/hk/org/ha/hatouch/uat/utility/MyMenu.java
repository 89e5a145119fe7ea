/*
 * Process-wide singleton driving the left navigation drawer. initSlidingMenu must run first: it
 * binds the activity, drawer, list and adapter that every other method uses. A row tap replaces
 * the main fragment through AppFlowController or opens a link in a chooser, then redraws the list
 * and toggles the drawer; currentPosition and the unread-news count in indicator are exposed
 * through getters.
 */
package hk.org.ha.hatouch.uat.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.MenuAdapter;
import hk.org.ha.hatouch.uat.customview.CustomFrameLayout;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.fragment.FeeFragment;
import hk.org.ha.hatouch.uat.fragment.HAAppsFragment;
import hk.org.ha.hatouch.uat.fragment.LandingFragment;
import hk.org.ha.hatouch.uat.fragment.SettingFragment;
import hk.org.ha.hatouch.uat.fragment.UsefulNumberFragment;
import hk.org.ha.hatouch.uat.fragment.WaitingTimeFragment;

import java.util.ArrayList;
import java.util.Map;

public class MyMenu {

    /**
     * Created when the class loads; initSlidingMenu overwrites its activity and views, so the last
     * call wins.
     */
    private static MyMenu ourInstance = new MyMenu();

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private RelativeLayout mBgLayout;
    private MenuAdapter mMenuAdapter;
    /**
     * Row of the screen currently shown; reset to 0, the landing row, by initSlidingMenu.
     */
    private int currentPosition;
    /**
     * Unread news count from the last updateIndicator run; starts at 0.
     */
    private int indicator;
    private ListView mListView;
    private Activity activity;

    public static MyMenu getInstance() {
        return ourInstance;
    }

    private MyMenu() {
    }

    /**
     * The link rows accept a null or one-entry menuLinks and then use fixed addresses.
     */
    public void initSlidingMenu(
            final Activity act,
            DrawerLayout drawerLayout,
            final ArrayList<Map<String, String>> menuLinks
    ) {
        activity = act;
        currentPosition = 0;
        mDrawerLayout = drawerLayout;
        // Both views are looked up inside the drawer layout, so it must contain left_drawer and
        // left_bg.
        mDrawerList = (ListView) mDrawerLayout.findViewById(R.id.left_drawer);
        mBgLayout = (RelativeLayout) mDrawerLayout.findViewById(R.id.left_bg);
        mMenuAdapter = new MenuAdapter(act, menuLinks);
        mDrawerList.setAdapter(mMenuAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Debug.log("mDrawerList onItemClick");

                MyFunctions.hideSoftKeyboard(activity);

                // same item selected again: only toggle the menu
                if (currentPosition == position) {
                    // Reselecting the current row neither rebuilds the screen nor redraws the
                    // list.
                    toggleMenu();
                    return;
                }

                // Only rows 0 to 4 and 7 become current; the link rows 5 and 6 leave the shown
                // screen's row marked. Higher positions match no branch and just redraw and toggle.
                if (position <= 7 && position != 5 && position != 6) {
                    currentPosition = position;
                }

                // Each fragment row creates a new fragment, so picking a row replaces the shown
                // screen with a fresh instance.
                if (position == 0) {
                    AppFlowController.getInstance().replaceFragment(LandingFragment.newInstance());
                } else if (position == 1) {
                    AppFlowController.getInstance().replaceFragment(UsefulNumberFragment.newInstance());
                } else if (position == 2) {
                    AppFlowController.getInstance().replaceFragment(FeeFragment.newInstance());
                } else if (position == 3) {
                    AppFlowController.getInstance().replaceFragment(WaitingTimeFragment.newInstance());
                } else if (position == 4) {
                    AppFlowController.getInstance().replaceFragment(HAAppsFragment.newInstance());
                } else if (position == 5) {
                    // Row 5 opens the URL of the second link entry and row 6 that of the first.
                    // Both need at least two entries, otherwise a fixed fallback address is used.
                    // The chooser shows the app picker every time.
                    if (menuLinks != null && menuLinks.size() > 1) {
                        String url = menuLinks.get(1).get("url");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        // A null title gives the chooser its default title.
                        act.startActivity(Intent.createChooser(browserIntent, null));
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("https://www.facebook.com/%E9%86%AB%E9%99%A2%E7%AE%A1%E7%90%86%E5%B1%80-Hospital-Authority-1572622596340601/?fref=ts"));
                        act.startActivity(Intent.createChooser(browserIntent, null));
                    }
                } else if (position == 6) {
                    if (menuLinks != null && menuLinks.size() > 1) {
                        String url = menuLinks.get(0).get("url");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        act.startActivity(Intent.createChooser(browserIntent, null));
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("https://www.youtube.com/user/HospitalAuthorityHK"));
                        act.startActivity(Intent.createChooser(browserIntent, null));
                    }
                } else if (position == 7) {
                    AppFlowController.getInstance().replaceFragment(SettingFragment.newInstance());
                }

                // Redraws rows after currentPosition may have changed.
                mMenuAdapter.notifyDataSetChanged();

                toggleMenu();
            }
        });

        // drawer background takes 80% of the device width
        ViewGroup.LayoutParams bgParams = mBgLayout.getLayoutParams();
        // For example, a device 1080 px wide gives a background 864 px wide.
        bgParams.width = Math.round(((MyApplication)act.getApplication()).getDeviceWidth()*0.80f);
        mBgLayout.setLayoutParams(bgParams);

        // The content frame must be a CustomFrameLayout with id fragment_frame, or the cast fails.
        CustomFrameLayout frameLayout = (CustomFrameLayout)drawerLayout.findViewById(R.id.fragment_frame);
        // The frame's callback toggles rather than only opens, so it closes an open drawer too.
        frameLayout.setInterface(new CustomFrameLayout.CustomFrameLayoutInterface() {
            @Override
            public void onOpenMenu() {
                toggleMenu();
            }
        });
    }

    /**
     * Only the left drawer is checked. Opening first recounts unread news so the count is current
     * when the drawer shows; closing skips the recount. The keyboard is hidden in both cases.
     */
    public void toggleMenu(){
        Debug.log("toggleMenu: " + mDrawerLayout.isDrawerOpen(Gravity.RIGHT) + ", " + mDrawerLayout.isDrawerOpen(Gravity.LEFT));

        MyFunctions.hideSoftKeyboard(activity);

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            updateIndicator();
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public boolean isOpenedMenu() {
        return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Opens the left drawer unless the right one is open.
     */
    public void openMenu() {
        if(!mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
            mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeMenu() {
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Reattaching the same adapter makes the list rebuild all its rows.
     */
    public void refreshMenu() {
        mDrawerList.setAdapter(mMenuAdapter);
    }

    /**
     * Counts feed ids absent from the read list, both from DataFilter: feed [a, b, c] with read
     * [b] gives 2, and a duplicated unread id counts twice. The adapter redraws only when the
     * count changed.
     */
    public void updateIndicator() {
        ArrayList<String> readedNews = DataFilter.getInstance().getReadedNews();
        ArrayList<String> newsIds = DataFilter.getInstance().getNewsFeedIds();
        int newIndicator = 0;

        for (String newsId : newsIds) {
            if(!readedNews.contains(newsId)) {
                newIndicator++;
            }
        }

        Debug.log("newIndicator: " + newIndicator + ", Indicator: " + indicator);
        if(newIndicator != indicator) {
            indicator = newIndicator;
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getIndicator() {
        return indicator;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }
}
