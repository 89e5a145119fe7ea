/*
 * Lists the languages named in R.array.language_names and shows a tick on the one saved in
 * settings. getView reuses views, setting the tick image and font size only on first inflate. It
 * rebinds the name and the tick on every call.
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
import hk.org.ha.hatouch.uat.utility.SettingManager;

public class LanguageAdapter extends BaseAdapter {
    private Activity activity;
    private String[] names;

    public LanguageAdapter(Activity act) {
        this.activity = act;
        names = act.getResources().getStringArray(R.array.language_names);
    }

    @Override
    public int getCount() {
        // Row count follows the names array.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.common_child, null);
            ((ImageView) convertView.findViewById(R.id.common_child_arrow)).setImageResource(R.drawable.menu_lang_tick);
            ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(convertView);
        }

        ((TextView) convertView.findViewById(R.id.common_child_name)).setText(names[position]);

        // The saved language's enum ordinal is compared with the row index. The tick lands on the
        // right row only if the names array is in the same order as that enum.
        if (SettingManager.getInstance().getSharePrefLang().ordinal() != position) {
            convertView.findViewById(R.id.common_child_arrow).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.common_child_arrow).setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
