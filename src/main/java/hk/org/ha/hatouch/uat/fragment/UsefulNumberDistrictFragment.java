/*
 * Shows one district-grouped list of useful phone numbers, chosen by a page id. The page id picks
 * the action bar title (as an index into a string array), the API path and the DataFilter list.
 * onCreateView either shows cached data or fetches it. The fetch parses a JSON array of districts,
 * each with nested entries, into DataFilter and then calls showData. showData lists the districts:
 * tapping one opens UsefulNumberListFragment for that district, and submitting a search query
 * opens UsefulNumberSearchFragment.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hk.org.ha.hatouch.uat.BaseActivity.CUSTOM_ACTION_BAR_ICON;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.UsefulNumbersDistrictAdapter;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DimensionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsefulNumberDistrictFragment extends BaseFragment {

    /**
     * Bundle key for the page id, written in newInstance and read in onCreate.
     */
    private static final String ARG_PAGE_ID = "page_id";
    private int mPageId;
    /**
     * Page ids also index R.array.useful_numbers_names in onCreate, so their order must match that
     * array; PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE has no branch in onCreateView.
     */
    public static final int PAGE_ACCIDENT_AND_EMERGENCY = 0;
    public static final int PAGE_CHINESE_MEDICINE_CLINICS = 1;
    public static final int PAGE_GENERAL_OUTPATIENT_CINICS = 2;
    public static final int PAGE_HOSPITALS_AND_INSTITUTIONS = 3;
    public static final int PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE = 4;

    private ListView listView;
    /**
     * API path for the chosen page; it names the server endpoint and also the DataFilter bucket
     * that the adapter reads.
     */
    private String mApiName;
    private UsefulNumbersDistrictAdapter adapter;
    private SearchView searchView;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param pageId int identifier for the useful number page.
     * @return A new instance of fragment UsefulNumberDistrictFragment.
     */
    public static UsefulNumberDistrictFragment newInstance(int pageId) {
        UsefulNumberDistrictFragment fragment = new UsefulNumberDistrictFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    public UsefulNumberDistrictFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageId = getArguments().getInt(ARG_PAGE_ID);
        }
        // Example: page id 2 takes the third entry of the names array; an id beyond the array's
        // length throws here.
        setCustomActionBar(getResources().getStringArray(R.array.useful_numbers_names)[mPageId], CUSTOM_ACTION_BAR_ICON.BACK, CUSTOM_ACTION_BAR_ICON.NONE, new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppFlowController.getInstance().backTransaction();
            }

        }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_listview, null);
        // The search box is shown expanded (not iconified) with a hint, and its listener is
        // attached only in showData.
        searchView = (SearchView)view.findViewById(R.id.common_listview_searchview);
        searchView.setVisibility(View.VISIBLE);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search));
        // search_src_text is the id of the SearchView's own text field, so the text colour, hint
        // colour and size can be set on it directly.
        final EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.divider_black));
        searchEditText.setHintTextColor(getResources().getColor(R.color.divider_black));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Posting defers the resize until after layout, when getMeasuredHeight is real; the field
        // then grows by 15 dp converted to pixels.
        searchEditText.post(new Runnable() {
            public void run() {
                int height = searchEditText.getMeasuredHeight();
                Debug.log("height: " + height);
                height += DimensionHelper.getPixelFromDp(getActivity(), 15);
                searchEditText.getLayoutParams().height = height;
                Debug.log("new height: " + height);
                searchEditText.requestLayout();
            }
        });
        listView = (ListView) view.findViewById(R.id.common_listview_listview);


        // A page id without a branch below keeps the empty API name and a size of 0, so it goes
        // straight to getData.
        mApiName = "";
        int dataSize = 0;
        if (mPageId == PAGE_ACCIDENT_AND_EMERGENCY) {
            dataSize = DataFilter.getInstance().getUsefulAE().size();
            mApiName = "useful_number/ae_region.aspx";
        } else if (mPageId == PAGE_CHINESE_MEDICINE_CLINICS) {
            dataSize = DataFilter.getInstance().getUsefulChim().size();
            mApiName = "useful_number/chim.aspx";
        } else if (mPageId == PAGE_GENERAL_OUTPATIENT_CINICS) {
            dataSize = DataFilter.getInstance().getUsefulGen().size();
            mApiName = "useful_number/gen.aspx";
        } else if (mPageId == PAGE_HOSPITALS_AND_INSTITUTIONS) {
            dataSize = DataFilter.getInstance().getUsefulHi().size();
            mApiName = "useful_number/hi_region.aspx";
        }
        // Zero cached rows or more than 4 cached rows trigger a fetch, and 1 to 4 rows are shown
        // from the cache: 3 rows show at once, 10 rows are refetched.
        if (dataSize == 0) {
            getData();
        } else {
            if (dataSize > 4) {
                getData();
            } else {
                showData();
            }
        }

        return view;
    }

    private void getData() {

        // The loading bar is closed at the end of the success listener, after either a full parse
        // or a JSONException.
        showLoadingBar();
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(
            DataCenter.getInstance().getApiData(new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // handle response and store it in DataFilter
                    Debug.log("success return");
                    try {
                        JSONArray jArr = new JSONArray(response);
                        int size = jArr.length();
                        // The cache (districts and their entries) is cleared before refilling, so a
                        // refetch replaces them instead of appending. A JSONException partway
                        // through leaves only the rows added so far.
                        DataFilter.getInstance().resetUsefulNumberList(mPageId);
                        for (int k = 0; k < size; k++) {
                            // Each district needs title_en and title_ch; a missing one throws and
                            // ends the whole parse in the outer catch.
                            JSONObject jObj = (JSONObject) jArr.get(k);
                            Map<String, String> row = new HashMap<String, String>();
                            for (String key: new String[] {"title_en", "title_ch"}) {
                                row.put(key, jObj.getString(key));
                            }

                            // The district is added before its entries, and the entries are filed
                            // under index k, so district order in the cache follows the array
                            // order.
                            DataFilter.getInstance().addToUsefulDistrict(mApiName, row);
                            JSONArray innerArray = jObj.getJSONArray("data");
                            int innerSize = innerArray.length();
                            for (int j = 0; j < innerSize; j++) {
                                JSONObject entryObj = (JSONObject) innerArray.get(j);
                                Map<String, String> entryRow = new HashMap<String, String>();

                                for (String column : new String[] {"id", "title_en", "title_zh", "desc_en", "desc_zh", "tel", "tels", "tels_booking", "tels_clinic", "latitude", "longitude" }) {
                                    // Unlike the district fields, each entry field is read
                                    // separately, so an entry without tel or latitude still gets
                                    // stored.
                                    try {
                                        entryRow.put(column, entryObj.getString(column));
                                    } catch (JSONException e) {
                                        // missing fields are left out
                                    }
                                }

                                // mPosition holds the page id as text, for example "1" for Chinese
                                // medicine clinics.
                                entryRow.put("mPosition", mPageId + "");
                                DataFilter.getInstance().addToUsefulWithDistrict(mApiName, k, entryRow);


                            }

                        } // end for
                        // showData runs only after every district has been stored.
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onJSONExceptionHandler(new JSONExceptionInterface() {

                            @Override
                            public void onRetry() {
                                getData();
                            }
                        });

                    }
                    
                    closeLoadingBar();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Debug.log("error: " + error.getMessage());
                    // The error dialog's button reruns getData, which shows the loading bar again
                    // and reissues the request.
                    onNetworkErrorHandler(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getData();
                        }
                    });

                }
            }, mApiName, ""));
    }

    private void showData() {

        // The adapter reads the districts cached under mApiName, so it must be built after they
        // are stored.
        adapter = new UsefulNumbersDistrictAdapter(getActivity(), mApiName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is the district index, matching the k used when the entries
                // were cached.
                AppFlowController.getInstance().nextFragment(UsefulNumberListFragment.newInstance(mPageId, position), "slide");
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView carry out its default submit handling after
                // the search fragment is opened.
                AppFlowController.getInstance().nextFragment(UsefulNumberSearchFragment.newInstance(query, mPageId), "slide");
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each text change as handled, so the list is not filtered
                // while typing.
                return true;
            }
        });
    }

}
