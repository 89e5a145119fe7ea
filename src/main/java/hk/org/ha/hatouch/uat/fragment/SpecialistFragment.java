/*
 * Shows waiting-time details for one specialist, selected by the id from newInstance. onCreateView
 * reuses the row cached in DataFilter for that id, or fetches it from "wt/sp.aspx?id=". The fetch
 * parses the reply into one map, caches it and then calls showData. showData fills the action bar,
 * the info button and sticky header 1, and installs a SpecialistAdapter on the list. Two sticky
 * header views overlay the list, and autoUpdateStickyHeader, called on every scroll and after
 * setup, decides which one shows and how far it is pushed up.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.BaseActivity.CUSTOM_ACTION_BAR_ICON;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.SpecialistAdapter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialistFragment extends BaseFragment {

    /**
     * Key for the specialist id in the arguments bundle.
     */
    private static final String ARG_ID = "id";
    /**
     * Specialist id; it selects both the DataFilter cache entry and the query sent to the server.
     */
    private int mId;
    private SpecialistAdapter adapter;
    /**
     * Overlay views inflated with the layout; they stay on top of the list and stand in for the
     * header rows once those scroll away.
     */
    private View stickyHeader1;
    private View stickyHeader2;
    /**
     * -1 means "not yet measured": the real height is captured the first time getHeight() reports
     * more than zero, because a view has zero height until its first layout pass.
     */
    private int stickyHeader1Height = -1;
    private int stickyHeader2Height = -1;
    private ListView listView;

    public SpecialistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id ID.
     * @return A new instance of fragment SpecialistFragment.
     */
    public static SpecialistFragment newInstance(int id) {
        SpecialistFragment fragment = new SpecialistFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_ID);
        }
        setCustomActionBar("", CUSTOM_ACTION_BAR_ICON.BACK, CUSTOM_ACTION_BAR_ICON.NONE, new OnClickListener () {

            @Override
            public void onClick(View v) {
                AppFlowController.getInstance().backTransaction();
            }

        }, null);
    }

    /**
     * Every scroll callback recomputes which sticky header shows and its offset, so the push-up
     * effect follows the finger.
     */
    private OnScrollListener onScrollListener = new OnScrollListener()
                                                {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            autoUpdateStickyHeader();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

                                                };

    /**
     * There are four zones. If the header-2 row is not yet visible, header 1 shows. If that row
     * is visible but not first, header 1 shows and is pushed up by it. If the first visible row is
     * at or past it, and is not the last row, header 2 shows and is pushed up. Otherwise both
     * headers are hidden. Any exception is printed and swallowed, so a scroll callback never
     * throws.
     */
    private void autoUpdateStickyHeader() {
        try {
            // Before showData has built the adapter, both overlays are hidden; stickyHeader1 and
            // stickyHeader2 must already be set, which onCreateView does before its first call
            // here.
            if (listView == null || adapter == null) {
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.GONE);
                
                return;
            }
            // Heights are cached once so the push-up offsets below have a fixed reference instead
            // of a changing measurement.
            if (stickyHeader1Height < 0 && stickyHeader1.getHeight() > 0) {
                stickyHeader1Height = stickyHeader1.getHeight();
                Log.d("stickyHeader1H", "Updated " + stickyHeader1Height);
            }
            if (stickyHeader2Height < 0 && stickyHeader2.getHeight() > 0) {
                stickyHeader2Height = stickyHeader2.getHeight();
                Log.d("stickyHeader2H", "Updated " + stickyHeader2Height);
            }
    
            // If no row has TYPE_HEADER2, indexOf gives -1: the first two branches then fail, and
            // the third shows header 2 whenever the first visible row is not the last row.
            int header2Position = adapter.viewTypesList.indexOf(SpecialistAdapter.TYPE_HEADER2);
    
            int firstVisibleItem = listView.getFirstVisiblePosition();
            int lastVisibleItem = listView.getLastVisiblePosition();
    
            // Example: header 2 sits in row 5 and rows 0 to 3 are on screen, so header 1 shows
            // unshifted (its translation stays as last set) and header 2 is hidden.
            if (lastVisibleItem < header2Position) {
                stickyHeader1.setVisibility(View.VISIBLE);
                stickyHeader2.setVisibility(View.GONE);
            } else if (header2Position > firstVisibleItem && header2Position <= lastVisibleItem) {
                // ListView.findViewById searches only the rows currently laid out, which includes
                // the header-2 row because this branch requires it to be visible.
                View header2Container = listView.findViewById(R.id.header2Container);
                stickyHeader1.setVisibility(View.VISIBLE);
                stickyHeader2.setVisibility(View.GONE);
                if (header2Container != null) {
                    if (header2Container.getTop() < stickyHeader1Height) {
                        // Example: header 1 is 80 px tall and the header-2 row's top is at 30 px,
                        // so header 1 moves up 50 px and its bottom meets that row's top.
                        stickyHeader1.setTranslationY(-(stickyHeader1Height - header2Container.getTop()));
                    } else {
                        // The offset is reset explicitly because a translation from an earlier
                        // scroll would otherwise stay in place.
                        stickyHeader1.setTranslationY(0);
                    }
                    Log.d("top", String.valueOf(header2Container.getTop()));
                }
            } else if (firstVisibleItem >= header2Position && firstVisibleItem < adapter.getCount() - 1) {
                View webContentContainer = listView.findViewById(R.id.webContentContainer);
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.VISIBLE);
                if (webContentContainer != null) {
                    if (webContentContainer.getTop() < stickyHeader2Height) {
                        // Same push-up rule as for header 1: as the web-content row nears the top,
                        // header 2 slides up by the overlap, for example 40 px when it is 60 px
                        // tall and the row top is at 20 px.
                        stickyHeader2.setTranslationY(-(stickyHeader2Height - webContentContainer.getTop()));
                    } else {
                        stickyHeader2.setTranslationY(0);
                    }
                    Log.d("top2", String.valueOf(webContentContainer.getTop()));
                }
            } else {
                stickyHeader1.setVisibility(View.GONE);
                stickyHeader2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The exception is only printed, so a bad layout state leaves the headers as they were
            // instead of ending the scroll callback.
            e.printStackTrace();
        }
    }

    private void updateSticky1Header(Spanned header) {
        // Guards against being called before onCreateView has found the overlay.
        if (stickyHeader1 == null) {
            return;
        }
        View innerView = stickyHeader1.findViewById(R.id.child_specialist_header_title);
        if (innerView instanceof TextView) {
            TextView tv = (TextView) innerView;
            tv.setText(header);
        }
        // The instanceof check avoids a cast failure when the fragment is detached or hosted
        // elsewhere; both headers then get the current font-size setting.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.mFontSizeManager.updateViewGroupFontSize(stickyHeader1);
            mainActivity.mFontSizeManager.updateViewGroupFontSize(stickyHeader2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ccc_sticky, null);
        listView = (ListView) view.findViewById(R.id.ccc_listview);
        listView.setOnScrollListener(onScrollListener);
        stickyHeader1 = view.findViewById(R.id.sticky_header_1);
        stickyHeader2 = view.findViewById(R.id.sticky_header_2);

        // An empty cached map for this id means nothing was fetched yet; otherwise the cached row
        // is shown without a network call.
        if (DataFilter.getInstance().getSpecialist(mId).size() == 0) {
            getData();
        } else {
            showData();
        }
        
        // On the fetch path the adapter is still null here, so this call hides both overlays until
        // showData runs.
        autoUpdateStickyHeader();
        return view;
    }

    private void getData() {
        // The endpoint path and the id text are passed as two strings; an id of 12 gives
        // "wt/sp.aspx?id=" and "12".
        BaseGetData("wt/sp.aspx?id=", "" + mId, new GetDataInterface() {
            
            @Override
            public void onResonse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // These keys are copied from the JSON object into the row map through
                    // getSingleJsonMap.
                    String[] columns = new String[] {"id","title_en","title_zh","period_desc_en", "period_desc_zh","note_en","note_zh","time_data","header_zh","header_en","urgent_booking", "urgent_percentage", "semi_booking", "semi_percentage", "stable_booking", "stable_percentage", "header_note_zh", "header_note_en"};
                    Map<String, String> row = MyFunctions.getSingleJsonMap(columns, jObj);

                    // Caching under mId lets the next onCreateView for the same id skip the
                    // network.
                    DataFilter.getInstance().addToSpecialist(row, mId);
                    Debug.log("data: " + row);
                    
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure offers a retry that repeats the whole request.
                    onJSONExceptionHandler(new JSONExceptionInterface() {
                        
                        @Override
                        public void onRetry() {
                            getData();
                        }
                    });
                }
            }
            
            @Override
            public void onErrorResponse() {
                // On a network error, the dialog's button reruns getData, so each retry is a fresh
                // request.
                onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getData();
                    }
                });
            }
            
            @Override
            public void onBefore() {
            }
        });
    }
    
    private void showData() {
        // Reads the row just cached (or cached earlier), so showData requires DataFilter to
        // already hold data for mId.
        final Map<String, String> rootData = DataFilter.getInstance().getSpecialist(mId);
        final String title = MyFunctions.getKeyValueAutoLang("title", rootData);
        
        
        // The info button inside sticky header 1 opens a dialog with the title and the header_note
        // text.
        stickyHeader1.findViewById(R.id.infoButton).setOnClickListener(new OnClickListener () {

            @Override
            public void onClick(View v) {
                DialogHelper.showWaitingTimeDialog(getActivity(), MyFunctions.getKeyValueAutoLang("title", rootData), MyFunctions.getKeyValueAutoLang("header_note", rootData));
            }
            
        });
        // The title and share icon are only replaced when a title was found; otherwise the empty
        // title set in onCreate stays. The shared text is the waiting-time label, a blank line,
        // the title and the waiting-time link.
        if (title != null) {
            setCustomActoinTitle(title);
            setCustomActoinRight(CUSTOM_ACTION_BAR_ICON.SHARE, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ( (MainActivity) getActivity()).shareApp(getString(R.string.waiting_time), getString(R.string.waiting_time) + "\n\n" + title + "\n" +  getString(R.string.hard_code_link_waiting_time), false);
                }

            });
        }
        // header
        String htmlHeader = MyFunctions.getKeyValueAutoLang("header", rootData).replaceAll("<div>", "").replaceAll("</div>", "");
        // The header HTML, with its div tags removed, is turned into styled text and written into
        // sticky header 1.
        Spanned header = Html.fromHtml(htmlHeader);
        updateSticky1Header(header);
        
        // A new adapter is built on each showData, and the sticky headers are recomputed at once
        // so they are right before any scroll happens.
        adapter = new SpecialistAdapter(getActivity(), mId);
        listView.setAdapter(adapter);
        autoUpdateStickyHeader();
    }

}
