/*
 * Backs a list of useful-number entries that DataFilter supplies for one page and type, with a
 * search that narrows the list and a single placeholder row when nothing matches. The full list is
 * kept in datasFull, and notifyDataSetChanged(String) points datas at either that list or a new
 * filtered copy before asking the list to redraw. getCount records in isEmpty whether the
 * placeholder row is in use, and getView reads that flag. So getView relies on getCount having run
 * after the last change to datas.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Map;

public class UsefulNumberListAdapter  extends BaseAdapter{
	
	private Activity act;
	private int mPageId;
	private ArrayList<Map<String, String>> datas;
	/**
	 * Unfiltered entries; datas points at this same list until a non-empty search gives it a new
	 * filtered list.
	 */
	private ArrayList<Map<String, String>> datasFull;
	private LanguageType languageType;
	/**
	 * Written only by getCount and read by getView to choose between the placeholder row and a
	 * data row.
	 */
	private boolean isEmpty;
	
	public UsefulNumberListAdapter(Activity act, int pageId, int type){
		this.act = act;
		mPageId = pageId;
		datas = DataFilter.getInstance().getUsefulDatas(mPageId, type);
		datasFull = datas;
		languageType = SettingManager.getInstance().getSharePrefLang();
	}

	@Override
	public int getCount() {
		if(datas.size() == 0){
			// one row for the "no matching result" message
			isEmpty = true;
			return 1;
		}else{
			isEmpty = false;
			return datas.size();
		}
	}

	@Override
	public Map<String, String> getItem(int position) {
		// The placeholder row has no backing entry, so callers get null for it.
		if(datas == null || datas.size() == 0)return null;
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View view = vi;
		
		// The row is inflated only when no recycled view is passed in, so the font size is applied
		// once per view and recycled rows keep it.
		if (view == null){
			view = act.getLayoutInflater().inflate(R.layout.child_useful_numbers_list, null);
			((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
		}
		TextView left = (TextView)view.findViewById(R.id.useful_numbers_list_title);
		TextView address = (TextView)view.findViewById(R.id.useful_numbers_list_address);
		TextView tel = (TextView)view.findViewById(R.id.useful_numbers_list_tel);
		// Recycled rows may have had these blocks hidden by the empty-result row or by the page 4
		// layout, so they are shown again before each bind, and the page 4 append block is hidden.
		view.findViewById(R.id.useful_numbers_list_linear_address).setVisibility(View.VISIBLE);
		view.findViewById(R.id.useful_numbers_list_linear_tel).setVisibility(View.VISIBLE);
		view.findViewById(R.id.useful_numbers_list_append).setVisibility(View.GONE);
		
		
		
		//no search result
		if(isEmpty){
			view.findViewById(R.id.useful_numbers_list_linear_address).setVisibility(View.GONE);
			view.findViewById(R.id.useful_numbers_list_linear_tel).setVisibility(View.GONE);
			left.setText(act.getResources().getString(R.string.no_matching_result));
			address.setText("");
			tel.setText("");
			return view;
		}
		
		// The language is read again at each bind, so a changed setting shows on the next redraw;
		// for any value other than ENG or TC, a recycled row keeps its old title and address text.
		LanguageType lang = SettingManager.getInstance().getSharePrefLang();
		Map<String, String> indexData = datas.get(position);
		if(lang == LanguageType.ENG){
			left.setText(indexData.get("title_en"));
			address.setText(indexData.get("desc_en"));
		}else if(lang == LanguageType.TC){
			left.setText(indexData.get("title_zh"));
			address.setText(indexData.get("desc_zh"));
		}
		// On the head office page, the first row shows only the address block, and each later row
		// shows the tel block plus the append block holding the description.
		if(mPageId == DataFilter.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
			if(position == 0) {
				view.findViewById(R.id.useful_numbers_list_linear_address).setVisibility(View.VISIBLE);
				view.findViewById(R.id.useful_numbers_list_linear_tel).setVisibility(View.GONE);
				view.findViewById(R.id.useful_numbers_list_append).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.useful_numbers_list_linear_address).setVisibility(View.GONE);
				view.findViewById(R.id.useful_numbers_list_linear_tel).setVisibility(View.VISIBLE);
				view.findViewById(R.id.useful_numbers_list_append).setVisibility(View.VISIBLE);
			}
			if(lang == LanguageType.ENG) {
				((TextView)view.findViewById(R.id.useful_numbers_list_append_text)).setText(indexData.get("desc_en"));
			} else if(lang == LanguageType.TC) {
				((TextView)view.findViewById(R.id.useful_numbers_list_append_text)).setText(indexData.get("desc_zh"));
			}
			tel.setText(indexData.get("tel"));
		} else {
			// Each phone field is stored as an array-like string; brackets and quotes are dropped
			// and commas become "/ ", e.g. ["111","222"] gives "111/ 222".
			String tels = "";
			String tels_clinic = "";
			String tels_booking = "";
			if(indexData.containsKey("tels")) {
				tels = indexData.get("tels")
						.replace("[", "")
						.replace("]", "")
						.replace("\"", "")
						.replace(",", "/ ");
			}
			if(indexData.containsKey("tels_clinic")) {
				tels_clinic = indexData.get("tels_clinic")
						.replace("[", "")
						.replace("]", "")
						.replace("\"", "")
						.replace(",", "/ ");
				// The label is added only when at least one number remains, so an empty array "[]"
				// adds nothing.
				if(!tels_clinic.equals("")) tels_clinic = act.getResources().getString(R.string.clinic) + " " + tels_clinic;
			}
			if(indexData.containsKey("tels_booking")) {
				tels_booking = indexData.get("tels_booking")
						.replace("[", "")
						.replace("]", "")
						.replace("\"", "")
						.replace(",", "/ ");
				if(!tels_booking.equals("")) tels_booking = act.getResources().getString(R.string.booking) + " " + tels_booking;
			}
			// Non-empty parts are joined with newlines and never start with one, e.g. clinic and
			// booking only gives "<clinic> ...\n<booking> ...".
			StringBuilder telstr = new StringBuilder();
			if(!tels.equals("")) {
				telstr.append(tels);
			}
			if(!tels_clinic.equals("")) {
				if(telstr.length() > 0) telstr.append("\n");
				telstr.append(tels_clinic);
			}
			if(!tels_booking.equals("")) {
				if(telstr.length() > 0) telstr.append("\n");
				telstr.append(tels_booking);
			}
			tel.setText(telstr.toString());
		}
		
		return view;
	}
	

	/**
	 * A null or empty search restores the full list. Otherwise an entry is kept when any of its
	 * five fields, after getPureAlphaNumeric and lower-casing, contains the lower-cased search
	 * after getPureAlphaNumeric.
	 */
	public void notifyDataSetChanged(String search) {
		
		if(search != null && !search.equals("")){
			/*
			 * search
			 * perform search in titles, descriptions and tel
			 */
			String content = search.toLowerCase();
			// A new list is built, so filtering never changes datasFull.
			datas = new ArrayList<Map<String,String>>();
			
			for(Map<String, String> map : datasFull){
				try{
					if(MyFunctions.getPureAlphaNumeric(map.get("title_en")).toLowerCase().contains(
							MyFunctions.getPureAlphaNumeric(content))
							|| MyFunctions.getPureAlphaNumeric(map.get("desc_en")).toLowerCase().contains(
									MyFunctions.getPureAlphaNumeric(content))
							|| MyFunctions.getPureAlphaNumeric(map.get("title_zh")).toLowerCase().contains(
									MyFunctions.getPureAlphaNumeric(content))
							|| MyFunctions.getPureAlphaNumeric(map.get("desc_zh")).toLowerCase().contains(
									MyFunctions.getPureAlphaNumeric(content))
							|| MyFunctions.getPureAlphaNumeric(map.get("tel")).toLowerCase().contains(
									MyFunctions.getPureAlphaNumeric(content))){
						datas.add(map);
					}
				}catch(NullPointerException e){
					// Because the checks short-circuit, an exception can only arise before a match
					// is found, so an entry that throws is logged and left out.
					Debug.log("NullPointerException: "+e.getMessage());
				}
			}
		}else{
			datas = datasFull;
		}
		// Makes the list ask getCount and getView again, which also refreshes isEmpty.
		notifyDataSetChanged();
	}
	
}
