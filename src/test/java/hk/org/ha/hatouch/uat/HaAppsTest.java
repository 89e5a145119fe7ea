package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class HaAppsTest extends AppTestCase {

    private static final String BOOKING = "org.example.health.booking";
    private static final String RECORDS = "org.example.health.records";

    @Test
    public void listsTheAppsAndOpensAnInstalledOneOrGoesToItsStorePage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install(BOOKING);
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RECORDS)), "com.example.store");
        startApp();
        ListView list = openApps();

        assertEquals("HA Apps", actionBarTitle());
        // The app without an Android package is left out.
        assertEquals(Arrays.asList(
                "Open | Appointment booking | Book clinic appointments.",
                "Download | Health records | View your own health records.",
                "Download | Rehab exercises | Exercise videos for rehabilitation."), rows(list));
        View booking = list.getChildAt(0);
        ImageView icon = (ImageView) booking.findViewById(R.id.ha_app_thumbnail);
        // Picasso batches its replies on a 200 ms timer of the paused clock.
        waitUntil("the app icon", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return icon.getDrawable() instanceof BitmapDrawable;
        });
        assertTrue(backend().requests().contains("files/app_1.png"));

        // A tap on the row shows the whole description, a second one three lines again.
        TextView description = (TextView) booking.findViewById(R.id.ha_app_description);
        booking.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        booking.performClick();
        assertEquals(3, description.getMaxLines());

        booking.findViewById(R.id.ha_apps_download_button).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BOOKING, launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        list.getChildAt(1).findViewById(R.id.ha_apps_download_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + RECORDS), store.getData());
    }

    @Test
    public void downloadOpensTheWebStorePageWhenNothingHandlesMarketLinks() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + RECORDS;
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "com.example.browser");
        startApp();
        ListView list = openApps();

        list.getChildAt(1).findViewById(R.id.ha_apps_download_button).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(web), page.getData());
    }

    @Test
    public void overlappingFetchesListEachAppOnceAndKeepTheSettingsInformation() {
        startApp();
        ListView settings = openScreen(7);
        waitUntil("the settings information", () -> rows(settings).contains("About"));
        ListView list = openApps();

        // Refresh empties the list and fetches it; a resume while that is pending fetches again.
        AtomicInteger pending = pendingAppRequests();
        int before = count("info/app.aspx");
        activity.findViewById(R.id.actbar_btn_right).performClick();
        controller.pause().resume();
        waitUntil("both replies", () -> count("info/app.aspx") == before + 2 && pending.get() == 0);
        assertEquals(3, list.getAdapter().getCount());

        // Settings shows its information items from the kept list at once.
        ListView again = openScreen(7);
        idle();
        assertTrue(rows(again).contains("Contact us"));
    }

    private ListView openApps() {
        ListView list = openScreen(4);
        waitUntil("the apps list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Opens a menu row whose screen is a fragment_setting list. */
    private ListView openScreen(int row) {
        openMenuRow(row);
        return (ListView) activity.findViewById(R.id.setting_list);
    }

    /** Counts the app-list requests queued from now on and not yet finished. */
    private AtomicInteger pendingAppRequests() {
        AtomicInteger pending = new AtomicInteger();
        RequestQueue queue = ((MyApplication) activity.getApplication()).getRequestQueue();
        queue.addRequestEventListener((request, event) -> {
            if (request.getUrl().contains("info/app.aspx")) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
        return pending;
    }

    /** Installs a package with a launcher activity. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static void handles(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }
}
