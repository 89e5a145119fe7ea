/*
 * Lists the district entries that DataFilter returns for the given source, one row each, showing a
 * title whose key is chosen at every bind from the current language setting. getItem returns null,
 * so a click handler must map the position itself.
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
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Map;

public class UsefulNumbersDistrictAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Map<String,String>> names;
	
	public UsefulNumbersDistrictAdapter(Activity activity, String source) {
		this.activity = activity;
		// The list is fetched once, here, so later data changes do not show until a new adapter is
		// built.
		names = DataFilter.getInstance().getUsefulDistrict(source);
	}
	
	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = activity.getLayoutInflater().inflate(R.layout.common_child_blank, null);
			((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(view);
		}
		// ENG reads "title_en", and every other language reads "title_ch".
		LanguageType type = SettingManager.getInstance().getSharePrefLang();
		String title = "";
		if(type == LanguageType.ENG){
			title = names.get(position).get("title_en");
		}else{
			title = names.get(position).get("title_ch");
		}
		TextView left = (TextView)view.findViewById(R.id.common_child_blank_text_left);
		left.setText(title);
		
		return view;
	}

}
