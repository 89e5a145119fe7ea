/*
 * Shows a searchable list of useful-number entries filtered by a keyword. Tapping an entry opens a
 * dialog of actions built from that entry. onCreate reads the keyword and optional page id from
 * the arguments and sets up the action bar. onCreateView styles the search box and calls showData,
 * which builds the adapter and sends each change of the query text to it. onItemClick stores the
 * tapped entry in data and the dialog labels in items. onClick later reads both fields by the
 * chosen index to dial a number, open a map or share the entry.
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

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.UsefulNumberAllListAdapter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.DimensionHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class UsefulNumberSearchFragment extends BaseFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener{
	/** The argument keyword. */
	private static String ARG_KEYWORD= "search_keyword";
	private static final String ARG_PAGE_ID = "page_id";
	
	private String keyword;
	/**
	 * -1 means no page id was given, so showData uses the adapter constructor without a page id.
	 */
	private int mPageId=-1;
	/**
	 * The entry last tapped. onItemClick sets it and onClick reads it, so onClick depends on an
	 * earlier onItemClick.
	 */
	private Map<String, String> data;
	private SearchView searchView;
	private UsefulNumberAllListAdapter adapter;
	private ListView listView;
	
	/**
	 * Dialog labels in display order. The `which` index that onClick receives indexes into this
	 * list.
	 */
	private ArrayList<String> items;

	
	/**
	 * Instantiates a new useful number search fragment.
	 */
	public UsefulNumberSearchFragment(){
		super();
	}
	
	/**
	 * Instantiates a new useful number search fragment.
	 *
	 * @param keyword the keyword
	 * @return the useful number search fragment
	 */
	public static UsefulNumberSearchFragment newInstance(String keyword) {
		UsefulNumberSearchFragment fragment = new UsefulNumberSearchFragment();
        Bundle args= new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
	}
	
	/**
	 * Instantiates a new useful number search fragment.
	 *
	 * @param keyword the keyword
	 * @param pageId the page Id
	 * @return the useful number search fragment
	 */
	public static UsefulNumberSearchFragment newInstance(String keyword, int pageId) {
		UsefulNumberSearchFragment fragment= new UsefulNumberSearchFragment();
        Bundle args= new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        args.putInt(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			keyword = getArguments().getString(ARG_KEYWORD);
			// The one-argument newInstance stores no page id, so the default of -1 applies.
			mPageId = getArguments().getInt(ARG_PAGE_ID, -1);
		}
		
		// setup action bar
		setCustomActionBar(keyword, BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, BaseActivity.CUSTOM_ACTION_BAR_ICON.NONE, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The left icon pops the current transaction. The right icon is NONE and its
				// handler does nothing.
				AppFlowController.getInstance().backTransaction();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view= inflater.inflate(R.layout.fragment_common_listview, null);
		
		searchView = (SearchView) view.findViewById(R.id.common_listview_searchview);
 		searchView.setVisibility(View.VISIBLE);
 		
 		// Keeps the search field expanded instead of collapsed to an icon.
 		searchView.setIconifiedByDefault(false);
 		searchView.setQueryHint(getString(R.string.search));
 		
 		final EditText searchEditText= ((EditText)searchView.findViewById(R.id.search_src_text));
 		searchEditText.setTextColor(getResources().getColor(R.color.divider_black));
 		searchEditText.setHintTextColor(getResources().getColor(R.color.divider_black));
 		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
 		// Runs after layout so the measured height is known. It then grows the field by 15 dp,
 		// converted to pixels by DimensionHelper.
 		searchEditText.post(new Runnable() {
			@Override
			public void run() {
				int height= searchEditText.getMeasuredHeight();
				Debug.log("height: " + height);
				height+= DimensionHelper.getPixelFromDp(getActivity(), 15);
				
				searchEditText.getLayoutParams().height= height;
				Debug.log("new height: " + height);
				searchEditText.requestLayout();
			}
		});
 		
 		listView= (ListView) view.findViewById(R.id.common_listview_listview);

        // Must come after listView and searchView are assigned, because showData uses both.
        showData();
		
		MyFunctions.setupHideKeyboardListener(view, this.getActivity());
		
		return view;
	}

	private void showData() {
		if(mPageId==-1){
            adapter= new UsefulNumberAllListAdapter(getActivity());
        }else{
            adapter= new UsefulNumberAllListAdapter(getActivity(), mPageId);
        }

		// Applies the initial keyword before the list is attached. Later typing goes through
		// notifySecondaryDataSetChanged instead.
		adapter.notifyDataSetChanged(keyword);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String arg0) {
				// Returning false leaves submit to SearchView's default handling. Filtering
				// happens on every text change.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String arg0) {
				adapter.notifySecondaryDataSetChanged(arg0);
				return true;
			}
		});
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		
		// Formatting call_to or booking_to with an empty argument gives the fixed text of that
		// label. Any dial label built in onItemClick therefore matches here.
		if(items.get(which).contains(getString(R.string.call_to,"")) || items.get(which).contains(getString(R.string.booking_to,""))){
			// Returns without dismissing the dialog when dialing is not supported.
			if (!((MyApplication) getActivity().getApplication()).isDialIntentSupport()) {
                return;
            }

            String call = items.get(which);
            // Strips the fixed label text and all spaces to leave the bare number. For example, a
            // number part of "2300 6555" becomes "tel:23006555".
            call = call.replace(getString(R.string.call_to,""), "");
            call = call.replace(getString(R.string.booking_to,""), "");
			call = call.replace(" ", "");
			
			String path = "tel:" + call;
			Debug.log("call number: " + path);

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse(path));
			// The dial screen is started as a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			
		} else if(items.get(which).contains(getString(R.string.show_location_in_map))){
			// title stays null for languages other than ENG and TC.
			String title = null;
			String desc = MyFunctions.getKeyValueAutoLang("desc", data);
			String latitude = data.get("latitude");
			String longitude = data.get("longitude");
			SettingManager.LanguageType lang = SettingManager.getInstance().getSharePrefLang();

			if (lang == SettingManager.LanguageType.ENG) {
				title = data.get("title_en");
			} else if (lang == SettingManager.LanguageType.TC) {
				title = data.get("title_zh");
			}
			// Latitude and longitude are passed as the raw strings stored in the entry.
			AppFlowController.getInstance().nextFragment(MapFragment.newInstance(latitude, longitude, title, desc), "slide");
		} else if(items.get(which).contains(getString(R.string.share_dotdotdot))){
			// Both strings start as the localized title. The phone lines and the description are
			// then appended to contentStr only.
			String shareTitle= MyFunctions.getKeyValueAutoLang("title", data);
			String contentStr= MyFunctions.getKeyValueAutoLang("title", data);

            // page 4 entries carry a single "tel" field instead of phone lists
            if(mPageId==UsefulNumberListFragment.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE){
                final String tel= data.get("tel");
                // The number is added on its own line only when it is non-empty.
                contentStr+= tel.equals("")?"":"\n"+tel;
            }else{
                String tels= "";
                String clinicTels= "";
                String bookingTels= "";

                if(data.containsKey("tels")){
                    tels= data.get("tels");
                    // Turns the stored JSON array text into a readable list. For example, ["2300
                    // 6555","2300 6556"] loses its brackets and quotes, and each comma becomes "/
                    // ", giving "2300 6555/ 2300 6556".
                    tels= tels.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");
                }
                if(data.containsKey("tels_clinic")){
                    clinicTels= data.get("tels_clinic");
                    clinicTels= clinicTels.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");

                    if(!clinicTels.equals("")){
                        // Non-empty clinic numbers get the clinic label in front. Booking numbers
                        // below get the booking label the same way.
                        clinicTels= getActivity().getResources().getString(R.string.clinic) + " " + clinicTels;
                    }
                }
                if(data.containsKey("tels_booking")){
                    bookingTels= data.get("tels_booking");
                    bookingTels= bookingTels.replace("[", "").replace("]", "").replace("\"", "").replace(",", "/ ");

                    if(!bookingTels.equals("")){
                        bookingTels= getActivity().getResources().getString(R.string.booking) + " " + bookingTels;
                    }
                }

                // Joins the non-empty groups with newlines, adding a separator only after
                // something is already present, so no line is blank.
                StringBuilder sb= new StringBuilder();
                if(!tels.equals("")){
                    sb.append(tels);
                }
                if(!clinicTels.equals("")){
                    if(sb.length()>0){
                        sb.append("\n");
                    }
                    sb.append(clinicTels);
                }
                if(!bookingTels.equals("")){
                    if(sb.length()>0){
                        sb.append("\n");
                    }
                    sb.append(bookingTels);
                }

                String tel= sb.toString();
                contentStr+= tel.equals("")?"":"\n"+tel;
            }
			// The localized description is always appended on its own line, even when empty.
			contentStr+= "\n" + MyFunctions.getKeyValueAutoLang("desc", data);
			
			MainActivity mainActivity= (MainActivity) getActivity();
			mainActivity.shareApp(shareTitle, contentStr, false);
		} else {
			// Any other label, including cancel, ends up here and just closes the dialog.
			Debug.log("MAYDAY: unhandled action!");
			dialog.dismiss();
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Kept in the field because onClick needs it after the dialog returns.
		data = adapter.getItem(position);
		
		if (data == null)
			return;
		
		// Languages other than ENG and TC fall back to the English title.
		String title = "";				
		
		SettingManager.LanguageType lang= SettingManager.getInstance().getSharePrefLang();
		if (lang == SettingManager.LanguageType.ENG) {
			title = data.get("title_en");
		} else if (lang == SettingManager.LanguageType.TC) {
			title = data.get("title_zh");
		} else{
			title = data.get("title_en");	
		}
		
		// Rebuilt on each tap in a fixed order: call numbers, clinic numbers, booking numbers,
		// then map, share and cancel.
		items = new ArrayList<String>();
		if(((MyApplication) getActivity().getApplication()).isDialIntentSupport()){
            if (mPageId == UsefulNumberListFragment.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE){
                // On the head office page, row 0 gets the map action but no call. Every other row
                // gets a call to its single tel but no map.
                if(position>0){
                    items.add(getString(R.string.call_to,data.get("tel")));
                }
            }else{
                try {
                    // Each of the three groups is parsed separately. If parsing one throws, that
                    // group is logged and skipped, and labels already added are kept.
                    JSONArray jsonArray= new JSONArray(data.get("tels"));
                    for(int i=0; i<jsonArray.length(); ++i){
                        items.add(getString(R.string.call_to, jsonArray.get(i)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray jsonArray= new JSONArray(data.get("tels_clinic"));
                    for(int i=0; i<jsonArray.length(); ++i){
                        // Clinic numbers use the call_to format, so onClick dials them the same
                        // way as general numbers.
                        items.add(getString(R.string.call_to, jsonArray.get(i)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray jsonArray= new JSONArray(data.get("tels_booking"));
                    for(int i=0; i<jsonArray.length(); ++i){
                        items.add(getString(R.string.booking_to, jsonArray.get(i)));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}

        if(mPageId == UsefulNumberListFragment.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE){
            if(position==0){
                items.add(getString(R.string.show_location_in_map));
            }
        }else{
            items.add(getString(R.string.show_location_in_map));
        }
		items.add(getString(R.string.share_dotdotdot));
		items.add(getString(R.string.cancel));
		
		// This fragment is the click listener, so the chosen index comes back to onClick.
		DialogHelper.showUsefulNumbersDialog(getActivity(), title, items, this);
		
	}

	@Override
	public void onDetach(){
		super.onDetach();

		// Asks DialogHelper to dismiss its dialog once the fragment leaves its activity.
		DialogHelper.dismiss();
	}
}
