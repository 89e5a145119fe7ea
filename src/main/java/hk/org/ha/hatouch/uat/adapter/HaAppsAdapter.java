/*
 * Shows a list of apps given as string maps. Each row has an icon, a localized title and
 * description, and a button that either opens the app or sends the user to its Play Store page.
 * getView picks Chinese or English fields from the saved language and loads the icon with Picasso.
 * The button's label, accessibility text and action depend on whether the package is installed.
 * Tapping a row's background toggles its description between three lines and full length, and that
 * state is kept in the description view's tag.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.ArrayList;
import java.util.Map;

public class HaAppsAdapter extends BaseAdapter {

    /**
     * Supplied by the caller and read by position in getView.
     */
    private ArrayList<Map<String, String>> appsMaps;
    private Activity activity;

    public HaAppsAdapter(Activity act, ArrayList<Map<String, String>> list) {
        this.activity = act;
        this.appsMaps = list;
    }

    @Override
    public int getCount() {
        return appsMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions; getItem returns null.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_ha_apps, null);
            ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(convertView);
        }

        RelativeLayout titleLayout = (RelativeLayout) convertView.findViewById(R.id.ha_app_top_layout);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.ha_app_thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.ha_app_title);
        final TextView description = (TextView) convertView.findViewById(R.id.ha_app_description);
        // The tag holds the expand state: 1 means expanded, and 0 or a missing tag means
        // collapsed. A recycled view keeps its tag, so the state it had carries over to the row
        // now bound to it.
        if (description.getTag() != null && ((Integer) description.getTag()) != 0) {
            description.setMaxLines(Integer.MAX_VALUE);
            description.setTag(1);
        } else {
            description.setMaxLines(3);
            description.setTag(0);
        }

        Button download = (Button) convertView.findViewById(R.id.ha_apps_download_button);
        final RelativeLayout bgLayer = (RelativeLayout) convertView.findViewById(R.id.ha_app_bg_layer);

        Map<String, String> thisMap = appsMaps.get(position);
        // handle the language display
        SettingManager.LanguageType languageType = SettingManager.getInstance().getSharePrefLang();
        // Only TC selects the _zh fields; any other language uses the _en fields.
        if (languageType == SettingManager.LanguageType.TC) {
            title.setText(thisMap.get("name_zh"));
            description.setText(thisMap.get("desc_zh"));
            titleLayout.setContentDescription(thisMap.get("app_icon_alt_zh"));
        } else {
            title.setText(thisMap.get("name_en"));
            description.setText(thisMap.get("desc_en"));
            titleLayout.setContentDescription(thisMap.get("app_icon_alt_en"));
        }

        // Icons are loaded from the URL in app_icon, fitted within 100 by 100 pixels, with a
        // placeholder drawable shown until they arrive.
        Picasso.with(activity).load(thisMap.get("app_icon"))
                .centerInside()
                .resize(100, 100)
                .placeholder(R.drawable.banner_placeholder)
                .into(thumbnail);

        // The google_scheme entry is used as the package name for the install check, for opening
        // the app and for the store id.
        final String packageName = thisMap.get("google_scheme");
        // The label and the accessibility text come from the same action string. For screen
        // readers the app name is appended, e.g. the open string plus a space plus the app's name.
        if (MyFunctions.isPackageInstalled(packageName, activity)) {
            if (languageType == SettingManager.LanguageType.TC) {
                download.setContentDescription(activity.getResources().getString(R.string.app_open) + " " + thisMap.get("name_zh"));
            } else {
                download.setContentDescription(activity.getResources().getString(R.string.app_open) + " " + thisMap.get("name_en"));
            }
            download.setText(activity.getResources().getString(R.string.app_open));
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFunctions.openApp(packageName, activity);
                }
            });
            // Switches between collapsed (3 lines) and expanded. requestLayout makes the row
            // remeasure so the list shows the new height.
            bgLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Integer) description.getTag() == 0) {
                        description.setMaxLines(Integer.MAX_VALUE);
                        description.setTag(1);
                    } else {
                        description.setMaxLines(3);
                        description.setTag(0);
                    }
                    description.requestLayout();
                }
            });
        } else {
            if (languageType == SettingManager.LanguageType.TC) {
                download.setContentDescription(activity.getResources().getString(R.string.app_download) + " " + thisMap.get("name_zh"));
            } else {
                download.setContentDescription(activity.getResources().getString(R.string.app_download) + " " + thisMap.get("name_en"));
            }
            download.setText(activity.getResources().getString(R.string.app_download));

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tries the Play Store app through the market scheme first. If no activity
                        // handles it, the ActivityNotFoundException leads to the store web page
                        // for the same package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            // Same toggle as in the installed case. It is set on each bind, so the listener always
            // targets this view's description.
            bgLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Integer) description.getTag() == 0) {
                        description.setMaxLines(Integer.MAX_VALUE);
                        description.setTag(1);
                    } else {
                        description.setMaxLines(3);
                        description.setTag(0);
                    }
                    description.requestLayout();
                }
            });
        }

        return convertView;
    }
}
