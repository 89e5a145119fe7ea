/*
 * Builds the settings menu list. Fixed rows 0 to 7 take labels from the setting_names array, rows
 * from 8 take titles from the DataFilter setting info in the chosen language, and the last row
 * shows the app version. getItemViewType maps each position to a row layout through the index
 * constants, and getView inflates and fills a header or common_child view for that type. The
 * on/off rows bind checkboxes to SettingManager flags. Notification, sound and vibrate are linked,
 * so changing one can change the others, and the adapter then refreshes itself to show this.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingAdapter extends BaseAdapter {
	/**
	 * Lets the anonymous checkbox listeners call notifyDataSetChanged on this adapter.
	 */
	private final SettingAdapter adapter = this;
	
	/**
	 * These are the row type ids returned by getItemViewType. Because getViewTypeCount returns
	 * MENU_TYPE_SIZE, every id must stay below 6.
	 */
	final private int TYPE_FULL = 0;
	final private int TYPE_TEXT_ONLY = 1;
	final private int TYPE_ARROW_ONLY = 2;
	final private int TYPE_SECTION_HEADER = 3;
	final private int TYPE_ONOFF = 4;
	final private int TYPE_ONOFF_DISABLED = 5;
	final private int MENU_TYPE_SIZE = 6;
	
	/**
	 * Section header positions; these rows are disabled in isEnabled and labelled from
	 * setting_names.
	 */
	final private int[] INDEXS_HEADER = { 0, 3, 7 };
	/**
	 * This array is searched with Arrays.binarySearch, so its values must stay sorted ascending.
	 */
	final private int[] INDEXS_FULL = { 1, 2 };
	
	/**
	 * Fixed row positions. Positions 8 to 14 are filled from setting info at index position minus
	 * 8; for example, INDEX_ABOUT 8 reads maps[0].
	 */
	final public int INDEX_LANGUAGE = 1;
	final public int INDEX_FONTSIZE = 2;
	final public int INDEX_NOTIFICATION = 4;
	final public int INDEX_SOUND = 5;
	final public int INDEX_VIBRATE = 6;
	final public int INDEX_ABOUT = 8;
	final public int INDEX_ACCESSIBILITY = 9;
	final public int INDEX_COPYRIGHT = 10;
	final public int INDEX_DISCLAIMER = 11;
	final public int INDEX_PRIVACY_POLICY = 12;
	final public int INDEX_TERMS_OF_USE = 13;
	final public int INDEX_CONTACT_US = 14;
	
	/**
	 * Setting info captured in the constructor; it only sets the row count, because getView
	 * fetches the list again on each call.
	 */
	private ArrayList<Map<String, String>> maps;
	
	
	private Activity act;
	private List<Integer> headerPositions;
	/**
	 * Labels for the fixed rows, indexed by position; the last entry labels the version row.
	 */
	private List<String> names;

	public SettingAdapter(Activity act) {
		this.act = act;
		maps = DataFilter.getInstance().getSettingInfo();
		
		names = Arrays.asList(this.act.getResources().getStringArray(
							R.array.setting_names));
		
		headerPositions = new ArrayList<Integer>();
		for (int i : INDEXS_HEADER) {
			headerPositions.add(i);
		}
		
	}

	@Override
	public int getCount() {
		// The count is eight fixed rows (0 to 7), one row per setting info entry, and one version
		// row. With 7 entries the count is 16: rows 8 to 14 come from setting info and row 15
		// shows the version.
		return maps.size() + 8 + 1;
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return MENU_TYPE_SIZE;
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in order: header, full, last row, switch rows, then arrow for everything
		// else. The last-row check comes before the switch rows, so with 6 entries the count is 15
		// and position 14 becomes the text-only version row.
		if (headerPositions.contains(position)) {
			return TYPE_SECTION_HEADER;
		}
		 else if(Arrays.binarySearch(INDEXS_FULL, position) >= 0){
			 return TYPE_FULL;
		 }
		else if(position == getCount()-1){
			return TYPE_TEXT_ONLY;
		}
		else if (INDEX_NOTIFICATION == position) {
			return TYPE_ONOFF;
		} else if (INDEX_SOUND == position || INDEX_VIBRATE == position) {
			return TYPE_ONOFF;
		}
		else {
			return TYPE_ARROW_ONLY;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the header rows are disabled; every other row, including the version row, stays
		// enabled.
		return !headerPositions.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		View v = convertView;

		// This local list hides the field, so each bind uses the current setting info instead of
		// the list captured at construction.
		final ArrayList<Map<String, String>> maps = DataFilter.getInstance().getSettingInfo();
		
		switch (type) {
		case TYPE_SECTION_HEADER:
			// A view is inflated only when none is recycled. The list hands back views of the same
			// type, so setup done at inflation, such as hiding the arrow or showing the checkbox,
			// persists on reuse.
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_section_header, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView header = (TextView) v
					.findViewById(R.id.common_section_header_title);
			
			// Rows 8 to 14 use the setting info entry at position minus 8, with English for ENG
			// and Chinese otherwise; other rows use setting_names.
			if (position >= 8 && position<=14) {
				Map<String, String> map = maps.get(position - 8);
				if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
					header.setText(map.get("title_en"));
				}else{
					header.setText(map.get("title_zh"));
				}
				
			} else {
				header.setText(names.get(position));
			}
			break;
		case TYPE_FULL:
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_child, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView full_name = (TextView) v
					.findViewById(R.id.common_child_name);
			TextView full_right_text = (TextView) v
					.findViewById(R.id.common_child_right_text);
			if (position >= 8 && position<=14) {
				Map<String, String> map = maps.get(position - 8);
				if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
					full_name.setText(map.get("title_en"));
				}else{
					full_name.setText(map.get("title_zh"));
				}
			} else {
				full_name.setText(names.get(position));
			}
			// The right text shows the current choice by enum ordinal, so language_names and
			// font_size_names must list entries in the same order as their enums.
			if(position == INDEX_LANGUAGE){
				LanguageType language = SettingManager.getInstance().getSharePrefLang();
				String languageName = act.getResources().getStringArray(R.array.language_names)[language.ordinal()];
				full_right_text.setText(languageName);
			}else if(position == INDEX_FONTSIZE){
				String fontSizeName = act.getResources().getStringArray(R.array.font_size_names)[SettingManager.getInstance().getCurrentFontSizeType().ordinal()];
				full_right_text.setText(fontSizeName);
			}
			
			
			break;
		case TYPE_TEXT_ONLY:
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_child, null);
				// The version row hides the arrow only when inflated; reused text-only views keep
				// that state.
				ImageView img = (ImageView) v.findViewById(R.id.common_child_arrow);
				img.setVisibility(View.GONE);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView text_name = (TextView) v
					.findViewById(R.id.common_child_name);
			TextView text_right_text = (TextView) v
					.findViewById(R.id.common_child_right_text);
			if (position >= 8 ) {
				if(position == getCount()-1){
					text_name.setText(names.get(names.size()-1));
					
					String versionName;
					try {
						// The version name is read from this app's package info; if the lookup
						// throws NameNotFoundException, the row shows 0.0.
						PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
						versionName = pInfo.versionName;
						text_right_text.setText(versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						text_right_text.setText("0.0");
					}
				}
				else{
					Map<String, String> map = maps.get(position - 8);
					if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
						text_name.setText(map.get("title_en"));
					}else{
						text_name.setText(map.get("title_zh"));
					}
				}
			} else {
				text_name.setText(names.get(position));
			}
			
			break;
		case TYPE_ARROW_ONLY:
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_child, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView arr_name = (TextView) v.findViewById(R.id.common_child_name);
			if (position >= 8 && position<=14) {
                Map<String, String> map = null;
                if((position-8)<maps.size()) {
                    //this check is to avoid arrayindexoutofbounds exception when maps size < menu index position
                    map = maps.get(position - 8);
                }
				if(map!=null){
					if (SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG) {
						arr_name.setText(map.get("title_en"));
					} else {
						arr_name.setText(map.get("title_zh"));
					}
					System.out.println(map.get("title_en")+"\n"+position);
				}
			} else {
				arr_name.setText(names.get(position));
			}
			
			break;
		case TYPE_ONOFF:
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_child, null);
				((ImageView) v.findViewById(R.id.common_child_arrow)).setVisibility(View.GONE);
				((CheckBox) v.findViewById(R.id.checkBox)).setVisibility(View.VISIBLE);
				
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView on_off_name = (TextView) v
					.findViewById(R.id.common_child_name);
			if (position >= 8 && position<=14) {
				Map<String, String> map = maps.get(position - 8);
				if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
					on_off_name.setText(map.get("title_en"));
				}else{
					on_off_name.setText(map.get("title_zh"));
				}
			} else {
				on_off_name.setText(names.get(position));
			}
			CheckBox onOffCheckbox = (CheckBox) v.findViewById(R.id.checkBox);
			// A recycled view still holds the listener of the row it showed before, so it is
			// removed first: setChecked below would otherwise write that row's setting.
			onOffCheckbox.setOnCheckedChangeListener(null);
			// Each switch row binds its own flag. The listener is attached after setChecked, so
			// restoring the state writes nothing back.
			if(INDEX_NOTIFICATION == position){
				onOffCheckbox.setChecked(SettingManager.getInstance().isPushing());
				onOffCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning notifications off also switches sound and vibrate off, and the
						// refresh redraws those rows with their new state.
						SettingManager.getInstance().setIsPushing(isChecked);
						if(!isChecked){
							SettingManager.getInstance().setIsRingtone(false);
							SettingManager.getInstance().setIsVibrate(false);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}else if(INDEX_SOUND == position){
				onOffCheckbox.setChecked(SettingManager.getInstance().isRingtone());
				onOffCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning sound on while notifications are off also turns notifications
						// on, and only then is the list refreshed. Turning sound off leaves
						// notifications as they are.
						SettingManager.getInstance().setIsRingtone(isChecked);
						if(isChecked && !SettingManager.getInstance().isPushing()){
							SettingManager.getInstance().setIsPushing(true);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}else if(INDEX_VIBRATE == position){
				onOffCheckbox.setChecked(SettingManager.getInstance().isVibrate());
				onOffCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Vibrate follows the same rule as sound: enabling it forces notifications
						// on.
						SettingManager.getInstance().setIsVibrate(isChecked);
						if(isChecked && !SettingManager.getInstance().isPushing()){
							SettingManager.getInstance().setIsPushing(true);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			
			break;
			
		case TYPE_ONOFF_DISABLED:
			if (v == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				v = inflater.inflate(R.layout.common_child, null);
				((ImageView) v.findViewById(R.id.common_child_arrow)).setVisibility(View.GONE);
				((CheckBox) v.findViewById(R.id.checkBox)).setVisibility(View.VISIBLE);
				((CheckBox) v.findViewById(R.id.checkBox)).setEnabled(false);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(v);
			}
			TextView on_off_disabled_name = (TextView) v
					.findViewById(R.id.common_child_name);
			// Disabled switch rows gray the name and show the stored flag. Their checkbox was
			// disabled at inflation and gets no listener here.
			on_off_disabled_name.setTextColor(act.getResources().getColor(R.color.light_gray));
			if (position >= 8 && position<=14) {
				Map<String, String> map = maps.get(position - 8);
				if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
					on_off_disabled_name.setText(map.get("title_en"));
				}else{
					on_off_disabled_name.setText(map.get("title_zh"));
				}
			} else {
				on_off_disabled_name.setText(names.get(position));
			}
			CheckBox onOffDisabledCheckbox = (CheckBox) v.findViewById(R.id.checkBox); 
			
			// Only sound and vibrate load a stored flag here; at any other position the checkbox
			// keeps its current state.
			if(INDEX_SOUND == position){
				onOffDisabledCheckbox.setChecked(SettingManager.getInstance().isRingtone());
			}else if(INDEX_VIBRATE == position){
				onOffDisabledCheckbox.setChecked(SettingManager.getInstance().isVibrate());
			}
			
			break;

		default:
			break;
		}

		return v;
	}

}
