/*
 * Lists fees and notes fetched together from fee/info.aspx; tapping a row opens either a fee
 * detail screen or an info screen. onCreateView shows the data DataFilter already holds when both
 * fee info and notes are non-empty, and fetches otherwise; the refresh icon always fetches again.
 * The response is a JSON object whose "fees" and "notes" arrays are mapped with their own key
 * lists and stored in DataFilter after resetFee.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.FeeAdapter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private FeeAdapter adapter;

    public static FeeFragment newInstance() {
        return new FeeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomActionBar(getString(R.string.fee),

                BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU,
                BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH,

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyMenu.getInstance().toggleMenu();
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ccc, container, false);
        listView = (ListView) rootView.findViewById(R.id.ccc_listview);

        // Both lists must be non-empty; if either is empty, both are fetched again in one request.
        if(DataFilter.getInstance().getFeeInfo().size() != 0 &&
                DataFilter.getInstance().getFeeNotes().size() != 0) {
            showData();
        }else{
            getData();
        }
        return rootView;
    }

    private void getData(){
        // This endpoint takes no parameter, so the append is an empty string.
        BaseGetData("fee/info.aspx", "", new GetDataInterface() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResonse(String stringResponse) {

                try {

                    JSONObject json = new JSONObject(stringResponse);
                    JSONArray feeData = json.getJSONArray("fees");
                    String feeKeys[] = new String[]{"type", "id", "title_en", "title_zh", "desc_en", "desc_zh"};
                    JSONArray noteData = json.getJSONArray("notes");
                    String noteKeys[] = new String[]{"id", "title_en", "title_zh", "desc_en", "desc_zh"};

                    // resetFee runs only after both arrays were read, because getJSONArray throws
                    // before this point when either key is missing, leaving the stored data
                    // untouched.
                    DataFilter.getInstance().resetFee();
                    DataFilter.getInstance().setFeeInfo(MyFunctions.getJsonMap(feeKeys, feeData));
                    DataFilter.getInstance().setFeeNotes(MyFunctions.getJsonMap(noteKeys, noteData));



                } catch (JSONException e) {
                    e.printStackTrace();
                    onJSONExceptionHandler(new JSONExceptionInterface() {
                        @Override
                        public void onRetry() {
                            BaseGetData();
                        }
                    });
                }

                showData();
            }

            @Override
            public void onErrorResponse() {
                BaseGetData();
            }
        });
    }

    /**
     * The click listener is set together with the adapter, so onItemClick only runs once an
     * adapter exists.
     */
    private void showData(){
        adapter = new FeeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void refresh() {
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item keys come from feeKeys above, so "type" selects the next screen. Rows whose
        // type is neither "fee" nor "info" do nothing.
        final Map<String, String> item = adapter.getItem(position);
        // Title and description are read before branching and passed to whichever screen opens.
        final String title = MyFunctions.getKeyValueAutoLang("title", item);
        final String desc = MyFunctions.getKeyValueAutoLang("desc", item);

        if (item.get("type").equals("fee")) {
            // Math.round widens the long row id to float and returns the int that newInstance
            // takes.
            AppFlowController.getInstance().nextFragment(
                    FeeDetailsFragment.newInstance(Math.round(id), title, desc), "slide");

        } else if (item.get("type").equals("info")) {
            AppFlowController.getInstance().nextFragment(SettingInfoFragment.newInstance(title, desc, SettingInfoFragment.TYPE_FEE), "slide");
        }
    }
}
