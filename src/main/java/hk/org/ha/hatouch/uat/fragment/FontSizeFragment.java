/*
 * Lets the user pick small, medium or large text. The action bar (back only) is set in onAttach,
 * the shared settings layout is inflated with its search view hidden, and a list backed by
 * FontSizeAdapter is shown. Tapping the row for the size already in use does nothing. Any other of
 * the first three rows asks for confirmation and, on yes, saves that size through SettingManager,
 * goes back and refreshes the menu.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.FontSizeAdapter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

public class FontSizeFragment extends BaseFragment {

  public static FontSizeFragment newInstance() {
    return new FontSizeFragment();
  }

  /**
   * getString works here because the fragment is attached after super.onAttach; the bar is only
   * stored now and is applied by the base class on resume.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    setCustomActionBar(getString(R.string.font_size),

      BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK,
      BaseActivity.CUSTOM_ACTION_BAR_ICON.NONE,

      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppFlowController.getInstance().backTransaction();
        }
      },

      null
    );
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_setting_common, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // super runs first so the base class resizes this view's widgets for the current font size.
    super.onViewCreated(view, savedInstanceState);

    //hide search
    view.findViewById(R.id.root_common_listview_searchview).setVisibility(View.GONE);

    //on click listener
    ListView listView = (ListView) view.findViewById(R.id.setting_common_list);
    listView.setAdapter(new FontSizeAdapter(getActivity()));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Debug.log("position: " + position);
        // Row positions are compared with the ordinal of the current FontSizeType, so rows must
        // follow the enum's order; if the current ordinal is 1, tapping row 1 returns without a
        // dialog.
        if (position == SettingManager.getInstance().getCurrentFontSizeType().ordinal()) return;
        // The three branches differ only in the FontSizeType saved; positions above 2 are ignored.
        if (position == 0) { //small
          DialogHelper.showDialog(getActivity(), "",
            getResources().getString(R.string.dialog_font_question),
            getResources().getString(R.string.yes),
            getResources().getString(R.string.cancel),
            false,
            new DialogHelper.DialogHelperInterface() {
              @Override
              public void positiveAction() {
                // The size is saved before going back, and the menu is refreshed last so it is
                // redrawn with the new size.
                SettingManager.getInstance().setFontSize(SettingManager.FontSizeType.SMALL);
                AppFlowController.getInstance().backTransaction();
                MyMenu.getInstance().refreshMenu();
              }

              // Cancel adds nothing here; the setting stays as it was.
              @Override
              public void negativeAction() {

              }

              @Override
              public void positiveActionWithParmam(int i) {

              }
            });
        } else if (position == 1) { //medium
          DialogHelper.showDialog(getActivity(), "",
            getResources().getString(R.string.dialog_font_question),
            getResources().getString(R.string.yes),
            getResources().getString(R.string.cancel),
            false,
            new DialogHelper.DialogHelperInterface() {
              @Override
              public void positiveAction() {
                // Same sequence as the small case: save, go back, refresh the menu.
                SettingManager.getInstance().setFontSize(SettingManager.FontSizeType.MEDIUM);
                AppFlowController.getInstance().backTransaction();
                MyMenu.getInstance().refreshMenu();
              }

              @Override
              public void negativeAction() {

              }

              @Override
              public void positiveActionWithParmam(int i) {

              }
            });
        } else if (position == 2) { //large
          DialogHelper.showDialog(getActivity(), "",
            getResources().getString(R.string.dialog_font_question),
            getResources().getString(R.string.yes),
            getResources().getString(R.string.cancel),
            false,
            new DialogHelper.DialogHelperInterface() {
              @Override
              public void positiveAction() {
                // Same sequence as the other cases, saving LARGE.
                SettingManager.getInstance().setFontSize(SettingManager.FontSizeType.LARGE);
                AppFlowController.getInstance().backTransaction();
                MyMenu.getInstance().refreshMenu();
              }

              @Override
              public void negativeAction() {

              }

              @Override
              public void positiveActionWithParmam(int i) {

              }
            });
        }

      }
    });
  }
}
