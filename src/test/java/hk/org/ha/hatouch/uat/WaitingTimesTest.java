/*
 * Checks the waiting-time screens reached from menu row 3: the section list with its info dialogs,
 * the A&E link and refresh, the two information pages with sharing, and the elective-surgery and
 * specialist detail screens. The detail tests run in a landscape phone configuration so their
 * lists are short enough to scroll. This lets them check that the two sticky headers over the list
 * swap when the second section reaches the top. Rows are found by adapter position minus
 * getFirstVisiblePosition, and footer() needs the last row on screen.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.fragment.SettingInfoFragment;
import hk.org.ha.hatouch.uat.fragment.SpecialistFragment;
import hk.org.ha.hatouch.uat.fragment.WaitingTimeSurgeryFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

public class WaitingTimesTest extends AppTestCase {

    /** A phone held sideways: short enough for these lists to scroll their second header to the top. */
    private static final String LANDSCAPE_PHONE = "w640dp-h360dp-land";

    @Test
    public void listShowsSectionsWithInfoDialogsOpensTheAeLinkAndRefreshReloads() {
        ListView list = openWaitingTimes();
        assertEquals("Waiting Time", actionBarTitle());
        List<String> expected = Arrays.asList("A&E waiting time", "Elective surgery", "Cataract surgery",
                "Total knee replacement", "Specialist outpatient (new cases)", "Medicine", "Orthopaedics",
                "Ophthalmology", "More information", "How waiting time is counted", "Frequently asked questions");
        assertEquals(expected, rows(list));

        // Position 4 is the specialist section header. Its right icon opens an info dialog with
        // that section's description.
        list.getChildAt(4 - list.getFirstVisiblePosition())
                .findViewById(R.id.ccc_child_section_header_right_icon).performClick();
        assertDialog("Specialist outpatient (new cases)", "Waiting times for new cases at specialist outpatient clinics.");

        // Row 0 opens the A&E notice page in a viewer intent, at the backend's own address.
        list.getChildAt(0 - list.getFirstVisiblePosition()).performClick();
        Intent ae = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ae.getAction());
        assertEquals(Uri.parse(backend().rootUrl() + "files/notice.html"), ae.getData());

        // Counts only wt/ requests, so that other traffic during the reload cannot move the index
        // where wt/info2.aspx must appear.
        int before = requests("wt/").size();
        activity.findViewById(R.id.actbar_btn_right).performClick();
        // The wait also needs the loading bar hidden, so the rows are read only after the reload
        // has been applied.
        waitUntil("the reloaded list", () -> requests("wt/").size() > before && !activity.mLoadingBar.isShown());
        assertEquals("wt/info2.aspx", requests("wt/").get(before));
        assertEquals(expected, rows(list));
    }

    @Test
    public void supplementaryRowsOpenTheirPagesTheLastAsTheFaqWithShare() {
        ListView list = openWaitingTimes();
        // Row 9 opens an information page and row 10 the FAQ. Each offers a share whose text is
        // the screen title, the page title and a link.
        click(list, 9);
        assertTrue(currentScreen() instanceof SettingInfoFragment);
        assertEquals("How waiting time is counted", actionBarTitle());
        WebView page = (WebView) activity.findViewById(R.id.setting_info_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(
                "<p>Waiting time counts from the date of booking to the date of the first appointment.</p>"));
        share("Waiting Time", "Waiting Time\n\nHow waiting time is counted\n"
                + "https://www.ha.org.hk/waiting-time/siwt");

        activity.onBackPressed();
        idle();
        // The list is looked up again after going back rather than reusing the earlier reference.
        click(currentList(), 10);
        assertEquals("Frequently asked questions", actionBarTitle());
        share("Waiting Time", "Waiting Time\n\nFrequently asked questions\nhttps://www.ha.org.hk/faq");
    }

    @Test
    @Config(qualifiers = LANDSCAPE_PHONE)
    public void electiveSurgeryShowsBothSectionsFooterStickyHeadersInfoAndShare() {
        // Position 2 is Cataract surgery, the first row under the Elective surgery header.
        click(openWaitingTimes(), 2);
        assertTrue(currentScreen() instanceof WaitingTimeSurgeryFragment);
        ListView list = currentList();
        waitUntil("the surgery screen", () -> list.getAdapter() != null);
        assertEquals("Cataract surgery", actionBarTitle());
        List<String> rows = rows(list);
        // The first eight rows are two sections, each a header and three regions. Row 8 is the
        // footer, compared after trimming.
        assertEquals(Arrays.asList("Patients waiting (as at 31 Mar 2024)",
                "Hong Kong East | 1 250", "Kowloon Central | 2 980", "New Territories West | 3 400",
                "Waiting time (months)",
                "Hong Kong East | 420 | 10 | 22", "Kowloon Central | 610 | 14 | 30", "New Territories West | 700 | 17 | 35"),
                rows.subList(0, 8));
        assertEquals("More at our website.", rows.get(8).trim());

        View sticky1 = stickyHeader(1);
        View sticky2 = stickyHeader(2);
        // With the list at its top, only the first sticky header shows, carrying the first
        // section's title.
        assertSticky(sticky1, "Patients waiting (as at 31 Mar 2024)", sticky2);
        sticky1.findViewById(R.id.infoButton).performClick();
        assertDialog("Cataract surgery", "Waiting time of patients who had the operation in the period.");

        // Scrolled so that the second section's header is at the top.
        list.setSelection(4);
        // setSelection(4) scrolls the second header, position 4, to the top. idle() then lets the
        // list's scroll handling swap which sticky header is visible.
        idle();
        assertSticky(sticky2, "Waiting time (months)", sticky1);

        assertLinkOpens(footer(list), "https://www.example.org/waiting-time");
        share("Waiting Time", "Waiting Time\n\nCataract surgery\n"
                + "https://www.ha.org.hk/waiting-time/elective-surgery");
    }

    @Test
    @Config(qualifiers = LANDSCAPE_PHONE)
    public void specialistShowsTimesSummaryNoteStickyHeadersInfoAndShare() {
        click(openWaitingTimes(), 5);
        assertTrue(currentScreen() instanceof SpecialistFragment);
        ListView list = currentList();
        waitUntil("the specialist screen", () -> list.getAdapter() != null);
        assertEquals("Medicine", actionBarTitle());
        List<String> rows = rows(list);
        // Row 4 has no text: it heads the summary rows. That is why the second sticky header is
        // checked later without text.
        assertEquals(Arrays.asList("Medicine: waiting time for new cases",
                "Hong Kong East | Less than | 1 | week(s) | 4 | weeks | 30 | weeks | Up to | 90 | weeks",
                "Kowloon Central | 1 | week(s) | 5 | weeks | 42 | weeks | Up to | 126 | weeks",
                "New Territories West | 2 | week(s) | 6 | weeks | 50 | weeks | Up to | 150 | weeks",
                "",
                "Number of new case bookings | 320 | 1 100 | 8 500",
                "Percentage of new case bookings | 12% | 25% | 63%"), rows.subList(0, 7));
        assertEquals("See specialist outpatient services.", rows.get(7).trim());

        View sticky1 = stickyHeader(1);
        View sticky2 = stickyHeader(2);
        assertSticky(sticky1, "Medicine: waiting time for new cases", sticky2);
        sticky1.findViewById(R.id.infoButton).performClick();
        assertDialog("Medicine", "New cases are triaged as urgent, semi-urgent or stable.");

        // Scrolled so that the summary rows' header is at the top.
        list.setSelection(4);
        idle();
        // The second sticky header has no text to compare, so only the visibility of the two
        // headers is checked.
        assertSticky(sticky2, null, sticky1);

        assertLinkOpens(footer(list), "https://www.example.org/sop");
        share("Waiting Time", "Waiting Time\n\nMedicine\nhttps://www.ha.org.hk/waiting-time/specialist");
    }

    private ListView openWaitingTimes() {
        startApp();
        openMenuRow(3);
        ListView list = currentList();
        // Waits for the adapter because the list fills only after the app has loaded its data.
        waitUntil("the waiting-time list", () -> list.getAdapter() != null);
        return list;
    }

    private View stickyHeader(int n) {
        // n of 1 gives the first header; any other value gives the second.
        return currentScreen().getView().findViewById(n == 1 ? R.id.sticky_header_1 : R.id.sticky_header_2);
    }

    /** The shown sticky header (with its text, if any) over the list, the other one hidden. */
    private static void assertSticky(View shown, String text, View hidden) {
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        if (text != null) {
            // The shown header must hold exactly this one text.
            assertEquals(Arrays.asList(text), texts(shown));
        }
    }

    /** The last row's text, on screen. */
    private static TextView footer(ListView list) {
        int last = list.getAdapter().getCount() - 1;
        // Fails unless the last adapter position is on screen. The detail tests call it after
        // setSelection(4), when the short landscape list shows its end.
        assertEquals(last, list.getLastVisiblePosition());
        return (TextView) list.getChildAt(last - list.getFirstVisiblePosition())
                .findViewById(R.id.ccc_child_web_content_text);
    }
}
