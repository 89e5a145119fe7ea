/*
 * Builds the waiting-time list from DataFilter, and each entry's "type" value picks its layout.
 * "header" and "ae" rows use the section-header layout, and every other row uses the item layout
 * with a next arrow. "header" rows are disabled. "ae" rows open the entry's "desc" as a web
 * address, and plain header rows show an info icon that opens a dialog with the entry's title and
 * description. getItemViewType and getViewTypeCount let the list recycle each layout only for rows
 * of the same kind.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Map;

public class WaitingTimeAdapter extends BaseAdapter {

	private ArrayList<Map<String,String>> datas;
	private Activity activity;
	private final int TYPE_HEADER = 0;
	private final int TYPE_ITEM = 1;
	
	public WaitingTimeAdapter(Activity activity) {
		this.activity = activity;
		datas = DataFilter.getInstance().getWaitingTime();
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		// Every entry needs a "type" value; if it is missing, get returns null and the equals call
		// throws NullPointerException.
		String type = getItem(position).get("type");
		if(type.equals("header") || type.equals("ae")){
			return TYPE_HEADER;
		}else{
			return TYPE_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values from getItemViewType, so a recycled view always has the layout
		// its case expects.
		return 2;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only "header" rows are disabled; "ae" rows use the header layout but stay enabled.
		return !(getItem(position).get("type").equals("header"));
	}	

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View v = vi;
		int type = getItemViewType(position);
		final Map<String, String> indexData = getItem(position);
		switch(type){
			case TYPE_ITEM:
				if (v == null){
					v = activity.getLayoutInflater().inflate(R.layout.ccc_child_blank, null);
					ImageView hospitalArrow = (ImageView)v.findViewById(R.id.ccc_child_blank_img_right);
					// The arrow image is set only at inflation; recycling by type keeps it on item
					// rows.
					hospitalArrow.setImageResource(R.drawable.btn_next_press);
					((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(v);
				}
				
				TextView title = (TextView)v.findViewById(R.id.ccc_child_blank_text_left);
				title.setText(MyFunctions.getKeyValueAutoLang("title", indexData));
				break;
			case TYPE_HEADER:
				if(v == null){
					v = activity.getLayoutInflater().inflate(R.layout.ccc_child_section_header, null);
					ImageView icon = (ImageView)v.findViewById(R.id.ccc_child_section_header_right_icon);
					icon.setImageResource(R.drawable.icon_info_final);
					((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(v);
				}
				TextView tv = (TextView)v.findViewById(R.id.ccc_child_section_header_title);
				tv.setText(MyFunctions.getKeyValueAutoLang("title", indexData));
				String rowType = getItem(position).get("type");
				
				// For "ae" rows, the icon is hidden (INVISIBLE keeps its space) and the whole row
				// opens the link.
				if(rowType != null && rowType.equals("ae")){
					v.findViewById(R.id.ccc_child_section_header_right_icon).setVisibility(View.INVISIBLE);
					v.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							String url = MyFunctions.getKeyValueAutoLang("desc", indexData);
							
							//add http:// to link
							if(!url.startsWith("http://")
								&& !url.startsWith("https://")){
								url = "http://"+url;
							}
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							activity.startActivity(i);
						}
					});
					
				}else{
					// A recycled header view may still carry an "ae" row click listener, so it is
					// cleared here.
					v.setOnClickListener(null);
					LanguageType lang = SettingManager.getInstance().getSharePrefLang();
					// Content descriptions depend on position: rows 1 and 4 get their own hints,
					// and other rows get the information label for the current language.
					if(position == 1){
						v.findViewById(R.id.ccc_child_section_header_right_icon)
							.setContentDescription(activity.getResources().getString(R.string.hints_elective_surgery));				
					}else if(position == 4){
						v.findViewById(R.id.ccc_child_section_header_right_icon)
							.setContentDescription(activity.getResources().getString(R.string.hints_new_case));				
					}else if(lang == LanguageType.TC){
						v.findViewById(R.id.ccc_child_section_header_right_icon)
							.setContentDescription(activity.getResources().getString(R.string.information_button_zn));					
					}else{
						v.findViewById(R.id.ccc_child_section_header_right_icon)
						.setContentDescription(activity.getResources().getString(R.string.information_button_en));					
					}
					// Shown again because a recycled "ae" row may have hidden it.
					v.findViewById(R.id.ccc_child_section_header_right_icon).setVisibility(View.VISIBLE);
					v.findViewById(R.id.ccc_child_section_header_right_icon)
							.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DialogHelper.showWaitingTimeDialog(activity, MyFunctions.getKeyValueAutoLang("title", indexData), MyFunctions.getKeyValueAutoLang("desc", indexData));
								}
				});
				}
				break;
		default:
			break;
		}
					
		
		return v;
	}

}
