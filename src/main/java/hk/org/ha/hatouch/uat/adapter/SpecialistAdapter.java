/*
 * Builds the rows of a list showing waiting-time figures for one specialist entry that DataFilter
 * looks up by mId. The constructor parses the entry's time_data JSON into one map per item row and
 * copies six booking and percentage figures into fields. generateViewTypesList then sets the row
 * order: a header, one row per parsed item, a second header, a count row, a percentage row and a
 * note row. getCount, getItemViewType and getView all read viewTypesList, so it has to be rebuilt
 * whenever datas changes. Taps on the header's info button open a dialog holding the entry's
 * header note.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SpecialistAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity act;
    private ArrayList<Map<String, String>> datas;
    /**
     * Holds the whole specialist entry, which supplies the header, note, header_note and the six
     * booking and percentage values, while datas holds only the rows parsed from its time_data.
     */
    private Map<String, String> rootData;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_WEBVIEW = 2;
    public static final int TYPE_HEADER2 = 3;
    public static final int TYPE_ITEM2 = 4;

    private int mId;

    /**
     * Booking counts and percentages for the urgent, semi and stable groups, shown as plain text
     * in the two TYPE_ITEM2 rows and left empty when absent.
     */
    private String urgent_booking = "";
    private String urgent_percentage = "";
    private String semi_booking = "";
    private String semi_percentage = "";
    private String stable_booking = "";
    private String stable_percentage = "";

    public SpecialistAdapter(Activity act, int mId) {
        this.act = act;
        this.mId = mId;
        this.rootData = DataFilter.getInstance().getSpecialist(mId);
        // Keys passed to MyFunctions.getJsonMap when it builds one map for each object in the
        // time_data array.
        String[] key = { "id", "title_en", "title_zh", "urgent_time_en",
                "urgent_time_zh", "urgent_unit_en", "urgent_unit_zh",
                "semi_time_en", "semi_time_zh", "semi_unit_en", "semi_unit_zh",
                "stable_time_en", "stable_time_zh", "stable_unit_en",
                "stable_unit_zh", "urgent_prefix_en", "urgent_prefix_zh",
                "semi_prefix_en", "semi_prefix_zh", "stable_prefix_en",
                "Less Than", "stable_prefix_zh", "stable_median_time_en",
                "stable_median_time_zh", "stable_median_unit_en",
                "stable_median_unit_zh", "stable_median_prefix_en",
                "stable_median_prefix_zh", "sp_id"};
        // A missing time_data becomes the empty string, which the JSONArray constructor rejects
        // with a JSONException, so the catch below runs.
        String rootDataString = rootData.get("time_data") != null ? rootData.get("time_data") : "";
        Debug.log("rootData: " + rootDataString);
        try {
            this.datas = MyFunctions.getJsonMap(key, new JSONArray(rootDataString));
        } catch (JSONException e) {
            Debug.log("e: " + e.getMessage());
            e.printStackTrace();
            // With this fallback datas is never null after construction, so the header row is
            // still added even when no item rows exist.
            this.datas = new ArrayList<Map<String, String>>();
        }
        // A missing key and the literal text "null" are both stored as the empty string, so the
        // TYPE_ITEM2 rows show a blank rather than the word null.
        urgent_booking = rootData.get("urgent_booking") != null && !"null".equals(rootData.get("urgent_booking")) ? rootData.get("urgent_booking") : "";
        urgent_percentage = rootData.get("urgent_percentage") != null && !"null".equals(rootData.get("urgent_percentage")) ? rootData.get("urgent_percentage") : "";
        semi_booking = rootData.get("semi_booking") != null && !"null".equals(rootData.get("semi_booking")) ? rootData.get("semi_booking") : "";
        semi_percentage = rootData.get("semi_percentage") != null && !"null".equals(rootData.get("semi_percentage")) ? rootData.get("semi_percentage") : "";
        stable_booking = rootData.get("stable_booking") != null && !"null".equals(rootData.get("stable_booking")) ?  rootData.get("stable_booking") : "";
        stable_percentage = rootData.get("stable_percentage") != null && !"null".equals(rootData.get("stable_percentage")) ? rootData.get("stable_percentage") : "";
        // Runs last because the row count depends on datas.size(), which is only final after the
        // parsing above.
        generateViewTypesList();
    }

    /**
     * Position-indexed row types: its size is the row count, and each entry picks the layout
     * getView binds at that position.
     */
    public ArrayList<Integer> viewTypesList;
    private void generateViewTypesList() {
        if (viewTypesList==null) {
            viewTypesList = new ArrayList<>();
        }
        // The same list object is cleared and refilled, so calling this again leaves no old rows
        // behind.
        viewTypesList.clear();
        // Item rows start at position 1 after the header, which is why getItem subtracts one.
        if (datas!=null) {
            viewTypesList.add(TYPE_HEADER);
            for (int x=0; x<datas.size(); x++) {
                viewTypesList.add(TYPE_ITEM);
            }
        }
        // With three parsed rows the list is HEADER, ITEM, ITEM, ITEM, HEADER2, ITEM2, ITEM2,
        // WEBVIEW: eight positions, with the count row at 5, the percentage row at 6 and the note
        // at 7.
        viewTypesList.add(TYPE_HEADER2);
        viewTypesList.add(TYPE_ITEM2);
        viewTypesList.add(TYPE_ITEM2);
        viewTypesList.add(TYPE_WEBVIEW);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypesList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five TYPE_ constants 0 to 4, because Android requires every value from
        // getItemViewType to be below this count when it recycles views.
        return 5;
    }

    @Override
    public int getCount() {
        return viewTypesList.size();
    }

    /**
     * Only meaningful for TYPE_ITEM positions 1 to datas.size(), and getView calls it only for
     * those.
     */
    @Override
    public Map<String, String> getItem(int position) {
        // position 0 is the header row
        return datas.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Android hands back a convertView only from a row of the same type, so each case can
        // reuse the view it inflated without checking which layout it is.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_HEADER:
                if (convertView == null) {
                    // Font sizes are applied once at inflation and a recycled view keeps them; the
                    // cast requires the activity to be a MainActivity.
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.child_specialist_header, null);
                    ((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }

                // The listener is attached on every bind, to new and recycled header views alike;
                // onClick does not look at which view was tapped.
                convertView.findViewById(R.id.infoButton).setOnClickListener(this);

                TextView header = ((TextView) convertView
                        .findViewById(R.id.child_specialist_header_title));

                String title = MyFunctions.getKeyValueAutoLang("header", rootData);

                // Literal div tags are stripped before Html.fromHtml parses the rest of the title
                // markup.
                header.setText(Html.fromHtml(title.replaceAll("<div>", "").replaceAll("</div>", "")));

                break;

            case TYPE_ITEM:
                Map<String, String> data = getItem(position);

                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.child_specialist_item, null);
                    // The white background is set only when the view is first inflated, and
                    // recycled item views keep it.
                    convertView.setBackgroundColor(Color.WHITE);
                    ((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }



                ((TextView) convertView.findViewById(R.id.child_specialist_title))
                        .setText(MyFunctions.getKeyValueAutoLang("title",
                                data));

                // Each prefix label is shown only when its text is non-empty and is hidden
                // otherwise, because a recycled view may still carry the visibility left by an
                // earlier row.
                if (!MyFunctions.getKeyValueAutoLang("urgent_prefix", data).equals("")) {
                    convertView.findViewById(R.id.child_specialist_urgent_head).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.child_specialist_urgent_head))
                            .setText(MyFunctions.getKeyValueAutoLang("urgent_prefix",
                                    data));
                } else {
                    convertView.findViewById(R.id.child_specialist_urgent_head).setVisibility(View.GONE);
                }

                ((TextView) convertView.findViewById(R.id.child_specialist_urgent_time))
                        .setText(MyFunctions.getKeyValueAutoLang("urgent_time",
                                data));

                ((TextView) convertView.findViewById(R.id.child_specialist_urgent_unit))
                        .setText(MyFunctions.getKeyValueAutoLang("urgent_unit",
                                data));

                if (!MyFunctions.getKeyValueAutoLang("semi_prefix", data).equals("")) {
                    convertView.findViewById(R.id.child_specialist_semi_head).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.child_specialist_semi_head))
                            .setText(MyFunctions.getKeyValueAutoLang("semi_prefix",
                                    data));
                } else {
                    convertView.findViewById(R.id.child_specialist_semi_head).setVisibility(View.GONE);
                }

                ((TextView) convertView.findViewById(R.id.child_specialist_semi_time))
                        .setText(MyFunctions.getKeyValueAutoLang("semi_time",
                                data));

                ((TextView) convertView.findViewById(R.id.child_specialist_semi_unit))
                        .setText(MyFunctions.getKeyValueAutoLang("semi_unit",
                                data));

                // The stable median block follows the same show-or-hide rule as the urgent and
                // semi blocks above it.
                if (!MyFunctions.getKeyValueAutoLang("stable_median_prefix", data).equals("")) {
                    convertView.findViewById(R.id.child_specialist_stable_median_head).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.child_specialist_stable_median_head))
                            .setText(MyFunctions.getKeyValueAutoLang("stable_median_prefix",
                                    data));
                } else {
                    convertView.findViewById(R.id.child_specialist_stable_median_head).setVisibility(View.GONE);
                }

                ((TextView) convertView.findViewById(R.id.child_specialist_stable_median_time))
                        .setText(MyFunctions.getKeyValueAutoLang("stable_median_time",
                                data));

                ((TextView) convertView.findViewById(R.id.child_specialist_stable_median_unit))
                        .setText(MyFunctions.getKeyValueAutoLang("stable_median_unit",
                                data));

                // The stable prefix uses the same rule, so all four prefix labels are set on every
                // bind.
                if (!MyFunctions.getKeyValueAutoLang("stable_prefix", data).equals("")) {
                    convertView.findViewById(R.id.child_specialist_stable_head).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.child_specialist_stable_head))
                            .setText(MyFunctions.getKeyValueAutoLang("stable_prefix",
                                    data));
                } else {
                    convertView.findViewById(R.id.child_specialist_stable_head).setVisibility(View.GONE);
                }

                ((TextView) convertView.findViewById(R.id.child_specialist_stable_time))
                        .setText(MyFunctions.getKeyValueAutoLang("stable_time",
                                data));

                ((TextView) convertView.findViewById(R.id.child_specialist_stable_unit))
                        .setText(MyFunctions.getKeyValueAutoLang("stable_unit",
                                data));
                break;

            case TYPE_WEBVIEW:
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.ccc_child_web_content, null);
                    ((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }

                // Html.fromHtml renders the note's markup, and the LinkMovementMethod set just
                // before makes links in it respond to taps.
                String str = MyFunctions.getKeyValueAutoLang("note", rootData);
                TextView tw = (TextView)convertView.findViewById(R.id.ccc_child_web_content_text);
                tw.setMovementMethod(LinkMovementMethod.getInstance());
                tw.setText(Html.fromHtml(str));

                break;
            case TYPE_HEADER2:
                // The second header is fixed layout content, so nothing is bound after inflation.
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(
                            R.layout.child_specialist_header_2, null);
                    ((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }
                break;
            case TYPE_ITEM2:
                if (convertView== null) {
                    convertView = act.getLayoutInflater().inflate(R.layout.child_specialist_item_2, null);
                    ((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
                }
                // Both ITEM2 rows share one layout, and only the title and the three values
                // differ; with three parsed rows position 5 gets counts and position 6 gets
                // percentages.
                TextView title2 = (TextView) convertView.findViewById(R.id.child_specialist_title);
                TextView urgentText = (TextView) convertView.findViewById(R.id.child_specialist_urgent);
                TextView semioUrgentText = (TextView) convertView.findViewById(R.id.child_specialist_semi_urgent);
                TextView stableText = (TextView) convertView.findViewById(R.id.child_specialist_stable);

                // the last TYPE_ITEM2 row shows percentages, the other one shows counts
                if (position==viewTypesList.lastIndexOf(TYPE_ITEM2)) {
                    title2.setText(Html.fromHtml(act.getString(R.string.reserve_new_case_percent)));
                    urgentText.setText(urgent_percentage);
                    semioUrgentText.setText(semi_percentage);
                    stableText.setText(stable_percentage);
                } else {
                    title2.setText(Html.fromHtml(act.getString(R.string.reserve_new_case_count)));
                    urgentText.setText(urgent_booking);
                    semioUrgentText.setText(semi_booking);
                    stableText.setText(stable_booking);
                }
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Opens the waiting-time dialog with the entry's title and header_note, taken from
        // rootData rather than from any row.
        DialogHelper.showWaitingTimeDialog(act, MyFunctions.getKeyValueAutoLang("title", rootData),
                MyFunctions.getKeyValueAutoLang("header_note", rootData));
    }

}
