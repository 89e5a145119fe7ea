/*
 * Offers three font size choices (small, medium and large) and shows a tick on the one currently
 * set. Each row is its own view type, so a view is only recycled into the same position. That
 * keeps the font size applied to its label at inflation correct for the row. getView then rebinds
 * the name and the tick visibility on every call.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.SettingManager;

public class FontSizeAdapter extends BaseAdapter {

    private Activity activity;
    private String[] names;

    public FontSizeAdapter(Activity act) {
        this.activity = act;
        names = act.getResources().getStringArray(R.array.font_size_names);
    }

    @Override
    public int getCount() {
        // Fixed at three rows, so R.array.font_size_names must hold at least three names.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the type, with three types declared, keeps each row's
        // pre-sized view from being reused at another row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.common_child, null);
            ((ImageView) convertView.findViewById(R.id.common_child_arrow)).setImageResource(R.drawable.menu_lang_tick);

            TextView target = ((TextView) convertView.findViewById(R.id.common_child_name));
            if (position == 0) {
                // smallest
                ((MainActivity) activity).mFontSizeManager.updateOneWidgetFontSize(target, SettingManager.FontSizeType.SMALL);
            } else if (position == 1) {
                // medium
                ((MainActivity) activity).mFontSizeManager.updateOneWidgetFontSize(target, SettingManager.FontSizeType.MEDIUM);
            } else if (position == 2) {
                // large
                ((MainActivity) activity).mFontSizeManager.updateOneWidgetFontSize(target, SettingManager.FontSizeType.LARGE);
            }
        }

        ((TextView) convertView.findViewById(R.id.common_child_name)).setText(names[position]);

        // The tick shows where the ordinal of the current font size type equals the row index.
        // This matches the mapping above only if the type order is SMALL at 0, MEDIUM at 1 and
        // LARGE at 2.
        if (SettingManager.getInstance().getCurrentFontSizeType().ordinal() != position) {
            convertView.findViewById(R.id.common_child_arrow).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.common_child_arrow).setVisibility(View.VISIBLE);
        }

        Debug.log("FontSizeAdapter position: " + position);

        return convertView;
    }


}
