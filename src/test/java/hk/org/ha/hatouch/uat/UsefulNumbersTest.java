/*
 * Drives the useful-numbers screens of the running app: the category list, district lists, entry
 * lists, search, refresh, and the dialog of actions on an entry. openUsefulNumbers starts the app,
 * clears the five cached lists in DataFilter and waits until all five are parsed again, so each
 * test begins from freshly fetched data. Helpers find the current screen's list and search view,
 * tap the action-bar buttons, and read or click the latest alert dialog. marker() collects the
 * single marker of the map screen. The backend's request log shows which lists were fetched and in
 * what order.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.fragment.MapFragment;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Useful numbers (menu row 1): categories, districts, lists, search and the entry actions. */
public class UsefulNumbersTest extends AppTestCase {

    /** The five lists, in alphabetical order. */
    private static final List<String> LISTS = Arrays.asList("useful_number/ae_region.aspx", "useful_number/chim.aspx",
            "useful_number/gen.aspx", "useful_number/ha.aspx", "useful_number/hi_region.aspx");

    @Test
    public void categoriesShowFiveRowsAndFetchAllFiveListsForSearch() {
        // Taken before the app starts, so the slice read afterwards holds every request made while
        // opening the screen.
        int before = backend().requests().size();
        ListView categories = openUsefulNumbers();

        assertEquals("Useful Numbers", actionBarTitle());
        assertEquals(Arrays.asList("Accident & Emergency", "Chinese Medicine Clinics", "General Out-patient Clinics",
                "Hospitals & Institutions", "HA Head Office"), rows(categories));
        // With the caches empty, each of the five lists is fetched once.
        List<String> fetched = new ArrayList<>();
        for (String request : backend().requests().subList(before, backend().requests().size())) {
            if (request.startsWith("useful_number/")) {
                fetched.add(request);
            }
        }
        // Sorted because the five fetches need not arrive in a set order; LISTS is alphabetical to
        // match.
        fetched.sort(null);
        assertEquals(LISTS, fetched);
    }

    @Test
    public void districtsAndTheirListsShowInTheChosenLanguageFilterAndRefresh() {
        // Stores Traditional Chinese in the saved preferences before the app starts, so it
        // launches in that language without going through the settings screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingManager.PREFS_NAME, 0)
                .edit().putInt(SettingManager.PREFS_LANGUAGE, SettingManager.LanguageType.TC.ordinal()).commit();
        // Category 0 is Accident & Emergency, which opens four districts before any entries.
        click(openUsefulNumbers(), 0);
        assertEquals("急症室", actionBarTitle());
        assertEquals(Arrays.asList("港島", "九龍", "新界東", "新界西"), rows(list()));

        click(list(), 1);
        assertEquals(Arrays.asList("九龍中央醫院 | 九龍城示例道1號 | 2300 1201", "九龍西醫院 | 深水埗花園街25號 | 2300 1202"),
                rows(list()));
        // With submit false, the list filters as the query is typed. Of the two Kowloon rows, only
        // the one whose name contains 西 remains.
        searchView().setQuery("西", false);
        assertEquals(Arrays.asList("九龍西醫院 | 深水埗花園街25號 | 2300 1202"), rows(list()));

        int before = backend().requests().size();
        // The reload must first refetch the A&E list, LISTS.get(0). Afterwards the adapter holds
        // both Kowloon entries again, 2 rather than the single filtered row.
        refresh();
        assertEquals(LISTS.get(0), backend().requests().get(before));
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void headOfficeRowOpensItsListDirectly() {
        // Row 4, head office, has no district level, so the tap lands straight on its entries.
        click(openUsefulNumbers(), 4);
        assertEquals("HA Head Office", actionBarTitle());
        assertEquals(Arrays.asList("Head Office | 100 Example Road, Kowloon",
                "General enquiries | 2300 5001 | Monday to Friday, 9am to 5pm",
                "Patient relations | 2300 5002 | Feedback and complaints",
                "Press enquiries | 2300 5003 | For the media only"), rows(list()));

        // A phone row's view, reused for the no-result row, shows only that message.
        View phoneRow = list().getAdapter().getView(1, null, list());
        searchView().setQuery("zzz", false);
        assertEquals(Arrays.asList("No matching result"), texts(list().getAdapter().getView(0, phoneRow, list())));

        // The address row shares without a phone line also when its reply gave no number.
        searchView().setQuery("", false);
        // Edits the cached head-office list in place, so the next tap builds its dialog from an
        // entry that has no tel.
        DataFilter.getInstance().getUsefulHA().get(0).remove("tel");
        installMailApp();
        click(list(), 0);
        // No dialer is installed, so the dialog has no call entries; entry 0 is the map and entry
        // 1 is Share.
        chooseEntry(1);
        // The started activity is a chooser, so the shared text sits in the intent under its
        // EXTRA_INTENT.
        assertEquals("HA Head Office\n\nHead Office\nAddress: 100 Example Road, Kowloon",
                shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void categoriesSearchCoversEveryCategoryAlsoAfterListsReload() {
        ListView categories = openUsefulNumbers();
        // Reload the head office list and an A&E district's list through their Refresh buttons.
        click(categories, 4);
        refresh();
        back();
        // The category list is looked up again from the current screen after going back.
        click(categories(), 0);
        click(list(), 1);
        refresh();
        back();
        back();

        // Submitting on the categories screen searches all five cached lists, including the two
        // just reloaded. Each match must appear once: two A&E entries, the hospitals entry with
        // its two numbers, and head office, whose address contains Kowloon.
        submit("Kowloon");
        // The title of the results screen is the submitted query.
        assertEquals("Kowloon", actionBarTitle());
        assertEquals(Arrays.asList(
                "Kowloon Central Hospital | 1 Example Road, Kowloon City | 2300 1201",
                "Kowloon West Hospital | 25 Garden Street, Sham Shui Po | 2300 1202",
                "Kowloon Central Hospital | 1 Example Road, Kowloon City | 2300 4201/ 2300 4202",
                "Head Office | 100 Example Road, Kowloon"), rows(list()));

        // A head-office phone row's view, reused for the no-result row, shows only that message.
        back();
        // "enquiries" matches only head-office phone rows, so position 0 is one of them.
        submit("enquiries");
        View phoneRow = list().getAdapter().getView(0, null, list());
        searchView().setQuery("zzz", false);
        assertEquals(Arrays.asList("No matching result"), texts(list().getAdapter().getView(0, phoneRow, list())));
    }

    @Test
    public void districtSearchAfterTheDistrictReloadShowsEachEntryOnceInFullAndMapsIt() {
        // General out-patient clinics have 6 districts, so their district screen always reloads
        // the list, replacing what the categories screen stored.
        click(openUsefulNumbers(), 2);
        // The district screen fetches the list again before showing, so the test waits for its
        // adapter before counting the six districts.
        waitUntil("the districts", () -> list().getAdapter() != null);
        assertEquals(6, list().getAdapter().getCount());

        // Submitting from the district screen searches the reloaded list. The single match shows
        // its booking numbers on a second line.
        submit("Central");
        assertEquals(Arrays.asList("Central General Outpatient Clinic | 1 Clinic Road, Central | 2300 3001\n"
                + "Booking: 2300 3099/ 2300 3098"), rows(list()));
        click(list(), 0);
        // Without a dialer the dialog has only three entries, and entry 0 opens the map.
        assertEquals(Arrays.asList("Show location in map", "Share…", "Cancel"), dialogRows());
        chooseEntry(0);
        Marker marker = marker();
        assertEquals("Central General Outpatient Clinic", marker.getTitle());
        assertEquals("1 Clinic Road, Central", marker.getSnippet());
        // The coordinates must match the entry's data exactly; 1e-9 only absorbs floating-point
        // noise.
        assertEquals(22.283, marker.getPosition().latitude, 1e-9);
        assertEquals(114.155, marker.getPosition().longitude, 1e-9);

        // Two steps back return to the district screen, which reloads again. District 0 must then
        // show a single entry, not one copy per load.
        back();
        back();
        waitUntil("the districts", () -> list().getAdapter() != null);
        click(list(), 0);
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void entryActionsCallBookShowOnMapShareAndCancel() {
        // Category 1 is Chinese Medicine Clinics; the next tap opens district 0 and the one after
        // opens its first entry.
        click(openUsefulNumbers(), 1);
        click(list(), 0);
        // Without a dialer there are no call entries; Cancel only closes the dialog.
        click(list(), 0);
        assertEquals(Arrays.asList("Show location in map", "Share…", "Cancel"), dialogRows());
        chooseEntry(2);
        // Cancel must close the dialog without starting any activity.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a dialer adds Call and Booking rows to the dialog. Numbers are shown with
        // spaces but dialled without, so 2300 2199 becomes tel:23002199.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        installDialer(pm);
        installMailApp();
        click(list(), 0);
        assertEquals(Arrays.asList("Call 2300 2101", "Booking 2300 2199", "Show location in map", "Share…", "Cancel"),
                dialogRows());
        chooseEntry(1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:23002199", dial.getDataString());

        click(list(), 0);
        // With the dialer present the other entries move down by two: entry 2 is now the map and
        // entry 3 is Share.
        chooseEntry(3);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared intent names one package, and its text lists the category, the clinic, each
        // number with its label, and the address.
        assertEquals("com.google.android.gm", share.getPackage());
        assertEquals("Chinese Medicine Clinics\n\nChinese Medicine Clinic (Wan Chai)\nClinic: 2300 2101\n"
                + "Booking: 2300 2199\nAddress: 2/F, 5 Market Street, Wan Chai", share.getStringExtra(Intent.EXTRA_TEXT));

        click(list(), 0);
        chooseEntry(2);
        Marker marker = marker();
        assertEquals("Chinese Medicine Clinic (Wan Chai)", marker.getTitle());
        assertEquals("2/F, 5 Market Street, Wan Chai", marker.getSnippet());
        assertEquals(22.277, marker.getPosition().latitude, 1e-9);
        assertEquals(114.172, marker.getPosition().longitude, 1e-9);
    }

    /** Starts the app with empty useful-number caches, as a new process has, and opens menu row 1. */
    private ListView openUsefulNumbers() {
        startApp();
        // Pages 0 to 4 are the five lists. Clearing them makes the categories screen fetch every
        // list again, even if an earlier test filled the caches.
        for (int page = 0; page < 5; page++) {
            DataFilter.getInstance().resetUsefulNumberList(page);
        }
        openMenuRow(1);
        // The cache of a list fills only when its reply is parsed.
        waitUntil("the five lists", () -> DataFilter.getInstance().getUsefulAE().size() > 0
                && DataFilter.getInstance().getUsefulChim().size() > 0 && DataFilter.getInstance().getUsefulGen().size() > 0
                && DataFilter.getInstance().getUsefulHi().size() > 0 && DataFilter.getInstance().getUsefulHA().size() > 0);
        return categories();
    }

    private ListView categories() {
        // The categories screen uses the setting_common_list id, unlike the entry lists below.
        return (ListView) currentScreen().getView().findViewById(R.id.setting_common_list);
    }

    private ListView list() {
        return (ListView) currentScreen().getView().findViewById(R.id.common_listview_listview);
    }

    private SearchView searchView() {
        View root = currentScreen().getView();
        View inList = root.findViewById(R.id.common_listview_searchview);
        // The search field is inside the list layout on some screens and at the root on others;
        // the id found first is used.
        return (SearchView) (inList != null ? inList : root.findViewById(R.id.root_common_listview_searchview));
    }

    private void submit(String query) {
        searchView().setQuery(query, true);
        idle();
    }

    private void back() {
        activity.findViewById(R.id.actbar_btn_left).performClick();
        idle();
    }

    private void refresh() {
        // Keeps the current adapter and waits until the list has a different adapter instance,
        // which marks the end of the reload.
        Adapter old = list().getAdapter();
        activity.findViewById(R.id.actbar_btn_right).performClick();
        waitUntil("the reloaded list", () -> list().getAdapter() != old);
    }

    private static List<String> dialogRows() {
        return rows(ShadowAlertDialog.getLatestAlertDialog().getListView());
    }

    private static void chooseEntry(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the dialog item through its shadow; idle() then runs the action it starts.
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    private Marker marker() {
        // Fails unless the entry opened the map screen. The getMapAsync callback runs during
        // idle(), after which exactly one marker must have been collected.
        assertTrue(currentScreen() instanceof MapFragment);
        MapView mapView = (MapView) currentScreen().getView().findViewById(R.id.mapView);
        List<Marker> markers = new ArrayList<>();
        mapView.getMapAsync(map -> markers.addAll(map.getMarkers()));
        idle();
        assertEquals(1, markers.size());
        return markers.get(0);
    }
    /** A dialer: an app that takes ACTION_DIAL tel: links. */
    private static void installDialer(ShadowPackageManager pm) {
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Main");
        pm.addActivityIfNotPresent(dialer);
        // The filter accepts ACTION_DIAL with the default category and tel: data, which is the
        // kind of intent the call entries start.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, filter);
    }
}
