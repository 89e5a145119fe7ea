/*
 * Shows one news item from DataFilter's news feed as a page inside NewsPagerFragment, with a
 * banner pager of images, a title, a date, an HTML body in a WebView, attachment rows and
 * previous/next buttons. onCreate looks the item up by its feed position and works out the banner
 * size. onCreateView inflates the layout and, when an item was found, showData fills each part
 * from the item's fields for the current language. When the page becomes visible,
 * setUserVisibleHint sets the enclosing pager's action bar (back and share) through the host
 * activity's listener and marks the item as read. Touches on the content lock the navigation
 * drawer closed until the finger lifts, and previous/next swap in a new pager at the neighbouring
 * feed position.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.Map;

public class NewsDetailInPagerFragment extends BaseFragment implements View.OnTouchListener{

    private static final String ARG_NEWS_ID = "newsID";

    /**
     * Feed position of the shown item; it drives the lookup in onCreate, the end checks for the
     * prev/next buttons and the neighbour index passed to a new pager.
     */
    private int mNewsIndex;
    /**
     * The feed entry for mNewsIndex, or null when the index is past the end of the feed;
     * setUserVisibleHint and onCreateView both check it for null before using it.
     */
    private Map<String, String> data ;
    private Activity act;
    /**
     * Parsed in showData from comma-separated (images) and pipe-separated (alts) fields; the
     * banner adapter reads both arrays later, whenever it builds a page.
     */
    private String[] images, imageAlts;
    /**
     * Banner size in pixels, set in onCreate: the device width, and 40% of it for the height.
     */
    private int bannerWidth;
    private int bannerHeight;
    private String[] attachmentUrls, attachmentNameArray;
    private OnFragmentInteractionListener mListener;
    /**
     * Root of the inflated layout, kept so showData can look up its child views.
     */
    private View view;


    /**
     * newsIndex is a position in DataFilter's news feed, not the item's "news_id" value. Previous and
     * next pages are built from it by adding or subtracting 1.
     */
    public static NewsDetailInPagerFragment newInstance(int newsIndex) {
        NewsDetailInPagerFragment fragment = new NewsDetailInPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NEWS_ID, newsIndex);
        fragment.setArguments(args);
        // setIsUpdateOnResume comes from BaseFragment and is switched off for every page made
        // here.
        fragment.setIsUpdateOnResume(false);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // The Handler is bound to the calling thread's looper, so the work below runs as a later
        // message rather than inside this call; the checks inside cover a page that has no
        // listener or data yet when it runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                Debug.log("setUserVisibleHint: " + mNewsIndex + ", " + isVisibleToUser);


                // Only the page that becomes visible takes over the shared action bar, so the
                // share button always acts on the item the user is looking at.
                if(isVisibleToUser) {

                    if (null == mListener) {
                        return;
                    }

                    final NewsPagerFragment newsPagerFragment = mListener.onFragmentInteractionGetNewsPagerFragment();

                    if (null == newsPagerFragment) { /** prevent lookup error */
                        return;
                    }

                    if (null==data) {
                        Debug.log("setUserVisibleHint null == data" + mNewsIndex);
                        return;
                    }


                    newsPagerFragment.setCustomActionBar(getString(R.string.news_title), BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, BaseActivity.CUSTOM_ACTION_BAR_ICON.SHARE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppFlowController.getInstance().backTransaction();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String title = MyFunctions.getKeyValueAutoLang("title", data);
                            String body = MyFunctions.getKeyValueAutoLang("title", data) + "\n";
                            String share = MyFunctions.getKeyValueAutoLang("share", data);
                            // The value is compared with the text "null" as well as the empty
                            // string, so both count as a missing share link and the site link from
                            // resources is used instead.
                            if (share.equals("null") || share.equals("")) { /** fall back to HA homepage */
                                share = getString(R.string.ha_web_link);
                            }
                            body += share;

                            ((MainActivity) getActivity()).shareApp(title, body, true);

                        }
                    });
                    // Called only after setCustomActionBar above, so the pager applies the back
                    // and share handlers that were just stored.
                    mListener.onFragmentInteractionGetNewsPagerFragment().updateCustomActionBar();


                    /** mark this item as read according to its id */
                    DataFilter.getInstance().addToReadedNews(data.get("news_id"));

                }

            }
        });




    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsIndex = getArguments().getInt(ARG_NEWS_ID);
        }

        // mNewsIndex stays 0 when there are no arguments. An index past the end of the feed leaves
        // data null, and onCreateView then shows the bare layout.
        if (  DataFilter.getInstance().getNewsFeed().size() > mNewsIndex ) {
            Debug.log("NewsDetailInPager-> mNewsIndex: " + mNewsIndex);

            data = DataFilter.getInstance().getNewsFeed().get(mNewsIndex) ;
        }


        act = getActivity();

        // Assumes the host's Application is MyApplication. Example: a width of 1080 gives a banner
        // height of round(432.0) = 432.
        bannerWidth = ( (MyApplication) getActivity().getApplication() ).getDeviceWidth();

        bannerHeight = Math.round(bannerWidth * 0.4f);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.fragment_news_detail, container, false);


        // no content when the news index is beyond the feed
        if ( null != data ) {
            Debug.log("null!=data: " + mNewsIndex);

            showData();

        } else {

            Debug.log("null==data: " + mNewsIndex);

        }


        return view;
    }

    private void showData () {
        /** detect touch event first */
        final View scrollView = view.findViewById(R.id.news_detail_scroll);

        // The listener locks the drawer while a finger is down; see onTouch.
        scrollView.setOnTouchListener(this);

        SettingManager.LanguageType lang = SettingManager.getInstance().getSharePrefLang();



        if (lang == SettingManager.LanguageType.ENG) {

            // Each key read here must be present in data, since split is called on the value
            // directly. Example: "a.jpg,b.jpg" gives two image URLs. The alt field uses "\\|"
            // because split takes a regex, where a bare "|" would match the empty string.
            images = data.get("image_url_en").split(",");
            imageAlts = data.get("image_alt_en").split("\\|"); // alt tags
            attachmentUrls = data.get("attachment_url_en").split(",");
            attachmentNameArray = data.get("attachment_name_en").split(",");

        } else if (lang == SettingManager.LanguageType.TC) {

            images = data.get("image_url_zh").split(",");
            imageAlts = data.get("image_alt_zh").split("\\|"); // alt tags
            attachmentUrls = data.get("attachment_url_zh").split(",");
            attachmentNameArray = data.get("attachment_name_zh").split(",");

        } else {

            attachmentNameArray = data.get("attachment_name").split(",");
        }
         /* an empty field splits into a single blank entry, treat it as no entries */
        if ( images.length == 1 && images[0].isEmpty() ) {

            images = new String[] {};
        }
        if ( imageAlts.length == 1 && imageAlts[0].isEmpty() ) {

            imageAlts = new String[] {};
        }

        if ( attachmentUrls.length == 1 && attachmentUrls[0].isEmpty() ) {

            attachmentUrls = new String[] {};
        }

        if ( attachmentNameArray.length == 1 && attachmentNameArray[0].isEmpty() ) {

            attachmentNameArray = new String[] {};
        }



        ViewPager bannerPager = (ViewPager) view.findViewById(R.id.child_news_first);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // The banner area and its dot indicator are both hidden, so a story with no images starts
        // at the title.
        if ( images.length == 0 ) { /** hide it when there are no images */
            bannerPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);

        } else {

            bannerPager.setAdapter(new PagerAdapter() {

                // Get the number of pages
                @Override
                public int getCount() {
                    return images.length;
                }

                // Check if the object (View) is associated with the key (Object)
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return (view == object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    // Inflated with no parent and then added to the container by hand; the
                    // returned view is also the key that isViewFromObject and destroyItem receive.
                    View itemView = act.getLayoutInflater().inflate(R.layout.child_news_banner, null);

                    ImageView bannerImage = (ImageView) itemView.findViewById(R.id.child_news_banner_img);

                    bannerImage.setFocusable(true);

                    // There can be fewer alt texts than images. Example: 3 images and 2 alts leave
                    // the third image with no content description.
                    if (imageAlts.length > position ) { /** index out of bound */
                        bannerImage.setContentDescription(imageAlts[position]);
                    }

                    // Picasso fetches the image asynchronously, fits it inside the banner size
                    // from onCreate and shows the placeholder until it arrives.
                    Picasso
                            .with(act)
                            .load(images[position])
                            .centerInside()
                            .resize(bannerWidth, bannerHeight)
                            .placeholder(R.drawable.banner_placeholder)
                            .into(bannerImage);

                    container.addView(itemView);

                    // Tapping a banner page hands that image's URL to
                    // MainActivity.showTouchImageView.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((MainActivity) act).showTouchImageView(images[position]);

                        }
                    });

                    return itemView;
                }

                // Removes the page from the container for the given position.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });


            // The pager's height is set to bannerHeight so it matches the size the images are
            // resized to.
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            params.height = bannerHeight;
            bannerPager.setLayoutParams(params);

            final float density = ( (MyApplication) act.getApplication() ).getDeviceDensity();

            /** this instance need to be ViewPager instance in order to function properly */
            indicator.setViewPager(bannerPager);
            // The radius is scaled by screen density. Example: density 2.0 gives a 10-pixel
            // radius.
            indicator.setRadius(5 * density);
            indicator.setPageColor(0xff333333);
        }


        View dividerImages = view.findViewById(R.id.news_detail_images_divider);
        TextView title = (TextView) view.findViewById(R.id.news_detail_title);
        TextView time = (TextView) view.findViewById(R.id.news_detail_time);


        // The divider under the images goes away along with the banner.
        if (images.length == 0) {
            dividerImages.setVisibility(View.GONE);
        }

        time.setText(data.get("date"));

        String content;
        // Unlike the split fields above, any language other than ENG falls through to the Chinese
        // title and content.
        if (SettingManager.getInstance().getSharePrefLang() == SettingManager.LanguageType.ENG) {
            title.setText(data.get("title_en"));

            content = data.get("content_en");

        } else {
            title.setText(data.get("title_zh"));

            content = data.get("content_zh");

        }

        WebView body = (WebView) view.findViewById(R.id.news_detail_web_view);

        // The content is HTML, so it is wrapped into a full page by getWebviewFullHtml and then
        // loaded into the WebView.
        MyFunctions.setWebviewContent(body, MyFunctions.getWebviewFullHtml(content));

        /** the webview handles its own touches, so it needs the listener too */
        body.setOnTouchListener(this);


        ViewGroup attachmentContainer = (ViewGroup) view.findViewById(R.id.attachment_container);

        int index = 0;
        // One row per attachment URL; names are matched to URLs by position through index.
        for (final String attachmentUrl : attachmentUrls) {

            Debug.log("attachment: " + attachmentUrl);

            View attachmentRow = act.getLayoutInflater().inflate(R.layout.child_news_detail_attachment, null);

            TextView attachmentName = (TextView) attachmentRow.findViewById(R.id.child_news_detail_attachment);

            // Example: URLs [a, b] and names [x] give rows labelled "x" and "b"; a name of "" or
            // the text "null" also falls back to the URL.
            if (attachmentNameArray.length > index && !attachmentNameArray[index].equals("") && !attachmentNameArray[index].equals("null")) {

                attachmentName.setText(attachmentNameArray[index]);

            } else { // fall back to the attachment url

                attachmentName.setText(attachmentUrl);

            }

            attachmentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The attachment page loads the attachment URL.
                    AppFlowController.getInstance().nextFragment(NewsDetailsAttachmentFragment.newInstance(attachmentUrl), "slide");
                }
            });

            attachmentContainer.addView(attachmentRow);

            index++;
        }


        View prevBtn = view.findViewById(R.id.btn_prev);
        View nextBtn = view.findViewById(R.id.btn_next);

        Debug.log("data size: " + data.size() + ", " + mNewsIndex) ;

        // Prev is hidden on the first item and next on the last. Example: with 5 items, index 0
        // hides prev and index 4 hides next.
        if (mNewsIndex == 0) {
            prevBtn.setVisibility(View.GONE);
        } else {
            prevBtn.setVisibility(View.VISIBLE);
            prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPrevNews();
                }
            });
        }

        if (DataFilter.getInstance().getNewsFeed().size() - 1 == mNewsIndex) {
            nextBtn.setVisibility(View.GONE);
        }
        else {
            nextBtn .setVisibility(View.VISIBLE);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toNextNews();
                }
            });
        }


        // apply the user's font size
        ( (MainActivity) act).mFontSizeManager.updateViewGroupFontSize(view);
    }

    /**
     * Swaps the whole pager for a new NewsPagerFragment one position later, at the same level,
     * with the "slide" animation; on the last item a toast is shown instead.
     */
    private void toNextNews() {
        if (DataFilter.getInstance().getNewsFeed().size() - 1 == mNewsIndex) {
            Toast toast = Toast.makeText(getActivity(), "No Next Page", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            AppFlowController.getInstance().replaceSameLvlFragment(NewsPagerFragment.newInstance(mNewsIndex + 1), "slide");
        }
    }

    /**
     * Mirrors toNextNews: goes one position back with the "slide_back" animation, or shows a toast
     * on the first item.
     */
    private void toPrevNews() {
        if (mNewsIndex == 0) {
            Toast toast = Toast.makeText(getActivity(), "No Previous Page", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            AppFlowController.getInstance().replaceSameLvlFragment(NewsPagerFragment.newInstance(mNewsIndex - 1), "slide_back");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; any other activity
            // fails here with a ClassCastException whose message names it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the listener is cleared, a visibility Runnable that runs after detach returns at
        // its listener check.
        mListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The drawer stays locked closed from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so
        // swipes on the content do not open it. CANCEL must unlock too, or a gesture taken over by
        // a parent would leave the drawer locked.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MyMenu.getInstance().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED );

                break;
            case MotionEvent.ACTION_UP:
                MyMenu.getInstance().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED );
                break;

            case MotionEvent.ACTION_CANCEL:
                MyMenu.getInstance().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED );
                break;
        }


        // The event is passed to the view's own handler so the scroll view and WebView still
        // scroll; returning true marks it as consumed.
        v.onTouchEvent(event);
        return true;
    }



    /**
     * Implemented by the host activity, which hands back the NewsPagerFragment whose action bar
     * the visible page sets.
     */
    public interface OnFragmentInteractionListener {

        public NewsPagerFragment onFragmentInteractionGetNewsPagerFragment() ;
    }



}
