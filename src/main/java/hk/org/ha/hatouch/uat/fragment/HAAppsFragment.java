/*
 * Shows a list of apps downloaded from "info/app.aspx" and caches it in the DataFilter singleton,
 * so returning to the screen reuses the cached list. onResume sets up the action bar, then either
 * fetches the list or shows the cache. getData turns the JSON array into one string map per app
 * and keeps only the apps whose google_scheme is not empty. It then binds the kept maps to the
 * list through HaAppsAdapter. A parse failure or network error goes to the BaseFragment handlers,
 * whose retry calls getData again.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.HaAppsAdapter;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HAAppsFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; showData writes to it, so it must run only after the view has been
     * inflated.
     */
    private ListView list;
    public static HAAppsFragment newInstance() {
        HAAppsFragment fragment = new HAAppsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        list = (ListView)view.findViewById(R.id.setting_list);

        return view;
    }

    @Override
    public void onResume() {
        setCustomActionBar(getString(R.string.ha_apps), BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU, BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH,new View.OnClickListener() {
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

        // An empty cache means a fetch. If the server returns apps but none has a google_scheme,
        // the cache stays empty, so every resume fetches again.
        if (DataFilter.getInstance().getHaApps().size() == 0) {
            getData();
        } else {
            showData();
        }
    }

    private void getData() {
        showLoadingBar();

        MyApplication application = (MyApplication)getActivity().getApplication();
        application.addToRequestQueue(DataCenter.getInstance().getApiData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response);
                    // The cache is cleared only after the body parses as an array, so an
                    // unparseable body leaves the previous list in place.
                    DataFilter.getInstance().resetHaApps();

                    int len = json.length();
                    for(int i=0; i<len; i++) {
                        JSONObject object = (JSONObject)json.get(i);

                        Map<String, String> map = new HashMap<String, String>();

                        // Every map gets all twelve keys; optString gives "" for a key the object
                        // lacks.
                        for(String key: new String[]{"id", "name_en", "name_zh", "app_icon", "scheme", "google_scheme",
                                "app_store_url", "google_play_url", "desc_en", "desc_zh", "app_icon_alt_en",
                                "app_icon_alt_zh"}) {
                            map.put(key, object.optString(key));
                        }

                        // Skip apps without google_scheme
                        if (map.get("google_scheme")!=null && !map.get("google_scheme").equals(""))
                        DataFilter.getInstance().addToHaApps(map);
                    }
                    // The loading bar is closed here only on a successful parse; the error
                    // branches leave it to the BaseFragment handlers.
                    closeLoadingBar();
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onJSONExceptionHandler(new BaseFragment.JSONExceptionInterface() {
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

                onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getData();
                    }
                });
            }
        }, "info/app.aspx", ""));
    }

    /**
     * Clears the cache first, so if this fetch fails, the next onResume finds it empty and fetches
     * again.
     */
    private void refresh() {
        DataFilter.getInstance().resetHaApps();
        getData();
    }

    /**
     * A new adapter is built on every call over the shared cached list, replacing any earlier one.
     */
    private void showData() {
        ArrayList<Map<String, String>> list = DataFilter.getInstance().getHaApps();
        HaAppsAdapter adapter = new HaAppsAdapter(getActivity(), list);
        this.list.setAdapter(adapter);
    }
}
