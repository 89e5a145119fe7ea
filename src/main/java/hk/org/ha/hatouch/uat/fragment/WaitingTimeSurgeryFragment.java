/*
 * Shows one surgery waiting-time entry, picked by the int id in the fragment arguments, as a list
 * with two header views laid over its top. onCreateView fetches the entry's JSON from the server
 * only when DataFilter holds nothing for the id. It caches a map of the chosen keys, then calls
 * showData. showData fills the action bar, the info button and the header texts from that cache,
 * then attaches the adapter. Every scroll callback runs autoUpdateStickyHeader, which picks the
 * overlay to show from where the adapter's second header row sits among the visible positions.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.WaitingTimeSurgeryAdapter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingTimeSurgeryFragment extends BaseFragment{
    private int mId;
    private static final String ARG_ID = "id";
    private ListView listView;
    private WaitingTimeSurgeryAdapter adapter;
    private View stickyHeader1, stickyHeader2;

    /**
     * The id goes into the arguments Bundle rather than a field, so onCreate can read it back even
     * when the system recreates the fragment.
     */
    public static WaitingTimeSurgeryFragment newInstance(int id) {
        WaitingTimeSurgeryFragment fragment = new WaitingTimeSurgeryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mId stays 0, and that id is what gets looked up and requested.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_ID);
        }

        // The title starts empty because the data may not be loaded yet; showData sets it later.
        setCustomActionBar("",
                BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, BaseActivity.CUSTOM_ACTION_BAR_ICON.NONE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlowController.getInstance().backTransaction();
                    }
                }, null);
    }


    /**
     * A value of -1 means the header has not been laid out yet. Each height is cached the first
     * time getHeight() returns a positive value.
     */
    private int stickyHeader1Height = -1, stickyHeader2Height = -1;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            autoUpdateStickyHeader();
        }
    };

    /**
     * Takes header2Index from the adapter's view-type list and compares it with the visible range.
     * Suppose header2Index is 5. If the last visible position is 4, only header 1 shows. If
     * positions 2 to 8 are visible, header 1 shows and is pushed up by the second header row. If
     * the first visible position is 5 or more, but not the last item, header 2 shows and is pushed
     * up by the footer row. Otherwise both are hidden. Any exception, such as one from header
     * views that are not yet bound, is printed and the headers keep their last state.
     */
    private void autoUpdateStickyHeader(){
        try {
            if (listView == null || adapter == null) {
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.GONE);
                return;
            }

            if (stickyHeader1Height < 0 && stickyHeader1.getHeight() > 0) {
                stickyHeader1Height = stickyHeader1.getHeight();
                Log.d("stickyHeader1H", "Updated " + stickyHeader1Height);
            }

            if (stickyHeader2Height < 0 && stickyHeader2.getHeight() > 0) {
                stickyHeader2Height = stickyHeader2.getHeight();
                Log.d("stickyHeader2H", "Updated " + stickyHeader2Height);
            }

            int header2Index = adapter.viewTypesList.indexOf(WaitingTimeSurgeryAdapter.TYPE_HEADER2);
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();

            // If no TYPE_HEADER2 row exists, indexOf returns -1 and this test and the next both
            // fail.
            if (lastVisiblePosition < header2Index) {
                stickyHeader1.setVisibility(View.VISIBLE);
                stickyHeader2.setVisibility(View.GONE);
            }
            else if (header2Index > firstVisiblePosition && header2Index <= lastVisiblePosition) {
                // The container can only be found while the second header row is attached to the
                // list, so the null check below covers the moment it scrolls out.
                View header2Container = listView.findViewById(R.id.header2Container);
                stickyHeader1.setVisibility(View.VISIBLE);
                stickyHeader2.setVisibility(View.GONE);

                if (header2Container != null) {
                    if (header2Container.getTop() < stickyHeader1Height) {
                        // With a header 1 height of 80 and a row top of 30, the shift is -50, so
                        // the row appears to push the overlay off the top.
                        stickyHeader1.setTranslationY(-(stickyHeader1Height - header2Container.getTop()));
                    } else {
                        stickyHeader1.setTranslationY(0);
                    }
                    Log.d("top", String.valueOf(header2Container.getTop()));
                }
            }
            else if (firstVisiblePosition >= header2Index && firstVisiblePosition < (adapter.getCount() - 1)) {
                View footerContainer = listView.findViewById(R.id.webContentContainer);
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.VISIBLE);

                if (footerContainer != null) {
                    if (footerContainer.getTop() < stickyHeader2Height) {
                        stickyHeader2.setTranslationY(-(stickyHeader2Height - footerContainer.getTop()));
                    } else {
                        stickyHeader2.setTranslationY(0);
                    }
                    Log.d("top2", String.valueOf(footerContainer.getTop()));
                }
            }
            else{
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Header 2 is only set when header 1 exists, because of the early return. Font sizes are
     * reapplied to both overlays only when the host is a MainActivity.
     */
    private void updateStickyHeaders(Spanned header, Spanned header2){
        if (stickyHeader1 == null)
            return;
        View titleView = stickyHeader1.findViewById(R.id.child_surgery_header_title);
        if (titleView instanceof TextView)
            ((TextView) titleView).setText(header);

        if (stickyHeader2 == null)
            return;

        titleView = stickyHeader2.findViewById(R.id.child_surgery_header_title);
        if (titleView instanceof TextView)
            ((TextView) titleView).setText(header2);

        FragmentActivity act = getActivity();
        if (act instanceof MainActivity) {
            ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(stickyHeader1);
            ((MainActivity) act).mFontSizeManager.updateViewGroupFontSize(stickyHeader2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ccc_surgery, null);

        listView = (ListView) rootView.findViewById(R.id.ccc_listview);
        listView.setOnScrollListener(onScrollListener);

        stickyHeader1 = rootView.findViewById(R.id.sticky_header_1);
        stickyHeader2 = rootView.findViewById(R.id.sticky_header_2);

        // A cached entry is shown at once. Only an empty map for this id triggers a request.
        if(DataFilter.getInstance().getWaitingTimeSurgery(mId).size() == 0) {
            BaseGetData("wt/surgery.aspx?id=", mId + "", new GetDataInterface() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onResonse(String response) {
                    try {
                        JSONObject responseData = new JSONObject(response);
                        // The _en and _zh pairs are read back later in showData through
                        // getKeyValueAutoLang, using their base names such as "title" or "header".
                        String[] keys = new String[]{
                                "id",
                                "title_en", "title_zh",
                                "period_desc_en", "period_desc_zh",
                                "note_en", "note_zh",
                                "time_data",
                                "header_en", "header_zh",
                                "header_note_en", "header_note_zh",
                                "header2_en", "header2_zh",
                                "footer_en", "footer_zh"
                        };
                        Map<String, String> itemMap = MyFunctions.getSingleJsonMap(keys, responseData);

                        // The map has to be cached before showData runs, because showData reads
                        // from DataFilter and not from this response.
                        DataFilter.getInstance().addToWaitingTimeSergery(itemMap, mId);
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The retry calls the argument-less BaseGetData, not the request with the
                        // id built above.
                        onJSONExceptionHandler(new JSONExceptionInterface() {
                            @Override
                            public void onRetry() {
                                BaseGetData();
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse() {
                    onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseGetData();
                        }
                    });
                }
            });
        }
        else
            showData();

        return rootView;
    }

    private void showData(){
        // Depends on onCreateView having already bound listView and both overlays.
        final Map<String, String> rootData = DataFilter.getInstance().getWaitingTimeSurgery(mId);
        final String title = MyFunctions.getKeyValueAutoLang("title", rootData);

        // The title and note are read when the button is clicked, from the same cached map.
        stickyHeader1.findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showWaitingTimeDialog(
                        getActivity(),
                        MyFunctions.getKeyValueAutoLang("title", rootData),
                        MyFunctions.getKeyValueAutoLang("header_note", rootData)
                );
            }
        });

        // A null title leaves both the empty title and the missing share button in place.
        if (title != null) {
            setCustomActoinTitle(title);
            setCustomActoinRight(BaseActivity.CUSTOM_ACTION_BAR_ICON.SHARE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).shareApp(
                            getString(R.string.waiting_time),
                            getString(R.string.waiting_time) + "\n\n" + title + "\n" + getString(R.string.hard_code_link_waiting_time_elective_surgery),
                            false);
                }
            });
        }

        // Unlike title, these values are not null-checked, so a missing header would throw here.
        // The div tags are removed before Html.fromHtml parses the text.
        String header = MyFunctions.getKeyValueAutoLang("header", rootData).replaceAll("<div>", "").replaceAll("</div>", "");
        String header2 = MyFunctions.getKeyValueAutoLang("header2", rootData).replaceAll("<div>", "").replaceAll("</div>", "");
        updateStickyHeaders(Html.fromHtml(header), Html.fromHtml(header2));

        // A new adapter is built on each call. The direct call below sets the overlay state before
        // the user scrolls at all.
        adapter = new WaitingTimeSurgeryAdapter(getActivity(), mId);
        listView.setAdapter(adapter);
        autoUpdateStickyHeader();
    }
}
