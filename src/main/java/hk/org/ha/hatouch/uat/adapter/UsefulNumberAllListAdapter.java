/*
 * Lists useful-number entries from DataFilter, either every entry or those for one sid, and
 * supports text search over them. datasFull keeps the unfiltered list, datas is what the list
 * shows, and mDataRef keeps the first-level search result so notifySecondaryDataSetChanged can
 * narrow it further. getCount sets the isEmpty flag that getView reads, so an empty list shows a
 * single no-matching-result row. Each row shows a title and a description. Its phone text is
 * either the single tel value or a merged list of general, clinic and booking numbers, depending
 * on the entry's mPosition.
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
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class UsefulNumberAllListAdapter extends BaseAdapter {
    private Activity act;

    /**
     * The rows currently shown. Searches assign a new filtered list here and never add to or
     * remove from datasFull.
     */
    private ArrayList<Map<String, String>> datas = null;
    private ArrayList<Map<String, String>> datasFull = null;

    private LanguageType languageType;

    /**
     * Written only by getCount and read by getView, so getView's placeholder check holds only
     * after getCount has run for the current datas.
     */
    private boolean isEmpty;
    /**
     * Holds the mPosition of the row bound most recently and only decides how that row is laid
     * out.
     */
    private int mPageId;

    /**
     * Result of the last notifyDataSetChanged(String), or the full list when that query was empty;
     * notifySecondaryDataSetChanged filters from it, so that method must have been called first.
     */
    private ArrayList<Map<String, String>> mDataRef;

    public UsefulNumberAllListAdapter(Activity act) {
        this.act = act;

        datas = DataFilter.getInstance().getAllUsefulDatas();
        // Both fields point at the same list until a search assigns a filtered list to datas.
        datasFull = datas;
        languageType = SettingManager.getInstance().getSharePrefLang();
    }

    public UsefulNumberAllListAdapter(Activity act, int sid) {
        this.act = act;

        datas = DataFilter.getInstance().getUsefulDatasAllDistricts(sid);
        datasFull = datas;
        languageType = SettingManager.getInstance().getSharePrefLang();
    }

    @Override
    public int getCount() {
        // an empty list still shows one "no matching result" row
        if (datas.size() == 0) {
            // An empty list still reports one row so the placeholder can be drawn at position 0.
            isEmpty = true;
            return 1;
        } else {
            isEmpty = false;
            return datas.size();
        }
    }

    @Override
    public Map<String, String> getItem(int position) {

        // Returns null for the placeholder row of an empty list.
        return (datas != null && datas.size() != 0) ? datas.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(
                    R.layout.child_useful_numbers_list, null);


            ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(convertView);
        }

        TextView title = (TextView) convertView
                .findViewById(R.id.useful_numbers_list_title);

        TextView address = (TextView) convertView
                .findViewById(R.id.useful_numbers_list_address);

        TextView tel = (TextView) convertView
                .findViewById(R.id.useful_numbers_list_tel);

        // Both lines are reset to VISIBLE first because a recycled view may have hidden them for
        // the placeholder or for an entry with mPosition 4, and the appended description, which
        // only an entry with mPosition 4 shows, is hidden.
        convertView.findViewById(R.id.useful_numbers_list_linear_address)
                .setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.useful_numbers_list_linear_tel)
                .setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.useful_numbers_list_append)
                .setVisibility(View.GONE);

        if (isEmpty) {
            convertView.findViewById(R.id.useful_numbers_list_linear_address)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.useful_numbers_list_linear_tel)
                    .setVisibility(View.GONE);
            title.setText(act.getResources().getString(R.string.no_matching_result));
            address.setText("");
            tel.setText("");

        } else {
            // The language is read on each bind rather than taken from the languageType field.
            LanguageType language = SettingManager.getInstance().getSharePrefLang();
            Map<String, String> el = datas.get(position);

            if (el.get("mPosition") == null) {

            } else {
                // Only ENG and TC set the text, so for any other LanguageType a recycled view
                // keeps its previous title and address.
                if (language.equals(LanguageType.ENG)) {
                    title.setText(el.get("title_en"));
                    address.setText(el.get("desc_en"));


                } else if (language.equals(LanguageType.TC)) {
                    title.setText(el.get("title_zh"));
                    address.setText(el.get("desc_zh"));

                }


                // Integer.parseInt throws NumberFormatException if mPosition is not a whole
                // number.
                mPageId = Integer.parseInt(el.get("mPosition"));
                if (mPageId == DataFilter.PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE) {
                    // On this page an empty tel shows only the address line; otherwise the tel
                    // line and the appended description replace the address line.
                    if ("".equals(el.get("tel"))) {
                        convertView.findViewById(R.id.useful_numbers_list_linear_address)
                                .setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.useful_numbers_list_linear_tel)
                                .setVisibility(View.GONE);
                        convertView.findViewById(R.id.useful_numbers_list_append)
                                .setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.useful_numbers_list_linear_address)
                                .setVisibility(View.GONE);
                        convertView.findViewById(R.id.useful_numbers_list_linear_tel)
                                .setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.useful_numbers_list_append)
                                .setVisibility(View.VISIBLE);
                    }
                    if (language.equals(LanguageType.ENG)) {
                        ((TextView) convertView.findViewById(R.id.useful_numbers_list_append_text)).setText(el.get("desc_en"));
                    } else if (language.equals(LanguageType.TC)) {
                        ((TextView) convertView.findViewById(R.id.useful_numbers_list_append_text)).setText(el.get("desc_zh"));
                    }
                    // This page shows the raw tel value and does not read the tels lists used on
                    // other pages.
                    tel.setText(el.get("tel"));
                } else {

                    // Each list field is JSON-array text turned into plain text: brackets and
                    // quotes are dropped and commas become "/ ", so ["111","222"] becomes 111/
                    // 222.
                    String tels = "";
                    String telsClinic = "";
                    String telsBooking = "";

                    if (el.containsKey("tels")) {
                        tels = el.get("tels");
                        tels = tels.replace("[", "").replace("]", "").replace("\"", "");
                        tels = tels.replace(",", "/ ");
                    }

                    if (el.containsKey("tels_clinic")) {
                        telsClinic = el.get("tels_clinic");
                        telsClinic = telsClinic.replace("[", "").replace("]", "").replace("\"", "");
                        telsClinic = telsClinic.replace(",", "/ ");
                        // The clinic label is added only when numbers remain after stripping, so
                        // an empty array adds no bare label.
                        if (!telsClinic.equals("")) {
                            telsClinic = act.getResources().getString(R.string.clinic) + " " + telsClinic;
                        }
                    }

                    if (el.containsKey("tels_booking")) {
                        telsBooking = el.get("tels_booking");
                        telsBooking = telsBooking.replace("[", "").replace("]", "").replace("\"", "");
                        telsBooking = telsBooking.replace(",", "/ ");
                        if (!telsBooking.equals("")) {
                            // The booking label follows the same rule as the clinic label.
                            telsBooking = act.getResources().getString(R.string.booking) + " " + telsBooking;
                        }
                    }

                    // A newline goes only between non-empty parts, so tels 111 with booking 222
                    // gives two lines: 111, then the booking label and 222.
                    StringBuilder telText = new StringBuilder();
                    if (!tels.equals("")) {
                        telText.append(tels);
                    }
                    if (!telsClinic.equals("")) {
                        if (telText.length() > 0) {
                            telText.append("\n");
                        }
                        telText.append(telsClinic);
                    }
                    if (!telsBooking.equals("")) {
                        if (telText.length() > 0) {
                            telText.append("\n");
                        }
                        telText.append(telsBooking);
                    }
                    tel.setText(telText.toString());
                }
            }

        }
        return convertView;
    }

    public void notifyDataSetChanged(String query) {
        // A null or empty query restores the full list.
        if (query != null && !query.equals("")) {
            query = query.toLowerCase();
            datas = new ArrayList<Map<String, String>>();
            for (Iterator<Map<String, String>> iterator = datasFull
                    .iterator(); iterator.hasNext();) {

                Map<String, String> usefulLocation = iterator
                        .next();
                // An entry is kept if any of the five fields contains the query; a
                // NullPointerException raised while testing an entry is logged and that entry is
                // left out.
                try {
                    // The field is cleaned by getPureAlphaNumeric and then lowercased, and the
                    // query is lowercased and then cleaned, so matching ignores case and whatever
                    // characters that function drops.
                    if (MyFunctions.getPureAlphaNumeric(usefulLocation.get("title_en")).toLowerCase()
                            .contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("desc_en")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("title_zh")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("desc_zh")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("tel")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))) {
                        datas.add(usefulLocation);
                    }
                } catch (NullPointerException e) {
                    Debug.log("NullPointerException: " + e.getMessage());
                }
            }
            // Saved so a second-level search narrows this result instead of the full list.
            mDataRef = datas;
        } else {
            datas = datasFull;
            mDataRef = datasFull;
        }
        // Calls the no-argument BaseAdapter method, and the redraw that follows runs getCount
        // again, which recomputes isEmpty.
        notifyDataSetChanged();
    }

    /**
     * Uses the same match rule as notifyDataSetChanged(String) but starts from mDataRef and never
     * changes it, so each secondary query filters the first-level result again rather than the
     * previous secondary one.
     */
    public void notifySecondaryDataSetChanged(String query) {
        if (query != null && !query.equals("")) {
            query = query.toLowerCase();
            datas = new ArrayList<Map<String, String>>();
            for (Iterator<Map<String, String>> iterator = mDataRef
                    .iterator(); iterator.hasNext();) {

                Map<String, String> usefulLocation = iterator
                        .next();
                try {
                    if (MyFunctions.getPureAlphaNumeric(usefulLocation.get("title_en")).toLowerCase()
                            .contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("desc_en")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("title_zh")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("desc_zh")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))
                            || MyFunctions.getPureAlphaNumeric(usefulLocation.get("tel")).toLowerCase().contains(MyFunctions.getPureAlphaNumeric(query))) {
                        datas.add(usefulLocation);
                    }
                } catch (NullPointerException e) {
                    Debug.log("NullPointerException: " + e.getMessage());
                }
            }
        } else {
            // An empty secondary query goes back to the first-level result.
            datas = mDataRef;
        }
        notifyDataSetChanged();
    }
}
