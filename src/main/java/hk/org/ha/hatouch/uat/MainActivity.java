package hk.org.ha.hatouch.uat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.fragment.LandingFragment;
import hk.org.ha.hatouch.uat.fragment.NewsDetailInPagerFragment;
import hk.org.ha.hatouch.uat.fragment.NewsPagerFragment;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Constants;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

/**
 * The app's one activity: the drawer, the custom action bar, the loading bar, the image overlay and
 * the frame that AppFlowController swaps the screens in.
 */
public class MainActivity extends BaseActivity implements NewsDetailInPagerFragment.OnFragmentInteractionListener {

    public View mLoadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings first: DataFilter reads them when it loads, and restored fragments are created
        // inside super.onCreate.
        SettingManager.newInstance(this);
        DataFilter.getInstance().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initCustomActionBar(drawerLayout);
        initTouchImageView(findViewById(R.id.touch_image_layout));
        mLoadingBar = findViewById(R.id.loading_bar);

        AppFlowController.getInstance().atActivity(this, R.id.fragment_frame);
        // No social link list: the menu's link rows open their fixed addresses.
        MyMenu.getInstance().initSlidingMenu(this, drawerLayout, null);
        if (savedInstanceState == null) {
            AppFlowController.getInstance().replaceFragment(LandingFragment.newInstance());
        }

        if (SettingManager.getInstance().isFirstRun()) {
            showTermsOfUse();
        }
    }

    /**
     * The built-in terms of use, shown until the user has accepted them once.
     */
    private void showTermsOfUse() {
        try {
            Map<String, String> terms = MyFunctions.getJsonMap(new String[]{"title_en", "title_zh", "note_en", "note_zh"},
                    new JSONArray(Constants.HARDCODE_INFORMATION_DATA)).get(0);
            DialogHelper.showLaunchScreenDialog(this, MyFunctions.getKeyValueAutoLang("title", terms),
                    MyFunctions.getKeyValueAutoLang("note", terms), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SettingManager.getInstance().setIsFirstRun(false);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DataFilter.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public NewsPagerFragment onFragmentInteractionGetNewsPagerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        return fragment instanceof NewsPagerFragment ? (NewsPagerFragment) fragment : null;
    }
}
