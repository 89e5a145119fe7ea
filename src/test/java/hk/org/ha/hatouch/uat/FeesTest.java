package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import hk.org.ha.hatouch.uat.fragment.FeeDetailsFragment;
import hk.org.ha.hatouch.uat.fragment.SettingInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class FeesTest extends AppTestCase {

    private static final String SHARE_LINK = "https://www.ha.org.hk/fees";

    @Test
    public void feeListShowsFeeRowsThenInfoRowsUnderTwoHeadersAndRefreshReloads() {
        ListView list = openFees();
        assertEquals("Fees and Charges", actionBarTitle());
        List<String> expected = Arrays.asList("", "Inpatient services", "Specialist outpatient services",
                "Accident and emergency services", "", "Fee waiver", "Payment methods");
        assertEquals(expected, rows(list));
        // Rows 0 and 4 are the section headers: not tappable.
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(4));

        int before = requests("fee/").size();
        activity.findViewById(R.id.actbar_btn_right).performClick();
        waitUntil("the reloaded list", () -> requests("fee/").size() > before && !activity.mLoadingBar.isShown());
        assertEquals("fee/info.aspx", requests("fee/").get(before));
        assertEquals(expected, rows(list));
    }

    @Test
    public void feeDetailsShowServicesPricesNoteTagsFooterAndShare() {
        click(openFees(), 1);
        ListView list = currentList();
        waitUntil("the fee details", () -> list.getAdapter() != null);
        assertTrue(currentScreen() instanceof FeeDetailsFragment);
        assertEquals("Inpatient services", actionBarTitle());
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("Service | Fees",
                "General ward | Acute and convalescent beds\nIncludes meals | Eligible persons | Per day"
                        + " | $120 per day | Admission fee $75 | $5,100 per day | Non-eligible persons",
                "Psychiatric ward | Eligible persons | $100 per day"), rows.subList(0, 3));
        assertEquals("Fees are revised from time to time. See the fee schedule.", rows.get(3).trim());

        // The tags sit in the two FlexboxLayouts, side by side, and open their note's dialog.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        FlexboxLayout left = (FlexboxLayout) row.findViewById(R.id.child_fee_details_left_tagview);
        FlexboxLayout right = (FlexboxLayout) row.findViewById(R.id.child_fee_details_right_tagview);
        assertEquals(Arrays.asList("Eligible persons", "Per day"), texts(left));
        assertEquals(Arrays.asList("Non-eligible persons"), texts(right));
        assertTrue(left.getChildAt(1).getLeft() >= left.getChildAt(0).getRight());
        right.getChildAt(0).performClick();
        assertDialog("Non-eligible persons", "Visitors and other persons who are not eligible.");

        TextView footer = (TextView) list.getChildAt(3 - list.getFirstVisiblePosition())
                .findViewById(R.id.ccc_child_web_content_text);
        assertLinkOpens(footer, "https://www.example.org/fees");

        share("Fees and Charges", "Fees and Charges\n\nInpatient services\n" + SHARE_LINK);
    }

    @Test
    public void infoRowOpensItsPageWithShare() {
        click(openFees(), 5);
        assertTrue(currentScreen() instanceof SettingInfoFragment);
        assertEquals("Fee waiver", actionBarTitle());
        WebView page = (WebView) activity.findViewById(R.id.setting_info_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("<p>Patients in financial hardship may apply for a fee waiver.</p>"));

        share("Fees and Charges", "Fees and Charges\n\nFee waiver\n" + SHARE_LINK);
    }

    @Test
    public void failedLoadsAskToRetryAndOkLoadsAgain() {
        ListView fees = openFees();
        // Refresh clears the cached fee details too, so the details are fetched afresh below.
        int before = requests("fee/").size();
        backend().failNext("fee/info.aspx", 1);
        activity.findViewById(R.id.actbar_btn_right).performClick();
        okOnNetworkError();
        waitUntil("the retried list", () -> requests("fee/").size() == before + 2 && !activity.mLoadingBar.isShown());
        assertEquals(Arrays.asList("fee/info.aspx", "fee/info.aspx"), requests("fee/").subList(before, before + 2));
        assertEquals(7, fees.getAdapter().getCount());

        backend().failNext("fee/service.aspx?type=2", 1);
        click(fees, 2);
        okOnNetworkError();
        ListView list = currentList();
        waitUntil("the fee details", () -> list.getAdapter() != null);
        assertEquals("Attendance", texts(list.getAdapter().getView(1, null, list)).get(0));
    }

    private ListView openFees() {
        startApp();
        openMenuRow(2);
        ListView list = currentList();
        waitUntil("the fee list", () -> list.getAdapter() != null);
        return list;
    }

    private void okOnNetworkError() {
        waitUntil("the network error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_error_content), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
