/*
 * Shows the surgery waiting-time page for one id. The root map from DataFilter holds the header,
 * header2, footer and header_note HTML, plus a "time_data" JSON array that the constructor parses
 * into datas. generateViewTypesList then sets the row order: a header, one item row per entry, a
 * second header, one item2 row per entry, and a footer last. getItem maps both item sections back
 * onto the same entries. The first header's info button is handled by this adapter's onClick,
 * which opens a dialog with the title and header_note.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * parse json 
 */
public class WaitingTimeSurgeryAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * The type values 0 to 4 must stay below getViewTypeCount's 5 for the list to recycle views.
	 */
	final public static int TYPE_HEADER = 0;
	final public static int TYPE_ITEM = 1;
	final public static int TYPE_WEBVIEW = 2;
	final public static int TYPE_HEADER2 = 3;
	final public static int TYPE_ITEM2 = 4;
	
	private Activity act;
	private Map<String, String> rootData;		//model: {*}
	/**
	 * Holds one view type per row in display order; its size is the row count.
	 */
	public ArrayList<Integer> viewTypesList;	//type of each item
	private int mId;
	private ArrayList<Map<String, String>> datas;
	
	public WaitingTimeSurgeryAdapter(Activity act, int id){
		this.act = act;
		mId = id;
		
		rootData = DataFilter.getInstance().getWaitingTimeSurgery(mId);
		
		String[] keys = new String[] {"id", "title_en", "title_zh", 
										"time_en", "time_zh", "unit_en", "unit_zh",
										"elective_surgery_id",
										"booking", "surgery_performed", "median", "percentile_90th"};
		// A missing "time_data" gives "", which JSONArray rejects with a JSONException, so datas
		// falls back to an empty list.
		String json = rootData.get("time_data") != null ? rootData.get("time_data") : ""; 
		
		try {
			datas = MyFunctions.getJsonMap(keys, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
			datas = new ArrayList<Map<String,String>>();
		}
		generateViewTypesList();

	}
	
	private void generateViewTypesList(){
		// Created lazily and cleared, so a second call rebuilds the list instead of adding to it.
		if(viewTypesList == null)
			viewTypesList = new ArrayList<Integer>();
		viewTypesList.clear();
		
		// With an empty datas, the rows are just header, header2 and footer, so there are three.
		if(datas != null){
			//header
			viewTypesList.add(TYPE_HEADER);
			for(int i = 0; i < datas.size(); i++){
				viewTypesList.add(TYPE_ITEM);
			}
			
		}
		if(datas != null){
			//header2
			viewTypesList.add(TYPE_HEADER2);
			for(int i = 0; i < datas.size(); i++){
				viewTypesList.add(TYPE_ITEM2);
			}
			
		}
		//webview
		viewTypesList.add(TYPE_WEBVIEW);
	}
	
	@Override
	public int getItemViewType(int position) {
		return viewTypesList.get(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getCount() {
		return viewTypesList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		// rows after the first section skip both headers
		int index = position > datas.size() ? (position-2)% datas.size() : (position-1)% datas.size();
		return datas.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		// Each case sets this to either the recycled view or a new one, and the default case
		// returns null.
		View view = null;
		int type = getItemViewType(position);
		switch(type){
		case TYPE_HEADER:
			//key: "header"
			if(vi == null){
				view = act.getLayoutInflater().inflate(R.layout.child_surgery_header, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
			}else{
				view = vi;
			}
			// The listener is set at every bind, and the adapter itself handles the click.
			view.findViewById(R.id.infoButton).setOnClickListener(this);
			TextView title = (TextView)view.findViewById(R.id.child_surgery_header_title);
			// Div tags are removed before the header is rendered as HTML.
			title.setText(Html.fromHtml(MyFunctions.getKeyValueAutoLang("header", rootData)
							.replaceAll("<div>", "") //remove <div> and </div>... 
							.replaceAll("</div>", "")));
			break;
		case TYPE_ITEM:
			if(vi == null){
				view = act.getLayoutInflater().inflate(R.layout.child_surgery_item, null);
				// The white background is set only at inflation, so recycled item rows keep it.
				view.setBackgroundColor(Color.WHITE);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
			}else{
				view = vi;
			}
			Map<String, String> item = getItem(position);
			TextView itemTitle = (TextView)view.findViewById(R.id.child_surgery_left_title);
			TextView bookingText = (TextView)view.findViewById(R.id.child_surgery_right_text);
			itemTitle.setText(MyFunctions.getKeyValueAutoLang("title", item));
			// The title follows the language setting, while the booking value is read from a
			// single key.
			bookingText.setText(MyFunctions.getKeyValue("booking", item));
			break;
		case TYPE_WEBVIEW:
			//key: "footer"
			if(vi == null){
				view = act.getLayoutInflater().inflate(R.layout.ccc_child_web_content, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
			}else{
				view = vi;
			}
			String text = MyFunctions.getKeyValueAutoLang("footer", rootData);
			TextView link = (TextView)view.findViewById(R.id.ccc_child_web_content_text);
			// Lets links in the footer HTML respond to taps.
			link.setMovementMethod(LinkMovementMethod.getInstance());
			link.setText(Html.fromHtml(text));
			
			break;
		case TYPE_HEADER2:
			if(vi == null){
				view = act.getLayoutInflater().inflate(R.layout.child_surgery_header_2, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
			}else{
				view = vi;
			}
			TextView title2 = (TextView)view.findViewById(R.id.child_surgery_header_title);
			String text2 = MyFunctions.getKeyValueAutoLang("header2", rootData);
			text2 = text2.replaceAll("<div>", "").replaceAll("</div>", "");
			title2.setText(Html.fromHtml(text2));
			break;
		case TYPE_ITEM2:
			if(vi == null){
				view = act.getLayoutInflater().inflate(R.layout.child_surgery_item_2, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(view);
			}else{
				view = vi;
			}
			Map<String, String> itemData = getItem(position);
			TextView surgery_title = (TextView)view.findViewById(R.id.child_surgery_title);
			TextView number_of_surgery_performed = (TextView)view.findViewById(R.id.child_surgery_number_of_surgery_performed);
			TextView median_waiting_time = (TextView)view.findViewById(R.id.child_surgery_median_waiting_time);
			TextView percentile_waiting_time = (TextView)view.findViewById(R.id.child_surgery_percentile_waiting_time);
			surgery_title.setText(MyFunctions.getKeyValueAutoLang("title", itemData));
			number_of_surgery_performed.setText(MyFunctions.getKeyValue("surgery_performed", itemData));
			median_waiting_time.setText(MyFunctions.getKeyValue("median", itemData));
			percentile_waiting_time.setText(MyFunctions.getKeyValue("percentile_90th", itemData));
			break;
		default:
			break;
		}
		
		return view;
	}

	/**
	 * Shared by the info button of the first header and opens a dialog with the root title and
	 * header_note in the current language.
	 */
	@Override
	public void onClick(View v) {
		DialogHelper.showWaitingTimeDialog(
				act
				, MyFunctions.getKeyValueAutoLang("title", rootData)		//title
				, MyFunctions.getKeyValueAutoLang("header_note", rootData));//note		
	}
	

}
