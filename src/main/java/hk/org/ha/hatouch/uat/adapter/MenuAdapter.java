/*
 * Builds the side menu from two resource arrays, menu_icons and menu_name, both indexed by the
 * same position. A position whose icon entry resolves to a drawable is a menu item. Any other
 * position is a section header, which shows its title and cannot be clicked. Item rows are
 * highlighted when their position equals the current position held by MyMenu.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.util.ArrayList;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
    private Activity act;
    private ArrayList<Map<String, String>> additionalMaps;
    private final int MENU_TYPE_ITEM = 0;
    private final int MENU_TYPE_SECTION = 1;

    public MenuAdapter(Activity act, ArrayList<Map<String, String>> additionalMaps) {
        this.act = act;
        this.additionalMaps = additionalMaps;
    }

    @Override
    public int getItemViewType(int position) {
        // getResourceId returns the default 0 where the entry is not a resource, so such positions
        // become section rows.
        TypedArray icons = act.getResources().obtainTypedArray(R.array.menu_icons);
        int iconID = icons.getResourceId(position, 0);
        if (iconID > 0) {
            return MENU_TYPE_ITEM;
        } else {
            return MENU_TYPE_SECTION;
        }
    }

    @Override
    public int getCount() {
        // Row count is the length of menu_icons. menu_name must have at least as many entries,
        // since getView indexes it by the same position.
        return act.getResources().obtainTypedArray(R.array.menu_icons).length();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Sections are not selectable; only item rows are.
        return getItemViewType(position) == MENU_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == MENU_TYPE_ITEM) {
            if (convertView == null) {
                LayoutInflater inflater = act.getLayoutInflater();
                convertView = inflater.inflate(R.layout.menu_child, null);
                ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(convertView);
            }

            ImageView iconV = (ImageView) convertView.findViewById(R.id.child_menu_img);
            ((TextView) convertView.findViewById(R.id.child_menu_text)).setText(act.getResources().getStringArray(R.array.menu_name)[position]);
            iconV.setImageResource(act.getResources().obtainTypedArray(R.array.menu_icons).getResourceId(position, -1));

            // Both branches set a background, so a recycled view does not keep the highlight of
            // the row it came from.
            if (position == MyMenu.getInstance().getCurrentPosition()) {
                convertView.setBackgroundColor(Color.parseColor("#C8C8C8"));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            if (convertView == null) {
                LayoutInflater inflater = act.getLayoutInflater();
                convertView = inflater.inflate(R.layout.child_menu_section, null);
                ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(convertView);
            }

            ((TextView) convertView.findViewById(R.id.child_menu_section_title)).setText(act.getResources().getStringArray(R.array.menu_name)[position]);
        }

        return convertView;
    }
}
