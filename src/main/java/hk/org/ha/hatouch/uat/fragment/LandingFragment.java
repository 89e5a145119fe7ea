/*
 * Shows the news feed with a banner header and loads further pages as the user scrolls. pageNo,
 * newsCount and isLastPage are static, so the paging state outlives the fragment and matches the
 * feed cached in DataFilter. getData requests "news/news_feed.aspx?page=N" and rebuilds the banner
 * and news lists from the response. The paging check treats each response as holding every item up
 * to that page. showData creates the adapter and listeners once per view and later only notifies
 * the adapter. Scrolling near the end, or tapping refresh, sets isLoading, changes pageNo and
 * calls getData; showData clears isLoading again.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.NewsAdapter;
import hk.org.ha.hatouch.uat.api.AsyncTaskAPI;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingFragment extends BaseFragment {

    /**
     * Full page size; a response with fewer than pageNo times this many items marks the last page.
     */
    private static final int NUMBER_PER_PAGE = 15;
    /**
     * Page requested by the next getData; refresh resets it to 1 and scrolling increments it.
     */
    private static int pageNo = 1;
    /**
     * Item count of the last response that grew the list; a response with the same count ends
     * paging.
     */
    private static int newsCount = 0;
    private static boolean isLastPage = false;
    /**
     * Per instance, so at most one refresh or scroll load is in flight; set before the request and
     * cleared in showData.
     */
    private boolean isLoading = false;

    private View mView;
    private ListView mListNews;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LandingFragment.
     */
    public static LandingFragment newInstance() {
        LandingFragment fragment = new LandingFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setCustomActionBar(getActivity().getString(R.string.news_title), BaseActivity.CUSTOM_ACTION_BAR_ICON.MENU, BaseActivity.CUSTOM_ACTION_BAR_ICON.REFRESH, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().toggleMenu();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent repeat loading
                if (!isLoading) {
                    isLoading = true;

                    // Resets paging so page 1 is requested again and a later scroll can reach the
                    // end anew.
                    isLastPage = false;
                    pageNo = 1;
                    newsCount = 0;

                    getData();
                }
            }
        });
    }

    public LandingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_landing, container, false);

        ((MainActivity) this.getActivity()).mFontSizeManager.updateViewGroupFontSize(mView);

        mListNews = (ListView) mView.findViewById(R.id.landing_news);

        Debug.log("Start FontSize Setting");

        // Shown for both branches; showData closes it.
        showLoadingBar();

        // A cached feed is reused as is, along with the static page state that produced it.
        if (DataFilter.getInstance().getNewsFeed().size() == 0) {
            getData();
        } else {
            showData();
        }

        return mView;
    }

    private void getData() {
        MyApplication application = (MyApplication) getActivity().getApplication();

        application.addToRequestQueue(DataCenter.getInstance().getApiData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debug.log("success return");
                try {
                    JSONObject object = new JSONObject(response);

                    // The news list is rebuilt from the whole response rather than appended to,
                    // which is why every page request returns the earlier items as well.
                    DataFilter.getInstance().resetNewsFeed();

                    // Get Banner
                    JSONArray bannerArray = object.getJSONArray("news_banner");

                    int bannerCount = bannerArray.length();

                    for(int j=0; j<bannerCount; j++) {
                        JSONObject obj = (JSONObject)bannerArray.get(j);
                        Map<String, String> banner = new HashMap<String, String>();

                        for(String key: new String[]{"banner_id", "url", "banner_content", "ordering", "banner_alt_en",
                                "banner_alt_zh"}) {
                            banner.put(key, obj.optString(key));
                        }

                        DataFilter.getInstance().addToNewsBanner(banner);
                    }

                    // Get News
                    JSONArray newsArray = object.getJSONArray("news");

                    int newsLength = newsArray.length();

                    // Example with pageNo 2: 30 items and newsCount 15 sets newsCount to 30, and
                    // paging goes on. 27 items is short of the 30 expected, and 30 items again
                    // equals newsCount; either one sets isLastPage.
                    if (newsLength >= pageNo*NUMBER_PER_PAGE && newsCount != newsLength) {
                        newsCount = newsLength;
                    } else {
                        isLastPage = true;
                    }

                    for(int j=0; j<newsLength; j++) {
                        JSONObject obj = (JSONObject) newsArray.get(j);

                        Map<String, String> newsItem = new HashMap<String, String>();

                        // Missing keys are stored as "", so each item has every key in
                        // NEWS_FEED_INDEX.
                        for (String key : AsyncTaskAPI.NEWS_FEED_INDEX) {
                            if (obj.has(key)) {
                                newsItem.put(key, obj.optString(key));
                            } else {
                                newsItem.put(key, "");
                            }
                        }

                        // Both formats use the default locale and are built for each item.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                        // Takes the first 10 characters of "date" (yyyy-MM-dd) and appends "time"
                        // (HH:mm). This gives "yyyy-MM-dd HH:mm", which is reformatted as
                        // "dd.MM.yyyy HH:mm". If the date is shorter than 10 characters or the
                        // text fails to parse, the date is left as "".
                        try {
                            // Combine date and time
                            newsItem.put("date", newDateFormat.format(sdf.parse(newsItem.get("date").substring(0, 10) + " " + newsItem.get("time"))));
                        } catch (ParseException | StringIndexOutOfBoundsException e) {
                            newsItem.put("date", "");
                            e.printStackTrace();
                        }

                        DataFilter.getInstance().addToNewsFeed(newsItem);
                    }
                    showData();
                } catch(JSONException e) {
                    e.printStackTrace();
                    onJSONExceptionHandler(new BaseFragment.JSONExceptionInterface() {
                        @Override
                        public void onRetry() {
                            getData();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Debug.log("error: " + error.getMessage());

                onNetworkErrorHandler(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getData();
                    }
                });


            }
        }, "news/news_feed.aspx",
        "?page=" + pageNo));
    }

    private void showData() {
        Debug.log("Lanidng showData: " + newsCount + ", " + pageNo + ", " + newsCount + ", " + isLastPage);

        // The adapter and listeners are attached only on the first call for this view; later calls
        // only notify the adapter of changes.
        if (mListNews.getAdapter() == null) {
            NewsAdapter adapter = new NewsAdapter(getActivity());
            mListNews.setAdapter(adapter);
            mListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Pass banner to news pager without header banner item
                    AppFlowController.getInstance().nextFragment(NewsPagerFragment.newInstance(position-1),"slide");
                }
            });

            mListNews.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page when the last visible row is within 10 of the end.
                    // Example: first 13, visible 8 and total 30 gives 31 >= 30, so it loads.
                    if ((firstVisibleItem + visibleItemCount +10>= totalItemCount) && !isLastPage) {
                        if (!isLoading) {
                            isLoading = true;

                            // Incremented before the request; the response replaces the whole list
                            // with items up to this page.
                            pageNo++;
                            getData();
                        }
                    }
                }
            });
        } else {
            ((NewsAdapter) mListNews.getAdapter()).getData().notifyDataSetChanged();
        }

        // Cleared only after the adapter is bound or notified, so the next scroll or refresh can
        // start a load.
        isLoading = false;

        closeLoadingBar();
    }

    // Stops the banner carousel, which reschedules itself on the adapter's handler. A new view
    // gets a new adapter, whose banner row starts it again.
    @Override
    public void onDestroyView() {
        // There is no adapter if showData never ran for this view.
        if (mListNews.getAdapter() != null)
            ((NewsAdapter) mListNews.getAdapter()).slideHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // Cancel pending requests when leaving
    @Override
    public void onDetach() {
        closeLoadingBar();
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Stops queued responses from calling showData or getActivity after the fragment has left
        // the activity.
        application.cancelPendingRequests(MyApplication.TAG);
        super.onDetach();
    }
}
