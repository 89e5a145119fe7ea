/*
 * Drives the news screens as a user would: it opens the landing feed, taps rows, buttons and
 * images, and checks what the feed list, detail pager, image overlay, attachment web view and
 * share intent show. Data comes from backend(), whose request log lets tests count feed page
 * fetches. The DataFilter singleton holds the feed and the read-news set, which tests read back.
 * Helpers rebuild rows from the list adapter, and open and refresh wait for idle or for the
 * awaited change, so the checks after them see settled state.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.fragment.LandingFragment;
import hk.org.ha.hatouch.uat.fragment.NewsDetailsAttachmentFragment;
import hk.org.ha.hatouch.uat.fragment.NewsPagerFragment;
import hk.org.ha.hatouch.uat.utility.MyMenu;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.junit.Test;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The news jobs: feed, paging, detail pager, image zoom, attachments and share. */
public class NewsTest extends AppTestCase {

    @Test
    public void feedShowsBannersAndRowsWithSquareThumbnailsInTheChosenLanguage() {
        ListView news = openNews();
        // The carousel is list row 0, so feed items start at row 1; that is why item(row - 1)
        // pairs a list row with its feed index.
        ViewPager carousel = (ViewPager) news.getChildAt(0).findViewById(R.id.child_news_first);
        assertEquals(3, carousel.getAdapter().getCount());
        // A banner link without a scheme opens as http://.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Banners are told apart by their content description, and only the matching one is
            // tapped.
            View image = carousel.getChildAt(i).findViewById(R.id.child_news_banner_img);
            if ("Healthy living tips".contentEquals(image.getContentDescription())) {
                image.performClick();
            }
        }
        // getNextStartedActivity consumes the intent the tap started, so it must be read before
        // anything else starts an activity.
        assertEquals(Uri.parse("http://www.example.org/healthy-living"), shadowOf(activity).getNextStartedActivity().getData());
        // The carousel advances by itself every 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, carousel.getCurrentItem());

        // Row 1's texts, title then date, joined for one comparison.
        assertEquals("Flu vaccination programme starts | 28.06.2024 10:07", String.join(" | ", texts(row(1))));
        View thumbnail = row(1).findViewById(R.id.child_news_img);
        // Thumbnails are square at 30% of the screen width, rounded; on a 1080 px wide screen that
        // is 1080 * 0.3 = 324 px a side.
        int side = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.3f);
        assertEquals(side, thumbnail.getLayoutParams().width);
        assertEquals(side, thumbnail.getLayoutParams().height);
        // Row 2 has no thumbnail view at all: the view is absent, not just hidden.
        assertNull(row(2).findViewById(R.id.child_news_img));

        // The finally puts English back, because SettingManager is a singleton and later tests
        // expect English titles.
        try {
            SettingManager.getInstance().changeLanguage(SettingManager.LanguageType.TC);
            // Row 1 is rebuilt after the switch, so it shows the Traditional Chinese title at
            // once.
            assertEquals("流感疫苗接種計劃展開", texts(row(1)).get(0));
        } finally {
            SettingManager.getInstance().changeLanguage(SettingManager.LanguageType.ENG);
        }

        // Once the feed screen is left, its carousel stops.
        open(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        // The same 4100 ms that moved it once before now leaves it on item 1.
        assertEquals(1, carousel.getCurrentItem());
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAndRefreshReloadsPageOne() throws InterruptedException {
        ListView news = openNews();
        // Refreshing first makes the feed page 1 alone: 16 rows, the carousel row plus 15 items.
        refresh();
        assertEquals(16, news.getAdapter().getCount());

        // Only requests logged after this count, so fetches made during startup are ignored.
        int sent = backend().requests().size();
        // Row 15 is the last row of page 1; reaching it loads page 2, which adds three rows, 16 to
        // 19.
        news.setSelection(15);
        waitUntil("page 2", () -> news.getAdapter().getCount() == 19);
        // The last item came without a date, so it shows none.
        assertEquals("Year-end service review", String.join(" | ", texts(row(18))));
        // Page 2 held fewer than 30 items, so it was the last: the end of the list asks for no more.
        news.setSelection(18);
        // Idling, sleeping and idling again gives any further load time to start and post back, so
        // a page 3 request would show up in the log.
        idle();
        Thread.sleep(300);
        idle();
        // Exactly one feed fetch since the mark: page 2.
        assertEquals(Arrays.asList("news/news_feed.aspx?page=2"), feedRequestsSince(sent));

        news.setSelection(0);
        // Back at the top, refresh drops the 19 rows and page 1 brings the count back to 16.
        refresh();
        assertEquals(16, news.getAdapter().getCount());
    }

    @Test
    public void aTappedRowOpensInThePagerThereAndIsMarkedRead() {
        openNews();
        // Searching from row 1 picks an item still unread, whatever earlier tests marked read in
        // the shared DataFilter.
        int row = firstUnreadRow(1);
        String id = item(row - 1).get("news_id");
        assertEquals(View.VISIBLE, row(row).findViewById(R.id.child_news_reddot).getVisibility());
        int unread = unreadCountInMenu();

        open(row);
        // The read mark is polled rather than checked once after idle().
        waitUntil("the item marked read", () -> DataFilter.getInstance().getReadedNews().contains(id));
        // Pager pages follow feed indexes, so list row r opens page r - 1.
        assertEquals(row - 1, pager().getCurrentItem());
        assertEquals(item(row - 1).get("title_en"), shownTitle());
        assertEquals("News", actionBarTitle());
        // In the pager the action bar's left icon is Back and its right icon is Share.
        assertEquals("Back", activity.findViewById(R.id.img_actionbar_left).getContentDescription());
        assertEquals("Share", activity.findViewById(R.id.img_actionbar_right).getContentDescription());

        activity.findViewById(R.id.actbar_btn_left).performClick();
        idle();
        // The rebuilt row hides its red dot, and the menu's unread count drops by one.
        assertEquals(View.GONE, row(row).findViewById(R.id.child_news_reddot).getVisibility());
        assertEquals(unread - 1, unreadCountInMenu());
    }

    @Test
    public void prevAndNextShowTheNeighboursAndAreHiddenAtTheEnds() {
        openNews();
        open(1);
        // Row 1 is the first item, so there is no Prev; the last row, at feed size, has no Next.
        assertEquals(View.GONE, shownPage().findViewById(R.id.btn_prev).getVisibility());
        activity.onBackPressed();
        open(DataFilter.getInstance().getNewsFeed().size());
        assertEquals(View.GONE, shownPage().findViewById(R.id.btn_next).getVisibility());
        activity.onBackPressed();

        // Next from the item before an unread one shows that one, marked read; Prev comes back.
        int row = firstUnreadRow(2);
        open(row - 1);
        shownPage().findViewById(R.id.btn_next).performClick();
        String id = item(row - 1).get("news_id");
        waitUntil("the next item marked read", () -> DataFilter.getInstance().getReadedNews().contains(id));
        assertEquals(item(row - 1).get("title_en"), shownTitle());

        shownPage().findViewById(R.id.btn_prev).performClick();
        idle();
        // Prev goes back to feed index row - 2, the item opened first.
        assertEquals(item(row - 2).get("title_en"), shownTitle());
    }

    @Test
    public void tappingADetailImageZoomsItAndATapOrBackClosesIt() {
        openNews();
        open(1);
        View overlay = activity.findViewById(R.id.touch_image_layout);
        // The first image in the detail page's own image pager, which reuses the carousel's id.
        View image = ((ViewPager) shownPage().findViewById(R.id.child_news_first)).getChildAt(0);

        image.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A tap on the zoomed image closes the overlay.
        activity.findViewById(R.id.touch_image_view).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        image.performClick();
        // With the overlay open, Back only closes the overlay; the pager stays, and a second Back
        // returns to the feed.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(currentScreen() instanceof NewsPagerFragment);

        activity.onBackPressed();
        idle();
        assertTrue(currentScreen() instanceof LandingFragment);
    }

    @Test
    public void attachmentRowsOpenTheirAddressUnderTheAppendixTitle() throws Exception {
        openNews();
        open(1);
        ViewGroup attachments = (ViewGroup) shownPage().findViewById(R.id.attachment_container);
        // The first attachment row is labelled with the attachment's name.
        assertEquals("Leaflet (PDF)", texts(attachments.getChildAt(0)).get(0));

        attachments.getChildAt(0).performClick();
        idle();
        assertTrue(currentScreen() instanceof NewsDetailsAttachmentFragment);
        assertEquals(activity.getString(R.string.appendix), actionBarTitle());
        String pdf = backend().rootUrl() + "files/leaflet.pdf";
        // A PDF opens through the Google Docs viewer, with its address URL-encoded as UTF-8, so
        // ':' becomes %3A and '/' becomes %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "utf-8"), loadedUrl());

        // Back returns to the pager; the second attachment, an HTML page, then loads straight from
        // its address.
        activity.findViewById(R.id.actbar_btn_left).performClick();
        idle();
        ((ViewGroup) shownPage().findViewById(R.id.attachment_container)).getChildAt(1).performClick();
        idle();
        assertEquals(backend().rootUrl() + "files/notice.html", loadedUrl());

        // An attachment without a name is listed by its address.
        activity.onBackPressed();
        activity.onBackPressed();
        open(6);
        assertEquals(pdf, texts(shownPage().findViewById(R.id.attachment_container)).get(0));
    }

    @Test
    public void shareSendsTheShownItemsTitleAndLinkWithTheImage() {
        openNews();
        open(1);
        // The share icon shows up later than the page, so the test waits for its description.
        waitUntil("the share icon", () -> "Share".contentEquals(
                activity.findViewById(R.id.img_actionbar_right).getContentDescription()));

        // The text is the title, a newline, then the item's link.
        Intent mail = share("Flu vaccination programme starts",
                "Flu vaccination programme starts\nhttps://www.example.org/news/1/en");
        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content Uri under the app's FileProvider authority, backed by
        // share_img/image.jpg, which must not be empty.
        assertEquals("hk.org.ha.hatouch.uat.fileprovider", image.getAuthority());
        assertTrue(new File(activity.getFilesDir(), "share_img/image.jpg").length() > 0);

        // Swiped to an item without a link: the page on screen is shared, with the app's web address.
        pager().setCurrentItem(1);
        idle();
        share("New opening hours for outpatient clinics",
                "New opening hours for outpatient clinics\n" + activity.getString(R.string.ha_web_link));
    }

    // ---------------------------------------------------------------------------------------

    private ListView openNews() {
        startApp();
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        // More than one row means at least one feed item beyond the carousel row.
        waitUntil("the news feed", () -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
        return news;
    }

    /** Taps Refresh and waits for page 1 to replace the feed. */
    private void refresh() {
        // The current list object is kept so the wait can test identity: a new page 1 counts even
        // if its contents are equal.
        List<Map<String, String>> before = DataFilter.getInstance().getNewsFeed();
        int sent = backend().requests().size();
        activity.findViewById(R.id.actbar_btn_right).performClick();
        waitUntil("page 1", () -> DataFilter.getInstance().getNewsFeed() != before);
        // Exactly one feed fetch since the tap: page 1.
        assertEquals(Arrays.asList("news/news_feed.aspx?page=1"), feedRequestsSince(sent));
    }

    private static List<String> feedRequestsSince(int sent) {
        List<String> requests = backend().requests();
        // Only entries after the first sent are kept, then only feed fetches; e.g. with 10
        // requests logged before, entries from index 10 on are counted and other calls are
        // dropped.
        return requests.subList(sent, requests.size()).stream()
                .filter(r -> r.startsWith("news/news_feed.aspx")).collect(Collectors.toList());
    }

    /** A row of the news list on screen, as its adapter builds it. */
    private View row(int position) {
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        // A null convertView makes the adapter build a fresh row from its current data instead of
        // handing back a view on screen.
        return news.getAdapter().getView(position, null, news);
    }

    /** Taps a row of the news list on screen. */
    private void open(int position) {
        // Idle first so pending layout and data are settled; idle after so the screen change has
        // run before the caller checks.
        idle();
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        // The position is passed as both position and id.
        news.performItemClick(row(position), position, position);
        idle();
    }

    private static Map<String, String> item(int index) {
        return DataFilter.getInstance().getNewsFeed().get(index);
    }

    private static int firstUnreadRow(int from) {
        // Rows run from `from` to the feed size inclusive, each read at feed index row - 1.
        for (int row = from; row <= DataFilter.getInstance().getNewsFeed().size(); row++) {
            if (!DataFilter.getInstance().getReadedNews().contains(item(row - 1).get("news_id"))) {
                return row;
            }
        }
        // Fails the test with a message rather than returning a row that is out of range.
        throw new AssertionError("every item is already read");
    }

    /** Opens the menu with the news screen's MENU icon, reads its unread count and closes it. */
    private int unreadCountInMenu() {
        // The left action-bar button toggles the menu: the first click opens it, the indicator is
        // read while it is open, and the second click closes it.
        activity.findViewById(R.id.actbar_btn_left).performClick();
        int count = MyMenu.getInstance().getIndicator();
        activity.findViewById(R.id.actbar_btn_left).performClick();
        idle();
        return count;
    }

    private ViewPager pager() {
        // The pager is looked up inside the current screen's view.
        return (ViewPager) currentScreen().getView().findViewById(R.id.news_pager);
    }

    /** The detail page on screen in the pager. */
    private View shownPage() {
        ViewPager pager = pager();
        // The adapter's item for the current position is a fragment, and its view is the page on
        // screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private String shownTitle() {
        return ((TextView) shownPage().findViewById(R.id.news_detail_title)).getText().toString();
    }

    private String loadedUrl() {
        // Robolectric's shadow WebView records the last URL passed to it.
        return shadowOf((WebView) currentScreen().getView().findViewById(R.id.news_detail_attachment_webview)).getLastLoadedUrl();
    }
}
