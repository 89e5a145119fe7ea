/*
 * Shows the useful-numbers home screen: a search box plus a list of categories, where a tap opens
 * either a list or a district screen and a submitted query opens the search screen. While the view
 * is built, getData checks DataFilter for each of the five pages and, for each page with nothing
 * cached, queues a Volley request. The request's response parsing fills that cache. The
 * requestCount and responseCount fields, shared by getData and its callbacks, decide when the
 * loading bar opened by getData is closed.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.UsefulNumbersAdapter;
import hk.org.ha.hatouch.uat.api.AsyncTaskAPI;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DimensionHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *		Fragment - useful numbers
 *		show 5 categories
 *
 */
public class UsefulNumberFragment extends BaseFragment {

	//UI
	private SearchView searchView;

	//data
	private int responseCount ;
	/**
	 * Both counters are reset at the start of getData. requestCount counts requests queued there
	 * and responseCount counts successful responses handled, parsed or not. The bar closes when
	 * the two match.
	 */
	private int requestCount ;

	/**
	 * Create a new instance of UsefulNumberFragment.
	 */
	public static UsefulNumberFragment newInstance() {
		UsefulNumberFragment f = new UsefulNumberFragment();

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the left (menu) icon gets a listener, which toggles the side menu; the refresh icon
		// is passed a null listener.
		setCustomActionBar(getString(R.string.useful_numbers), BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU, BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMenu.getInstance().toggleMenu();
			}
		}, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_setting_common, container, false);
		//searchview
		searchView = (SearchView)rootView.findViewById(R.id.root_common_listview_searchview) ;
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getString(R.string.search));
		// Get EditText and change the size
		final EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		searchEditText.setTextColor(getResources().getColor(R.color.divider_black));
		searchEditText.setHintTextColor(getResources().getColor(R.color.divider_black));
		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
		// Posting defers the resize until after the first layout pass, when getMeasuredHeight
		// returns a real value instead of 0.
		searchEditText.post(new Runnable() {
			@Override
			public void run() {
				// Now we can retrieve the height
				int height = searchEditText.getMeasuredHeight();
				// Add extra space below the text
				Debug.log("height: "+ height);
				// For example, a measured 60px edit text on a 2x screen becomes 60 + 30 = 90px,
				// giving the larger 22sp text room below it.
				height = height + DimensionHelper.getPixelFromDp(getActivity(), 15);
				searchEditText.getLayoutParams().height = height;
				Debug.log("new height: "+ height);
				searchEditText.requestLayout();
			}
		});

		//listview
		ListView listView = (ListView)rootView.findViewById(R.id.setting_common_list) ;
		listView.setAdapter(new UsefulNumbersAdapter(getActivity()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The head office category has no districts, so it opens the number list directly
				// with index 0; every other position opens the district picker for that category.
				if (position == DataFilter.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
					AppFlowController.getInstance().nextFragment(UsefulNumberListFragment.newInstance(position, 0), "slide");
				} else {
					AppFlowController.getInstance().nextFragment(UsefulNumberDistrictFragment.newInstance(position), "slide");
				}
			}
		});

		//search
		initSearchBar(rootView);
		MyFunctions.setupHideKeyboardListener(rootView, getActivity());
		return rootView ;
	}

	/**
	 * The cache is filled here, before any query can be submitted, so the search screen has data
	 * to look through.
	 */
	public void initSearchBar(View rootView){

		//get data
		getData();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				//next page - search
				AppFlowController.getInstance().nextFragment(UsefulNumberSearchFragment.newInstance(query), "slide");

				// Returning false leaves the SearchView's default submit handling in place after
				// the search screen is pushed.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Returning true marks text changes as handled, so typing alone triggers nothing.
				return true;
			}
		});
	}

	//******************* fetch data to search **********************

	/**
	 * use to fetch data to search
	 */
	private void getData() {
		showLoadingBar();
		responseCount = 0;
		requestCount = 0;
		// Pages 0 to 3 are cached as district lists keyed by API name; page 4 uses the separate HA
		// list.
		for( int i = 0; i < 5; i ++ ) {
			final String apiName = AsyncTaskAPI.getApiNameByPageId(i);
			int listSize = 0;
			switch (i) {
				case 0:
					listSize = DataFilter.getInstance().getUsefulWithDistrict(apiName).size();
					break;
				case 1:
					listSize = DataFilter.getInstance().getUsefulWithDistrict(apiName).size();
					break;
				case 2:
					listSize = DataFilter.getInstance().getUsefulWithDistrict(apiName).size();
					break;
				case 3:
					listSize = DataFilter.getInstance().getUsefulWithDistrict(apiName).size();
					break;
				case 4:
					listSize = DataFilter.getInstance().getUsefulHA().size();
					break;
			}
			// Only pages with an empty cache are fetched, so a revisit with all data cached sends
			// no requests.
			if(listSize == 0){
				//no cached data, fetch it
				final int position = i ;
				// The count is raised before the request is queued. The loop therefore finishes
				// counting before Volley delivers any response on the main thread.
				requestCount ++;
				((MyApplication) getActivity().getApplication()).addToRequestQueue(DataCenter.getInstance().getApiData(new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// Locking on searchView makes response handlers run one at a time over the
						// shared DataFilter lists and counters.
						synchronized (UsefulNumberFragment.this.searchView) {
							try {
								JSONArray jsonArray = new JSONArray(s);
								// The page's list is cleared before refilling so that repeated
								// fetches do not duplicate rows.
								DataFilter.getInstance().resetUsefulNumberList(position);
								// District pages return sections, each with English and Chinese
								// titles and a nested "data" array of entries.
								if ( position == 0 || position == 1 || position == 2 || position == 3 ) {
									int jsonArrayLength = jsonArray.length();
									for ( int j = 0 ; j < jsonArrayLength ; j++ ) {
										JSONObject row = (JSONObject) jsonArray.get(j);

										//prepare data
										Map<String, String> map = new HashMap<String, String>();
										String[] keys = {"title_en", "title_ch"};
										for (String key : keys) {
											// getString throws when a title is missing, which
											// abandons the rest of the response and goes to the
											// JSON error handler.
											map.put(key, row.getString(key));
										}
										//add into data section - use section name
										DataFilter.getInstance().addToUsefulDistrict(apiName, map);

										//add the section's entries
										JSONArray entries = row.getJSONArray("data");
										for (int k = 0; k < entries.length(); k++) {
											JSONObject entry = (JSONObject) entries.get(k);

											Map<String, String> entryMap = new HashMap<String, String>();
											//batch add, missing keys are skipped
											String entryKeys[] = {"id", "title_en", "title_zh", "desc_en", "desc_zh", "tel", "tels", "tels_clinic", "tels_booking", "latitude", "longitude"};
											for (String entryKey : entryKeys) {
												try {
													// Each key is tried on its own, so an entry lacking
													// for example "tels_booking" keeps its other fields.
													entryMap.put(entryKey, entry.getString(entryKey));
												} catch (JSONException e) {
												}
											}
											//add to cube
											entryMap.put("mPosition", position + "");
											// The section index j ties each entry to its section,
											// so entries of the third section (j = 2) are stored
											// under index 2.
											DataFilter.getInstance().addToUsefulWithDistrict(apiName, j, entryMap);
										}
									}
								} else {
									int jsonArrayLength = jsonArray.length();
									for ( int k = 0 ; k < jsonArrayLength ; k++ ) {
										JSONObject row = (JSONObject) jsonArray.get(k);
										//add to cube
										Map<String, String> map = new HashMap<String, String>();
										String keys[] = {"id", "title_en", "title_zh", "desc_en", "desc_zh", "tel", "tels", "tels_booking", "latitude", "longitude"};
										for (String key : keys) {
											// On the head office page the tels and tels_booking
											// fields are left out of the map.
											if (position == DataFilter.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE && (key.equals("tels") || key.equals("tels_booking"))) {
												//ignore
											} else {
												// optString stores an empty string for a missing key
												// instead of throwing.
												map.put(key, row.optString(key));
											}
										}
										map.put("mPosition", position + "");
										DataFilter.getInstance().addToUseful(position, map);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onJSONExceptionHandler(new JSONExceptionInterface() {
									@Override
									public void onRetry() {

									}
								});
							}

							//close loading bar once all requests have responded
							responseCount ++;
							if ( responseCount == requestCount )
								closeLoadingBar();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Debug.log("error: "+volleyError.getMessage());
						// The error path shows the network error dialog and leaves responseCount
						// unchanged.
						onNetworkErrorHandler(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
					}
				}, apiName, ""));
			}
		}
		// With every page already cached no request was queued, so the bar opened above is closed
		// at once.
		if ( requestCount == 0 ) {
			closeLoadingBar();
		}
	}

}
