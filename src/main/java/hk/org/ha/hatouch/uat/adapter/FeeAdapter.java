/*
 * Lists fee entries from DataFilter in two sections, each opened by a header row. The constructor
 * counts the entries whose type is "fee" once, and that count fixes where the second header sits.
 * getItemViewType, getItem, getItemId and isEnabled all map a list position across that boundary.
 * getView binds text only on item rows; header rows are inflated and returned as they are.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.ArrayList;
import java.util.Map;

public class FeeAdapter extends BaseAdapter {
    /**
     * View type codes. getViewTypeCount returns 2 to match these two values, so the list recycles
     * item and header views in separate pools.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_SECTION_HEADER = 1;
    /**
     * Number of entries typed "fee". Positions 1 to infoCount form the first section, and the
     * second header sits at infoCount + 1.
     */
    private final int infoCount;

    private final ArrayList<Map<String, String>> datas;
    private Activity act;

    public FeeAdapter(Activity activity) {
        int tempCount = 0;
        act = activity;
        datas = DataFilter.getInstance().getFeeInfo();

        // Every entry is expected to carry a "type" key, since equals is called on its value.
        for (Map<String, String> data : datas) {
            if (data.get("type").equals("fee")) {
                tempCount++;
            }
        }

        infoCount = tempCount;
        Debug.log("infoCount: " + infoCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 entries of which 3 are "fee" gives 7 rows, with headers at 0 and 4 and items
        // at 1-3 and 5-6.
        if (position == 0 || position == infoCount + 1) {
            return TYPE_SECTION_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        Debug.log("getCount: " + (datas.size() + 2));
        // Two extra rows for the two headers.
        return datas.size() + 2;
    }

    @Override
    public Map<String, String> getItem(int position) {
        Debug.log("getItem: " + position);
        if (getItemViewType(position) != TYPE_ITEM) {
            Debug.log("incorrect position");
            return null;
        }

        // Subtracts one header before the boundary and two after it. With infoCount 3, position 2
        // reads datas[1] and position 5 reads datas[3]. The split goes by count, not by each
        // entry's type, so the sections line up with the types only when the "fee" entries come
        // first in the list.
        if (position < infoCount + 1) {
            return datas.get(position - 1);
        } else {
            return datas.get(position - 2);
        }
    }

    @Override
    public long getItemId(int position) {
        Debug.log("getItemId: " + position);
        Map<String, String> data = getItem(position);
        if (data == null) {
            Debug.log("data is null");
            return 0;
        }
        // Header rows yield 0. Item ids come from the entry's "id" string, which must parse as an
        // int.
        return Integer.parseInt(data.get("id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Debug.log("position: " + position + ", itemType: " + type);
        switch (type) {
            case TYPE_ITEM:
                // The arrow image and font size are set only on a fresh inflate. A recycled item
                // view keeps them, and only its title is rebound below.
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.ccc_child_blank, null);
                    ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(convertView);
                    convertView.findViewById(R.id.ccc_child_blank_img_right).setVisibility(View.VISIBLE);
                    ((ImageView) convertView.findViewById(R.id.ccc_child_blank_img_right)).setImageResource(R.drawable.btn_next_press);
                }

                ((TextView) convertView.findViewById(R.id.ccc_child_blank_text_left)).setText(MyFunctions.getKeyValueAutoLang("title", getItem(position)));
                break;

            case TYPE_SECTION_HEADER:
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.ccc_child_section_header, null);
                    ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable; only item rows are.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
