/*
 * Lists waiting-time categories and opens the matching detail screen when one is tapped. The
 * parsed list is cached in the DataFilter singleton. onCreateView fetches "wt/info2.aspx" only
 * when that cache is empty, while the refresh icon always fetches again. A successful parse
 * replaces the cache, and showData then attaches a new WaitingTimeAdapter. onItemClick chooses the
 * next fragment from the tapped entry's type field.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.WaitingTimeAdapter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class WaitingTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private WaitingTimeAdapter adapter;

    public WaitingTimeFragment() {
    }

    public static WaitingTimeFragment newInstance() {
        WaitingTimeFragment fragment = new WaitingTimeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left icon toggles the side menu. The right icon reloads the data from the network.
        setCustomActionBar(getString(R.string.waiting_time),
                BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU, BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MyMenu.getInstance().toggleMenu();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ccc, container, false);

        listView = (ListView) view.findViewById(R.id.ccc_listview);


        // A non-empty cache skips the network on later visits.
        if(DataFilter.getInstance().getWaitingTime().size()==0) {
            getData();
        } else {
            showData();
        }

        return view;
    }

    private void getData(){

        BaseGetData("wt/info2.aspx", "", new GetDataInterface() {
            @Override
            public void onBefore() {}

            @Override
            public void onResonse(String response) {
                // Only these keys are copied from each JSON object into its map. onItemClick
                // relies on type, id, and the title and description pairs.
                String[] fields = new String[] {
                        "type",
                        "id",
                        "title_en",
                        "title_zh",
                        "desc_en",
                        "desc_zh"
                };

                try {
                    JSONArray jsonArray= new JSONArray(response);

                    // Runs only after the response parses as a JSON array. A response that is not
                    // an array leaves the old cache in place.
                    DataFilter.getInstance().resetWaitingTime();
                    DataFilter.getInstance().setWaitingTime(MyFunctions.getJsonMap(fields, jsonArray));
                } catch (JSONException e) {
                    e.printStackTrace();

                    // The parse-error handler can call getData again. The return below keeps
                    // showData from running on bad data.
                    onJSONExceptionHandler(new JSONExceptionInterface() {
                        @Override
                        public void onRetry() {
                            getData();
                        }
                    });

                    return;
                }

                showData();
            }

            @Override
            public void onErrorResponse() {
                onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        BaseGetData();
                    }
                });
            }
        });
    }

    private void showData(){
        // A new adapter is built on every call, including after each refresh.
        adapter = new WaitingTimeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void refresh() {
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Map<String, String> data = adapter.getItem(position);
        String type = data.get("type");
        // For "supp" entries, the last row opens the FAQ screen and every other row opens the SUPP
        // screen. For example, with 5 rows, position 4 opens FAQ.
        if (type.equals("supp")) {
            if (position != adapterView.getCount() - 1) {
                AppFlowController.getInstance().nextFragment(
                        SettingInfoFragment.newInstance(MyFunctions.getKeyValueAutoLang("title",data),
                                MyFunctions.getKeyValueAutoLang("desc",data), SettingInfoFragment.TYPE_SUPP), "slide");
            } else {
                AppFlowController.getInstance().nextFragment(
                        SettingInfoFragment.newInstance(MyFunctions.getKeyValueAutoLang("title",data),
                                MyFunctions.getKeyValueAutoLang("desc",data), SettingInfoFragment.TYPE_FAQ), "slide");
            }

        }
        else if (type.equals("surgery")) {
            // The id is parsed as an integer for surgery and "sp" entries. Types other than these
            // three do nothing.
            WaitingTimeSurgeryFragment fragment = WaitingTimeSurgeryFragment.newInstance(Integer.parseInt(data.get("id")));
            AppFlowController.getInstance().nextFragment(fragment, "slide");
        }
        else if (type.equals("sp")) {
            SpecialistFragment fragment = SpecialistFragment.newInstance(Integer.parseInt(data.get("id")));
            AppFlowController.getInstance().nextFragment(fragment, "slide");
        }
    }
}
