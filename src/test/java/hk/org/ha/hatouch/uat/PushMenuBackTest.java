/*
 * Covers push registration, push notifications, the navigation drawer and the Back button.
 * Registration is read from the backend's request log and from the token kept under
 * BaseActivity.PROPERTY_REG_ID in the "MainActivity" shared preferences. Messages are delivered by
 * starting MyFirebaseMessagingService with an Intent, and posted notifications are read back
 * through Robolectric's shadow NotificationManager. Drawer and quit checks advance the main
 * looper's clock by hand. exitStatusOfBack puts a SecurityManager in place for one Back press
 * only, so a System.exit call can be caught.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import hk.org.ha.hatouch.uat.fcm.MyFirebaseMessagingService;
import hk.org.ha.hatouch.uat.fragment.FeeFragment;
import hk.org.ha.hatouch.uat.fragment.HAAppsFragment;
import hk.org.ha.hatouch.uat.fragment.LandingFragment;
import hk.org.ha.hatouch.uat.fragment.NewsPagerFragment;
import hk.org.ha.hatouch.uat.fragment.SettingFragment;
import hk.org.ha.hatouch.uat.fragment.UsefulNumberFragment;
import hk.org.ha.hatouch.uat.fragment.WaitingTimeFragment;
import hk.org.ha.hatouch.uat.utility.MyMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PushMenuBackTest extends AppTestCase {

    /**
     * The address the Facebook menu row must open.
     */
    private static final String FACEBOOK = "https://www.facebook.com/%E9%86%AB%E9%99%A2%E7%AE%A1%E7%90%86%E5%B1%80-Hospital-Authority-1572622596340601/?fref=ts";
    private static final String YOUTUBE = "https://www.youtube.com/user/HospitalAuthorityHK";

    @Test
    public void registersThePushTokenWithTheLanguageOnStart() {
        startApp();
        String token = token();
        // Once the token is stored, registration has succeeded.
        waitUntil("the token stored", () -> token.equals(storedToken()));

        // The register call carries the token, device type android, language en, sound=1 and
        // enable=1.
        assertTrue(backend().requests().contains("device/register.aspx?device_token=" + token
                + "&device_type=android&language=en&sound=1&enable=1"));
        // The backend records each registered token with its language.
        assertEquals("en", backend().registeredTokens().get(token));
    }

    @Test
    public void retriesTheRegistrationFiveSecondsAfterABackendFailure() {
        String token = token();
        // Arranged before startApp, so the very first register request fails.
        backend().failNext("device/register.aspx?device_token=" + token, 1);
        startApp();
        waitUntil("the first registration", () -> registrations(token) == 1);
        // Marks the failure time; the retry must come at least 4500 ms later, 500 ms short of five
        // seconds to allow for timing.
        long failedAt = System.currentTimeMillis();
        idle();
        assertNull(storedToken());

        // The wait allows up to 15000 ms, three times the expected delay.
        waitUntil(15000, "the token stored by the retry", () -> token.equals(storedToken()));
        // Two requests: the one that failed and one retry.
        assertEquals(2, registrations(token));
        assertTrue(System.currentTimeMillis() - failedAt >= 4500);
    }

    @Test
    public void postsTheAlertAsANotificationUnlessSwitchedOffInSettings() {
        startApp();
        receive("Flu clinic hours extended");
        Notification n = notification("Flu clinic hours extended");
        assertNotNull(n);
        assertEquals("Notification", n.getChannelId());
        // The channel named Notification must have high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager().getNotificationChannel("Notification").getImportance());
        assertEquals("HA Info", n.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the content PendingIntent gives the Intent it wraps, which must open
        // MainActivity.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        ListView settings = openSettings();
        // Settings row 4 turns notifications off; after it, a new alert posts nothing.
        settings.performItemClick(settings.getAdapter().getView(4, null, settings), 4, 4);
        receive("Notifications off");
        assertNull(notification("Notifications off"));
    }

    @Test
    public void menuIconAndSwipeOnTheContentToggleTheDrawer() {
        startApp();
        activity.findViewById(R.id.actbar_btn_left).performClick();
        assertTrue(drawerOpen());
        activity.findViewById(R.id.actbar_btn_left).performClick();
        assertFalse(drawerOpen());
        // The MyMenu singleton opens and closes the same drawer; every check goes through
        // drawerOpen, which plays the slide first.
        MyMenu.getInstance().openMenu();
        assertTrue(drawerOpen());
        MyMenu.getInstance().closeMenu();
        assertFalse(drawerOpen());

        // A right swipe on the content toggles the drawer: the first opens it, the second closes
        // it.
        swipeRight();
        assertTrue(drawerOpen());
        swipeRight();
        assertFalse(drawerOpen());
    }

    @Test
    public void menuRowsOpenTheirScreensAsRootAndLinkRowsOpenTheirLinks() {
        startApp();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        // Pairs of menu row and expected screen; LandingFragment comes last so the loop ends on
        // News, which the link checks below rely on.
        Object[][] screens = {{1, UsefulNumberFragment.class}, {2, FeeFragment.class}, {3, WaitingTimeFragment.class},
                {4, HAAppsFragment.class}, {7, SettingFragment.class}, {0, LandingFragment.class}};
        for (Object[] screen : screens) {
            int row = (Integer) screen[0];
            click(menu, row);
            assertEquals(screen[1], currentScreen().getClass());
            // Each screen opens as root: the back stack holds exactly one entry, whatever screen
            // came before.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            // Only the row just clicked is highlighted.
            assertEquals(List.of(row), highlightedRows(menu));
        }

        // The link rows open a chooser each time and leave the current screen marked.
        click(menu, 5);
        assertEquals(FACEBOOK, chosenLink());
        click(menu, 5);
        assertEquals(FACEBOOK, chosenLink());
        click(menu, 6);
        assertEquals(YOUTUBE, chosenLink());
        assertTrue(currentScreen() instanceof LandingFragment);
        // The link rows move neither the screen nor the highlight away from News.
        assertEquals(List.of(0), highlightedRows(menu));
    }

    @Test
    public void backGoesUpALevelThenOpensTheMenuThenWarnsBeforeQuitting() {
        startApp();
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        waitUntil("the news feed", () -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
        news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
        idle();
        assertTrue(currentScreen() instanceof NewsPagerFragment);
        // A second tap replaces that screen rather than stacking it again.
        news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
        idle();
        // Landing plus one pager: the second tap did not add a third entry.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back from the pager returns to the feed and leaves the drawer closed.
        activity.onBackPressed();
        idle();
        assertTrue(currentScreen() instanceof LandingFragment);
        assertFalse(drawerOpen());

        // Back on the root screen opens the menu instead of quitting.
        activity.onBackPressed();
        assertTrue(drawerOpen());
        assertTrue(currentScreen() instanceof LandingFragment);

        // Baseline for counting the quit warnings.
        int toasts = ShadowToast.shownToastCount();
        try {
            // The first guarded Back only shows the back_to_quit_app toast; a second within 2 s
            // calls System.exit with status 0.
            assertNull(exitStatusOfBack());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.back_to_quit_app), ShadowToast.getTextOfLatestToast());
            assertEquals(Integer.valueOf(0), exitStatusOfBack());

            // Once 2 s have passed, Back only warns again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertNull(exitStatusOfBack());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        } finally {
            // Let the 2 s window close, so no later Back in this run can quit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
    }

    /**
     * Presses Back with an exit guard in place: the status System.exit was called with, or null if
     * Back did not quit. The guard turns the exit into an exception, so the test JVM lives on.
     */
    @SuppressWarnings("removal")
    private Integer exitStatusOfBack() {
        // Both checkPermission overrides allow everything, so only exit behaves differently:
        // checkExit throws ExitCalled carrying the status, and the throw leaves onBackPressed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            activity.onBackPressed();
            // Back returned normally, so it did not quit.
            return null;
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            // The guard is removed on every path, so later code runs without it.
            System.setSecurityManager(null);
        }
    }

    /**
     * An unchecked exception, so it can pass out of onBackPressed and System.exit without being
     * declared; it holds the exit status.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static String token() {
        // Reads the token from the instance-id task's result; the tests compare it with what the
        // app registered and stored.
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    private static String storedToken() {
        // Null until a registration has succeeded.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getString(BaseActivity.PROPERTY_REG_ID, null);
    }

    private static int registrations(String token) {
        int n = 0;
        for (String request : backend().requests()) {
            // The trailing '&' keeps a token from matching requests for a longer token that begins
            // with it.
            if (request.startsWith("device/register.aspx?device_token=" + token + "&")) {
                n++;
            }
        }
        return n;
    }

    /** Delivers a push message as the Firebase stand-in does: the Intent's extras become its data. */
    private static void receive(String alert) {
        // startCommand gets flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("alert", alert))
                .create().startCommand(0, 1);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(String text) {
        // Returns the first posted notification whose text equals the given text, or null if none
        // does; String.valueOf turns a missing text into "null".
        for (Notification n : shadowOf(notificationManager()).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private ListView openSettings() {
        // Menu row 7 is Settings; the wait needs more than 8 rows, so the list has filled.
        openMenuRow(7);
        ListView settings = (ListView) activity.findViewById(R.id.setting_list);
        waitUntil("the settings list", () -> settings.getAdapter() != null && settings.getAdapter().getCount() > 8);
        return settings;
    }

    private static List<Integer> highlightedRows(ListView menu) {
        List<Integer> rows = new ArrayList<>();
        // Rebuilds each menu row and keeps the indexes whose background is a ColorDrawable of
        // exactly 0xFFC8C8C8.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.getBackground()).getColor() == 0xFFC8C8C8) {
                rows.add(i);
            }
        }
        return rows;
    }

    private String chosenLink() {
        // Each call consumes one started intent, so every link click needs its own call; the
        // chooser must wrap a VIEW intent, whose data is the link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no link opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        return link.getDataString();
    }

    /** Lets the drawer's slide finish, then tells whether it is open. */
    private boolean drawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Nothing draws here, so the frames that move the drawer are played by hand.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.LEFT);
    }

    /** A finger moving right across the content frame. */
    private void swipeRight() {
        View frame = activity.findViewById(R.id.fragment_frame);
        long t = SystemClock.uptimeMillis();
        // All four events share down time t, so they form one gesture: down at x=100, moves to 200
        // and 300, up at 300, all at y=200, over 60 ms, 200 px to the right.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 200, 0));
    }
}
