/*
 * Lets the user choose the app language from a list of two rows. Tapping the current language does
 * nothing. Tapping row 0 or row 1 asks for confirmation, then switches to ENG or TC, refreshes the
 * menu, goes back, and resets the token on MainActivity. The current language is found by
 * comparing the row position with the LanguageType ordinal, so the adapter's row order must match
 * that enum's order.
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
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.LanguageAdapter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

public class LanguageFragment extends BaseFragment {
    public LanguageFragment() {
        // Required empty public constructor
    }

    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Back pops this fragment; the right icon is NONE, so no listener is given.
        setCustomActionBar(getString(R.string.language), BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, BaseActivity.CUSTOM_ACTION_BAR_ICON.NONE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFlowController.getInstance().backTransaction();
            }
        }, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_common, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shared list layout has a search area that this screen hides.
        view.findViewById(R.id.root_common_listview_searchview).setVisibility(View.GONE);

        // The layout is shared with other settings screens, so the list is looked up by its common
        // id.
        ListView list = (ListView)view.findViewById(R.id.setting_common_list);
        LanguageAdapter adapter = new LanguageAdapter(getActivity());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row whose position equals the stored language's ordinal is the current one,
                // and no dialog is shown for it.
                if (position == SettingManager.getInstance().getSharePrefLang().ordinal()) {
                    return;
                }

                // Only rows 0 and 1 are handled; a tap on any other position does nothing.
                if (position == 0) {
                    DialogHelper.showDialog(getActivity(), "", getResources().getString(R.string.dialog_language_question), getResources().getString(R.string.yes), getResources().getString(R.string.cancel), false, new DialogHelper.DialogHelperInterface() {
                        @Override
                        public void positiveAction() {
                            // The language is saved first so that the menu refresh and the screen
                            // shown after going back use it; the token reset runs last.
                            SettingManager.getInstance().changeLanguage(SettingManager.LanguageType.ENG);

                            MyMenu.getInstance().refreshMenu();
                            
                            AppFlowController.getInstance().backTransaction();

                            ((MainActivity)getActivity()).resetTokenID();
                        }

                        // Cancel leaves the language and the screen unchanged.
                        @Override
                        public void negativeAction() {
                        }

                        @Override
                        public void positiveActionWithParmam(int param) {

                        }
                    });
                } else if (position == 1) {
                    DialogHelper.showDialog(getActivity(), "", getResources().getString(R.string.dialog_language_question), getResources().getString(R.string.yes), getResources().getString(R.string.cancel), false, new DialogHelper.DialogHelperInterface() {
                        @Override
                        public void positiveAction() {
                            SettingManager.getInstance().changeLanguage(SettingManager.LanguageType.TC);

                            MyMenu.getInstance().refreshMenu();
                            
                            AppFlowController.getInstance().backTransaction();

                            ((MainActivity)getActivity()).resetTokenID();
                        }

                        @Override
                        public void negativeAction() {
                        }

                        @Override
                        public void positiveActionWithParmam(int param) {

                        }
                    });
                }
            }
        });
    }
}
