/*
 * Shows the fee details for one id as a header row, one row per detail entry, and a closing row of
 * HTML text. The constructor loads the detail entries from DataFilter for that id, and getView
 * picks the row kind from the position. Each item row gets its title, an optional description, a
 * list of fee lines parsed from JSON, and two groups of tappable note tags. The last row renders
 * the desc of the fee info for the same id. Tapping a tag opens the fee note dialog for the note
 * id stored on that tag.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FeeDetailsAdapter extends BaseAdapter {
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_WEBCONTENT = 2;

    /**
     * Detail entries for mId, fetched once when the adapter is built.
     */
    private ArrayList<Map<String, String>> datas;
    private Activity activity;
    private int mId;

    public FeeDetailsAdapter(Activity activity, int id) {
        this.activity = activity;
        this.mId = id;
        this.datas = DataFilter.getInstance().getFeeDetails(mId);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // The last row is always web content. With 3 entries, count is 5, so the rows are header
        // 0, items 1-3 and web content 4.
        if (position == getCount() - 1) {
            return TYPE_WEBCONTENT;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // One header row plus one web content row around the entries.
        return datas.size() + 2;
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Takes an index into datas, not a list position. getView passes position - 1 to skip the
        // header.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {

            case TYPE_HEADER:
                // Header labels are set on every call, so a recycled header view always shows the
                // same two titles.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.ccc_child_section_header, null);
                    ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(convertView);
                }

                ((TextView) convertView.findViewById(R.id.ccc_child_section_header_title)).setText(R.string.service);
                ((TextView) convertView.findViewById(R.id.ccc_child_section_header_right_title)).setText(R.string.fees);
                break;

            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.child_fee_details_item, null);
                    ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(convertView);

                    // The white background is applied only when the item view is first inflated;
                    // recycled views already have it.
                    convertView.setBackgroundColor(Color.WHITE);
                }

                Map<String, String> data = getItem(position - 1);

                // Tag text size is derived from a base of 15 through the font size manager, so
                // tags follow the chosen font setting.
                int newSize = ((MainActivity) activity).mFontSizeManager.getCalculatedFontSize(15);

                // One listener serves all tags in this row. It reads the note id stored under
                // cell_tag_id and ignores any view whose tag there is not an Integer.
                View.OnClickListener tagClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(R.id.cell_tag_id) instanceof Integer) {
                            DialogHelper.showFeeNoteDialog(activity, (Integer) v.getTag(R.id.cell_tag_id));
                        }
                    }
                };

                ((TextView) convertView.findViewById(R.id.child_fee_details_left_title)).setText(MyFunctions.getKeyValueAutoLang("title", data));
                String desc = MyFunctions.getKeyValueAutoLang("desc", data);
                // Both an empty value and the literal text "null" count as missing, and either one
                // hides the description view.
                if (desc.equals("") || desc.equals("null")) {
                    convertView.findViewById(R.id.child_fee_details_left_desc).setVisibility(View.GONE);
                } else {
                    // Turns the two-character sequence backslash-n in the stored text into real
                    // line breaks.
                    desc = desc.replace("\\n", System.getProperty("line.separator"));
                    ((TextView) convertView.findViewById(R.id.child_fee_details_left_desc)).setText(desc);
                    convertView.findViewById(R.id.child_fee_details_left_desc).setVisibility(View.VISIBLE);
                }


                LinearLayout feeContainer = (LinearLayout) convertView.findViewById(R.id.child_fee_details_right_prices);

                // get fee_data and make each of them to a View and add to the container
                ArrayList<Map<String, String>> feeData = new ArrayList<>();
                // If fee_data is not a valid JSON array, the error is printed and feeData stays
                // empty, so the price column ends up blank.
                try {
                    JSONArray jsonArray = new JSONArray(data.get("fee_data"));
                    feeData = MyFunctions.getJsonMap(new String[]{"id", "title_en", "title_zh", "desc_en", "desc_zh"}, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clears views left over from a recycled row before adding this entry's fee lines.
                // Without it, lines would pile up on each rebind.
                feeContainer.removeAllViews();
                for (Map<String, String> oneData : feeData) {
                    View feeView = activity.getLayoutInflater().inflate(R.layout.child_fee_details_price, null);

                    String timeText = MyFunctions.getKeyValueAutoLang("desc", oneData);

                    ((TextView) feeView.findViewById(R.id.child_fee_details_prices_title)).setText(MyFunctions.getKeyValueAutoLang("title", oneData));

                    // A fee line with no desc hides its time view. Each fee view is freshly
                    // inflated, so the else branch needs no visibility reset.
                    if (timeText.equals("") || timeText.equals("null")) {
                        feeView.findViewById(R.id.child_fee_details_prices_time).setVisibility(View.GONE);
                    } else {
                        ((TextView) feeView.findViewById(R.id.child_fee_details_prices_time)).setText(timeText);
                    }

                    feeContainer.addView(feeView);
                }
                ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(feeContainer);

                // handle the tagview
                FlexboxLayout leftTagViewGroup = (FlexboxLayout) convertView.findViewById(R.id.child_fee_details_left_tagview);
                // Tags are rebuilt from scratch on each bind. note_id holds comma-separated note
                // ids; for example "3,7" gives two tags whose titles come from the matching fee
                // notes. Each id must parse as an integer to be stored as the click tag.
                leftTagViewGroup.removeAllViews();
                if (!data.get("note_id").equals("") && !data.get("note_id").equals("null")) {
                    String[] leftIds = data.get("note_id").split(",");
                    for (String id : leftIds) {
                        TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.fee_tag_cell, leftTagViewGroup, false);
                        item.setTextSize(newSize);
                        item.setText(MyFunctions.getKeyValueAutoLang("title", DataFilter.getInstance().getFeeNotes(id)));
                        item.setTag(R.id.cell_tag_id, Integer.parseInt(id));
                        item.setOnClickListener(tagClick);
                        leftTagViewGroup.addView(item); // add to the layout
                    }
                }

                FlexboxLayout rightTagViewGroup = (FlexboxLayout) convertView.findViewById(R.id.child_fee_details_right_tagview);
                // Works like the left group but is driven by note_id_right. Both keys must be
                // present in the entry, since equals is called on their values.
                rightTagViewGroup.removeAllViews();
                if (!data.get("note_id_right").equals("") && !data.get("note_id_right").equals("null")) {
                    String[] rightIds = data.get("note_id_right").split(",");
                    for (String id : rightIds) {
                        TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.fee_tag_cell, leftTagViewGroup, false);
                        item.setTextSize(newSize);
                        item.setText(MyFunctions.getKeyValueAutoLang("title", DataFilter.getInstance().getFeeNotes(id)));
                        item.setTag(R.id.cell_tag_id, Integer.parseInt(id));
                        item.setOnClickListener(tagClick);
                        rightTagViewGroup.addView(item); // add to the layout
                    }
                }
                break;
            case TYPE_WEBCONTENT:
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.ccc_child_web_content, null);
                    ((MainActivity) activity).mFontSizeManager.updateViewGroupFontSize(convertView);
                }

                // The closing row shows the desc of the fee info for this same id, looked up by
                // the id's string form.
                String text = MyFunctions.getKeyValueAutoLang("desc", DataFilter.getInstance().getFeeInfo("" + mId));
                TextView textView = (TextView) convertView.findViewById(R.id.ccc_child_web_content_text);
                textView.setMovementMethod(LinkMovementMethod.getInstance());// essential step for <a href=.../>
                // Html.fromHtml turns the stored markup into styled text, so the desc may hold
                // links and basic tags.
                textView.setText(Html.fromHtml(text));
                break;
        }

        return convertView;
    }
}
