/*
 * Shows the names from the useful_numbers_names string array, one row per name, in a blank child
 * layout; getItem returns no objects, so callers work from the position.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;

public class UsefulNumbersAdapter extends BaseAdapter {

	private String[] names;
	private Activity activity;
	
	public UsefulNumbersAdapter(Activity activity) {
		this.activity = activity;
		names = activity.getResources().getStringArray(R.array.useful_numbers_names);
	}
	
	@Override
	public int getCount() {
		return names.length;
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
			// A view is inflated only when none is recycled, and the font size is applied once at
			// that point.
			view = activity.getLayoutInflater().inflate(R.layout.common_child_blank, null);
			((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(view);
		}
		TextView left = (TextView)view.findViewById(R.id.common_child_blank_text_left);
		// The position indexes the names array straight, so the row count and this lookup always
		// agree.
		left.setText(names[position]);
		
		return view;
	}

}
