/*
 * Shows the settings screen as a list whose rows either open sub-screens, toggle a row's checkbox,
 * or open one of the info items fetched from the server. The info items live in the DataFilter
 * singleton. onResume builds the SettingAdapter from that cached list, or fetches it first when it
 * is empty. getData requests the info endpoint through the app's request queue, parses each JSON
 * object into a map of five string fields, and replaces the cached list before rebuilding the
 * adapter. The refresh button always fetches again, and network or parse errors show a dialog
 * whose action repeats the fetch.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.SettingAdapter;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment {

    private ListView list;
    private SettingAdapter adapter;

    public static SettingFragment newInstance() {

        return  new SettingFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        list = ( ListView) view.findViewById(R.id.setting_list);

        // Rows are handled by fixed position, so this mapping has to match the row order
        // SettingAdapter produces.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                if (position == 1 ) {

                    AppFlowController.getInstance().nextFragment(LanguageFragment.newInstance(), "slide");

                } else if (position == 2 ) {

                    AppFlowController.getInstance().nextFragment(FontSizeFragment.newInstance(), "slide");

                } else if (position == 4  ) {

                    // Positions 4, 5 and 6 act as if the row's own checkbox was tapped, so the
                    // checkbox's handler does the work.
                    view.findViewById(R.id.checkBox ).performClick();


                } else if (position == 5 || position == 6  ) {

                    view.findViewById(R.id.checkBox ).performClick();


                }  else if (position >= 8 && position <= 14) { /** rows 8 to 14 show the info items from the server */

                    // Example: position 10 gives infoIndex 2, the third info item; it opens only
                    // if the cached list has at least 3 items, and otherwise the tap does nothing.
                    int infoIndex = position - 8 ;

                    if ( DataFilter.getInstance().getSettingInfo().size() > infoIndex ) {

                        String title;
                        String body;
                        Map<String, String> info = DataFilter.getInstance().getSettingInfo().get(infoIndex) ;

                        if ( SettingManager.getInstance().getSharePrefLang() == SettingManager.LanguageType.ENG ) {
                             title = info.get("title_en");
                             body =  info.get("note_en");
                        } else {
                             title = info.get("title_zh");
                             body =  info.get("note_zh");
                        }

                        // The title and note for the current language go to a new
                        // SettingInfoFragment pushed with the "slide" animation.
                        AppFlowController.getInstance().nextFragment(SettingInfoFragment.newInstance(title ,body), "slide");
                    }

                }

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        // The action bar is set before super.onResume: the menu button toggles the side menu and
        // the refresh button fetches again.
        setCustomActionBar(getString(R.string.setting), BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU, BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().toggleMenu();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               refresh();
            }
        });

        super.onResume();

        // An empty cache means nothing was loaded yet, so the adapter is only built once getData's
        // response arrives.
        if ( DataFilter.getInstance().getSettingInfo().size()  == 0 ) {
            getData();
        } else { /** data is retained at DataFilter singleton */
            adapter = new SettingAdapter(getActivity());
            list.setAdapter(adapter);
        }

    }


    private void getData() {

        showLoadingBar();

        ((MyApplication) getActivity().getApplication()).addToRequestQueue(DataCenter.getInstance().getApiData(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONArray data = new JSONArray(response);


                            // The cached list is cleared before new items are added, so a refresh
                            // does not duplicate them; a parse error partway through leaves the
                            // items added so far.
                            DataFilter.getInstance().resetSetting() ;

                            int total = data.length();

                            for (int i = 0; i < total; i++) {
                                JSONObject info = (JSONObject) data.get(i);

                                Map<String, String> infoItem = new HashMap<>();

                                // getString throws JSONException for a missing key, so one
                                // incomplete object sends the whole response to the retry handler
                                // below.
                                String[] keys = { "id", "title_en" , "title_zh", "note_en", "note_zh" };

                                for (String key: keys  ) {
                                    infoItem.put(key, info.getString(key));
                                }

                                DataFilter.getInstance().addToSettingInfo(infoItem);
                            }

                            closeLoadingBar();

                            // The adapter is built only after the cache is filled, since it is
                            // given just the activity and not the parsed items.
                            adapter = new SettingAdapter(getActivity());
                            list.setAdapter(adapter);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            onJSONExceptionHandler(new JSONExceptionInterface() {

                                @Override
                                public void onRetry() {

                                    getData();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Debug.log("error: " + error.getMessage());

                        // The dialog's click handler calls getData again, which shows the loading
                        // bar once more and repeats the request.
                        onNetworkErrorHandler(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                getData();

                            }
                        });
                    }
                }, "info/info.aspx" , "" ));
    }


    /**
     * Fetches again even when the cache already has items; getData resets the cache before filling
     * it.
     */
    private void refresh() {

            getData();
    }


}
