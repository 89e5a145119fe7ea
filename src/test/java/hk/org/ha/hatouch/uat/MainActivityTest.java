/*
 * Checks the app's start: the first screen is the landing screen, titled News, with eight rows in
 * the left drawer. A first run shows a Terms of Use dialog that, once accepted with its positive
 * button, does not come back on the next first-run start.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.fragment.LandingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheNewsScreenWithTheMenu() {
        startApp();
        assertEquals("News", actionBarTitle());
        // The screen inside fragment_frame must be the landing screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof LandingFragment);
        // Menu rows in order; other tests click them by index, 0 for News up to 7 for Settings.
        assertEquals(Arrays.asList("News", "Useful Numbers", "Fees and Charges", "Waiting Time", "HA Apps",
                "Facebook", "YouTube", "Settings"), rows((ListView) activity.findViewById(R.id.left_drawer)));
    }

    @Test
    public void firstStartShowsTheTermsOfUseUntilAccepted() {
        startFirstRun();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        assertEquals("Terms of Use", ((TextView) shadowOf(terms).getCustomTitleView()).getText().toString());

        // Accepting is the positive button; idle() lets the dismissal run before the check.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(terms.isShowing());

        // The first activity is torn down fully, so the second start sees only what the acceptance
        // left behind.
        controller.pause().stop().destroy();
        startFirstRun();
        // No newer dialog than the accepted one.
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
    }
}
