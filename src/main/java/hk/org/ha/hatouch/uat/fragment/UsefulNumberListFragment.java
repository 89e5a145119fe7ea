/*
 * Shows one category of useful phone numbers as a searchable list, with the category and district
 * taken from the fragment arguments, and offers dial, map and share actions for a tapped row.
 * onCreateView decides whether the DataFilter cache can be shown as is or must be reloaded.
 * getData fetches the JSON through Volley, rebuilds the cache for the page and then calls
 * showData, which binds a fresh adapter and search listener. Tapping a row stores the row in data
 * and the option labels in items, then opens a dialog whose choice comes back to onClick, which
 * reads both fields, so onItemClick must run before onClick. The refresh button and every retry
 * path re-enter getData.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.UsefulNumberListAdapter;
import hk.org.ha.hatouch.uat.api.AsyncTaskAPI;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.DimensionHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use {@link UsefulNumberListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UsefulNumberListFragment extends BaseFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PAGE_ID = "page_id";
    private static final String ARG_DISTRICT_ID = "district_id";

    /**
     * Index into R.array.useful_numbers_names for the action bar and share title, and compared
     * against the PAGE_ constants below to pick the cache layout and the dialog options.
     */
    private int mPageId;
    private int mDistrictId;
    private ListView listView;
    private SearchView searchView;
    private UsefulNumberListAdapter adapter;
    /**
     * API name derived from mPageId in onCreateView; it names the request in getData and is the
     * key for the district caches in DataFilter.
     */
    private String mApiName;

    /**
     * Page ids: 0 to 3 use the per-district JSON layout, 4 uses a flat list, and any other id
     * makes onCreateView always fetch.
     */
    public static final int PAGE_ACCIDENT_AND_EMERGENCY = 0;
    public static final int PAGE_CHINESE_MEDICINE_CLINICS = 1;
    public static final int PAGE_GENERAL_OUTPATIENT_CINICS = 2;
    public static final int PAGE_HOSPITALS_AND_INSTITUTIONS = 3;
    public static final int PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE = 4;

    /**
     * Row map and dialog option labels of the last tapped row, set in onItemClick and read by
     * onClick when a dialog option is chosen.
     */
    private Map<String, String> data;
    private ArrayList<String> items;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UsefulNumberListFragment.
     */
    public static UsefulNumberListFragment newInstance(int pageId, int districtId) {
        // The ids are stored in an arguments Bundle so they survive the framework recreating the
        // fragment through the empty constructor.
        UsefulNumberListFragment fragment = new UsefulNumberListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId);
        args.putInt(ARG_DISTRICT_ID, districtId);
        fragment.setArguments(args);
        return fragment;
    }

    public UsefulNumberListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both ids stay 0, so the page defaults to accident and emergency with
        // district 0.
        if (getArguments() != null) {
            mPageId = getArguments().getInt(ARG_PAGE_ID);
            mDistrictId = getArguments().getInt(ARG_DISTRICT_ID);
        }

        // The page id picks the title from the string array, so it must lie within that array's
        // range; the back icon pops the transaction and the refresh icon reloads from the network.
        setCustomActionBar(
                getResources().getStringArray(R.array.useful_numbers_names)[mPageId],
                BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK,
                BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlowController.getInstance().backTransaction();
                    }
                },
                new View.OnClickListener() {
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
        View view = inflater.inflate(R.layout.fragment_common_listview, null);

        // The shared list layout's search box is shown expanded rather than as an icon, with its
        // text field restyled to 22sp.
        searchView = (SearchView) view.findViewById(R.id.common_listview_searchview);
        searchView.setVisibility(View.VISIBLE);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search));
        final EditText searchEditText = ((EditText) searchView.findViewById(R.id.search_src_text));
        searchEditText.setTextColor(getResources().getColor(R.color.divider_black));
        searchEditText.setHintTextColor(getResources().getColor(R.color.divider_black));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        // The height is read in a posted runnable because the field has no measured size until
        // after layout; 15dp is added, so a 100px field at density 2 becomes 130px.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                int height = searchEditText.getMeasuredHeight();
                Debug.log("height: " + height);
                height += DimensionHelper.getPixelFromDp(getActivity(), 15.0f);
                searchEditText.getLayoutParams().height = height;
                Debug.log("new height: " + height);
                searchEditText.requestLayout();
            }
        });

        listView = (ListView) view.findViewById(R.id.common_listview_listview);

        mApiName = AsyncTaskAPI.getApiNameByPageId(mPageId);

        // Pages 0 to 3 check the district cache and page 4 checks the head office cache; an empty
        // cache or an unknown id sets hasData false so the data is fetched.
        boolean hasData = true;
        switch (mPageId) {
            case PAGE_ACCIDENT_AND_EMERGENCY:
                if (DataFilter.getInstance().getUsefulWithDistrict(mApiName).size() == 0)
                    hasData = false;
                break;
            case PAGE_CHINESE_MEDICINE_CLINICS:
                if (DataFilter.getInstance().getUsefulWithDistrict(mApiName).size() == 0)
                    hasData = false;
                break;
            case PAGE_GENERAL_OUTPATIENT_CINICS:
                if (DataFilter.getInstance().getUsefulWithDistrict(mApiName).size() == 0)
                    hasData = false;
                break;
            case PAGE_HOSPITALS_AND_INSTITUTIONS:
                if (DataFilter.getInstance().getUsefulWithDistrict(mApiName).size() == 0)
                    hasData = false;
                break;
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                if (DataFilter.getInstance().getUsefulHA().size() == 0)
                    hasData = false;
                break;
            default:
                hasData = false;
                break;
        }

        if (!hasData) {
            getData();
        } else if (mPageId == PAGE_GENERAL_OUTPATIENT_CINICS) {
            ArrayList<Map<String, String>> list = DataFilter.getInstance().getUsefulDatas(mPageId, mDistrictId);
            if (list.size() > 0 && list.get(0).get("latitude") != null) {
                Debug.log("correct");
                showData();
            } else {
                Debug.log("error");
                getData();
            }
        } else {
            showData();
        }

        MyFunctions.setupHideKeyboardListener(
                view,
                getActivity());

        return view;
    }

    /**
     * Sends one Volley request through the application's queue with the API name and an empty
     * second argument; the loading bar is closed in the response listener after parsing, whether
     * or not parsing failed.
     */
    private void getData() {

        showLoadingBar();

        ((MyApplication) getActivity().getApplication()).addToRequestQueue(
                DataCenter.getInstance().getApiData(
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The reply must be a JSON array; a parse failure here or
                                    // below jumps to the retry handler.
                                    JSONArray jArray = new JSONArray(response);
                                    int length;

                                    /* reset Useful Number List HashMap */
                                    DataFilter.getInstance().resetUsefulNumberList(mPageId);
                                    // The cache for this page is reset before any entries are
                                    // added, so a refresh replaces rather than appends; pages 0 to
                                    // 3 parse the per-district layout.
                                    if (mPageId == PAGE_ACCIDENT_AND_EMERGENCY || mPageId == PAGE_CHINESE_MEDICINE_CLINICS || mPageId == PAGE_GENERAL_OUTPATIENT_CINICS || mPageId == PAGE_HOSPITALS_AND_INSTITUTIONS) {
                                    /* all district list */
                                        length = jArray.length();
                                        for (int i = 0; i < length; i++) {
                                            // Each outer element is one district, and its title_en
                                            // and title_ch must be present, since a missing one
                                            // throws out of the whole parse into the retry
                                            // handler.
                                            JSONObject jObject = (JSONObject) jArray.get(i);
                                            Map<String, String> hash;
                                            String keys[] = {"title_en", "title_ch"};
                                            hash = new HashMap<String, String>();
                                            for (String key : keys) {
                                                hash.put(key, jObject.getString(key));
                                            }
                                            DataFilter.getInstance().addToUsefulDistrict(mApiName, hash);

                                    /* data in each district */
                                            JSONArray jArrayInner = jObject.getJSONArray("data");
                                            // Entries inside a district are stored under the outer
                                            // index i, so the district order in the reply defines
                                            // the district indexes the cache uses.
                                            int lengthInner = jArrayInner.length();
                                            for (int j = 0; j < lengthInner; j++) {
                                                JSONObject jObjectInner = (JSONObject) jArrayInner.get(j);
                                                Map<String, String> hashInner;
                                                String innerKeys[] = {"id", "title_en", "title_zh"
                                                        , "desc_en", "desc_zh", "tel", "tels", "tels_clinic", "tels_booking"
                                                        , "latitude", "longitude"};
                                                hashInner = new HashMap<String, String>();
                                                for (String key : innerKeys) {
                                                    // Each key is copied only if present; a missing key
                                                    // is caught and left out of the map, so later code
                                                    // tests containsKey or catches the resulting null.
                                                    try {
                                                        hashInner.put(key, jObjectInner.getString(key));
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                                // mPosition records the page id as a string inside
                                                // each entry, for example "2" for general outpatient
                                                // clinics.
                                                hashInner.put("mPosition", mPageId + "");
                                                DataFilter.getInstance().addToUsefulWithDistrict(mApiName, i, hashInner);
                                            }
                                        }
                                    } else {
                                    /* Hospital Authority Head Office list */
                                        length = jArray.length();
                                        // Flat list used for the head office and for any id
                                        // outside 0 to 3; JSON nulls are skipped rather than
                                        // stored.
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jObject = (JSONObject) jArray.get(i);
                                            Map<String, String> hash;
                                            String keys[] = {"id", "title_en", "title_zh", "desc_en", "desc_zh", "tel", "tels", "tels_booking", "latitude", "longitude"};
                                            hash = new HashMap<String, String>();
                                            for (String key : keys) {
                                                if (mPageId == PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE && (key.equals("tels") || key.equals("tels_booking"))) // head office page needs no tels & tels_booking
                                                    continue;
                                                if (!jObject.isNull(key))
                                                    hash.put(key, jObject.getString(key));
                                            }
                                            hash.put("mPosition", mPageId + "");
                                            DataFilter.getInstance().addToUseful(mPageId, hash);
                                        }
                                    }

                                    // The adapter is rebuilt only after the whole reply has been
                                    // cached.
                                    showData();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On a parse error the shared handler gets a retry callback
                                    // that reruns the full fetch.
                                    onJSONExceptionHandler(new JSONExceptionInterface() {
                                        @Override
                                        public void onRetry() {
                                            getData();
                                        }
                                    });
                                }

                                closeLoadingBar();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Debug.log("error: " + error.getMessage());
                                // Network failures go to the shared error handler; its click
                                // listener reruns getData, so each retry sends a new request.
                                onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getData();
                                    }
                                });
                            }
                        },
                        mApiName, "")
        );
    }

    private void showData() {
        // A new adapter is built on every call, so after a refresh the search listener below is
        // rebound to the new adapter.
        adapter = new UsefulNumberListAdapter(getActivity(), mPageId, mDistrictId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke passes the text to the adapter's string overload of
                // notifyDataSetChanged; returning true marks the change handled, while submit
                // returns false to leave the default behaviour.
                adapter.notifyDataSetChanged(newText);
                return true;
            }
        });
    }

    /**
     * The refresh button bypasses the cache checks in onCreateView and always fetches.
     */
    private void refresh() {
        getData();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen label is matched by content: call_to and booking_to rendered with an empty
        // argument give the fixed text around a number, so a label containing either is a dial
        // option.
        if (items.get(which).contains(getString(R.string.call_to, ""))
                || items.get(which).contains(getString(R.string.booking_to, ""))) {
            // Dialling only happens when the device supports the dial intent; onItemClick also
            // adds call options only in that case.
            if (((MyApplication) getActivity().getApplication()).isDialIntentSupport()) {
                // The number is recovered by stripping both fixed texts and all spaces, so a label
                // whose number part is "111 222" becomes the URI tel:111222.
                String uri = "tel:" + items.get(which)
                        .replace(getString(R.string.call_to, ""), "")
                        .replace(getString(R.string.booking_to, ""), "");
                uri = uri.replace(" ", "");

                Debug.log("call number: " + uri);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        } else if (items.get(which).contains(getString(R.string.show_location_in_map))) {
            String title = null;
            // The map description uses the same auto-language lookup of desc as the share text.
            String desc = MyFunctions.getKeyValueAutoLang("desc", data);
            String latitude = data.get("latitude");
            String longitude = data.get("longitude");

            SettingManager.LanguageType languageType = SettingManager.getInstance().getSharePrefLang();
            if (languageType == SettingManager.LanguageType.ENG)
                title = data.get("title_en");
            else if (languageType == SettingManager.LanguageType.TC)
                title = data.get("title_zh");

            // Coordinates are passed as the cached strings, and the map fragment is pushed with
            // the slide transition.
            AppFlowController.getInstance().nextFragment(MapFragment.newInstance(latitude, longitude, title, desc), "slide");

        } else if (items.get(which).contains(getString(R.string.share_dotdotdot))) {
            // name
            String sharing_title = getResources().getStringArray(R.array.useful_numbers_names)[mPageId];

            // title
            String sharing_textBody = getResources().getStringArray(R.array.useful_numbers_names)[mPageId] + "\n\n" + MyFunctions.getKeyValueAutoLang("title", data);

            // numbers
            if (mPageId == PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
                // For the head office the single "tel" value is appended on its own line, with a
                // label, only when it is non-empty. A null in the reply leaves the key out.
                String tel = data.containsKey("tel") ? data.get("tel") : "";
                if (!tel.equals(""))
                    tel = "\n" + getActivity().getResources().getString(R.string.tel) + " " + tel;
                sharing_textBody += tel;
            } else {
                // tels
                String tels = "";
                // The tels value is the raw JSON array text, flattened by removing brackets and
                // quotes and turning commas into slashes, so ["111","222"] becomes 111/ 222 before
                // the tel label is prefixed.
                if (data.containsKey("tels")) {
                    tels = data.get("tels");
                    tels = tels.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");
                    if (!tels.equals(""))
                        tels = getActivity().getResources().getString(R.string.tel) + " " + tels;
                }

                // Clinic and booking lists are flattened the same way with their own labels; an
                // absent key or an empty array "[]" leaves that part empty.
                String tels_clinic = "";
                if (data.containsKey("tels_clinic")) {
                    tels_clinic = data.get("tels_clinic");
                    tels_clinic = tels_clinic.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");
                    if (!tels_clinic.equals(""))
                        tels_clinic = getActivity().getResources().getString(R.string.clinic) + " " + tels_clinic;
                }

                String tels_booking = "";
                if (data.containsKey("tels_booking")) {
                    tels_booking = data.get("tels_booking");
                    tels_booking = tels_booking.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");
                    if (!tels_booking.equals(""))
                        tels_booking = getActivity().getResources().getString(R.string.booking) + " " + tels_booking;
                }

                String temp = "";
                // Non-empty parts are joined with newlines in the order tel, clinic, booking, so
                // with only tels and booking present the result is two lines with no blank line
                // between them.
                StringBuilder tempStringBuilder = new StringBuilder();
                if (!tels.equals("")) {
                    tempStringBuilder.append(tels);
                }
                if (!tels_clinic.equals("")) {
                    if (tempStringBuilder.length() > 0)
                        tempStringBuilder.append("\n");

                    tempStringBuilder.append(tels_clinic);
                }
                if (!tels_booking.equals("")) {
                    if (tempStringBuilder.length() > 0)
                        tempStringBuilder.append("\n");

                    tempStringBuilder.append(tels_booking);
                }
                temp = tempStringBuilder.toString();

                // A leading newline separates the numbers from the title only when some number was
                // found.
                if (!temp.equals(""))
                    temp = "\n" + temp;

                sharing_textBody += temp;
            }

            // address
            if (mPageId == PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
                // For the head office the first option is the map entry only when row 0 was
                // tapped, so only that row gets the address label; other rows get the bare
                // description.
                if (items.get(0).contains(getString(R.string.show_location_in_map)))
                    sharing_textBody += "\n" + getActivity().getResources().getString(R.string.address) + " " + MyFunctions.getKeyValueAutoLang("desc", data);
                else {
                    sharing_textBody += "\n" + MyFunctions.getKeyValueAutoLang("desc", data);
                }
            } else {
                // Other pages always add the labelled address from desc in the current language.
                sharing_textBody += "\n" + getActivity().getResources().getString(R.string.address) + " " + MyFunctions.getKeyValueAutoLang("desc", data);
            }

            ((MainActivity) getActivity()).shareApp(sharing_title, sharing_textBody, false);
        } else {
            // Labels matching none of the actions, such as cancel, just close the dialog.
            Debug.log("MAYDAY: unhandled action!");
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row is kept in data for onClick; a null row from the adapter ends the click
        // without a dialog.
        data = adapter.getItem(i);
        if (data == null)
            return;
        String title = "";
        // The title falls back to English for any language other than ENG and TC.
        SettingManager.LanguageType languageType = SettingManager.getInstance().getSharePrefLang();
        if (languageType == SettingManager.LanguageType.ENG)
            title = data.get("title_en");
        else if (languageType == SettingManager.LanguageType.TC)
            title = data.get("title_zh");
        else // eng
            title = data.get("title_en");
        // Options are rebuilt on each click, and their order is what the which index in onClick
        // refers to.
        items = new ArrayList<String>();
        if (((MyApplication) getActivity().getApplication()).isDialIntentSupport()) {
            // On the head office page only rows after the first get a call option, built from the
            // single tel value; row 0 gets the map option below instead.
            if (mPageId == PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) { // special case for HA
                if (i > 0)
                    items.add(getString(R.string.call_to, data.get("tel")));
            } else {
                try {
                    // Each number list is parsed as a JSON array; a missing key is caught as a
                    // NullPointerException and a malformed value as a JSONException, so that list
                    // simply adds no options.
                    JSONArray jArray = new JSONArray(data.get("tels"));
                    for (int j = 0; j < jArray.length(); j++) {
                        items.add(getString(R.string.call_to, jArray.get(j)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Clinic numbers use the call_to label too, so onClick dials them like the
                    // main numbers.
                    JSONArray jArray = new JSONArray(data.get("tels_clinic"));
                    for (int j = 0; j < jArray.length(); j++) {
                        items.add(getString(R.string.call_to, jArray.get(j)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Booking numbers use the booking_to label, which onClick also strips when
                    // dialling.
                    JSONArray jArray = new JSONArray(data.get("tels_booking"));
                    for (int j = 0; j < jArray.length(); j++) {
                        items.add(getString(R.string.booking_to, jArray.get(j)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // special case for HA
        if (mPageId == PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
            if (i == 0) {
                items.add(getString(R.string.show_location_in_map));
            }
        } else {
            items.add(getString(R.string.show_location_in_map));
        }

        // Share and cancel always end the option list; cancel falls through to the last branch in
        // onClick, which dismisses the dialog.
        items.add(getString(R.string.share_dotdotdot));
        items.add(getString(R.string.cancel));

        // The fragment itself is the option listener, so the choice returns to onClick with an
        // index into items.
        DialogHelper.showUsefulNumbersDialog(getActivity(), title, items, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any open options dialog is dismissed when the fragment leaves its activity, because
        // onClick relies on getActivity.
        DialogHelper.dismiss();
    }
}
