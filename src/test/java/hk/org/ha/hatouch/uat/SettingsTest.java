/*
 * Drives the settings screen of the running app under Robolectric. Each test starts the app, opens
 * the settings list from the side menu, taps rows, and checks the texts, switches, ticks and
 * SettingManager state that result. The row helpers lay the ListView out before reading its
 * children and map adapter positions to on-screen children through getFirstVisiblePosition.
 * Language and font-size changes only apply after a confirmation dialog. The @After step puts both
 * back to English and medium so the next test starts from the same SettingManager state.
 */
package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import hk.org.ha.hatouch.uat.fragment.SettingInfoFragment;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends AppTestCase {

    /**
     * Runs after every test but does nothing when no activity was set up, so a test that stopped
     * before the app started leaves nothing to reset.
     */
    @After
    public void backToEnglishAndMediumText() {
        if (activity != null) {
            SettingManager.getInstance().changeLanguage(SettingManager.LanguageType.ENG);
            SettingManager.getInstance().setFontSize(SettingManager.FontSizeType.MEDIUM);
        }
    }

    @Test
    public void settingsShowCurrentValuesInformationItemsAndVersion() {
        startApp();
        ListView list = openSettings();

        assertEquals("Settings", actionBarTitle());
        // The settings list holds 16 rows, headers and items together, counted from 0 with General
        // at 0. openSettings and the reload wait below both rely on that count of 16.
        assertEquals(Arrays.asList("General", "Language | English", "Font Size | Medium", "Notifications",
                "Push Notifications", "Sound", "Vibration", "Information", "About", "Accessibility", "Copyright",
                "Disclaimer", "Privacy policy", "Terms of use", "Contact us", "Version | 1.0"), rows(list));

        // Counts info/info.aspx requests before tapping the right action-bar button. The wait then
        // needs exactly one new fetch, a rebuilt 16-row adapter and a hidden loading bar.
        int before = count("info/info.aspx");
        activity.findViewById(R.id.actbar_btn_right).performClick();
        waitUntil("the reload", () -> count("info/info.aspx") == before + 1 && list.getAdapter() != null
                && list.getAdapter().getCount() == 16 && activity.mLoadingBar.getVisibility() == View.GONE);

        clickShown(list, 10);
        assertTrue(currentScreen() instanceof SettingInfoFragment);
        assertEquals("Copyright", actionBarTitle());
        WebView page = (WebView) activity.findViewById(R.id.setting_info_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Placeholder text for copyright."));
    }

    @Test
    public void notificationSwitchesStoreTheirStateAndKeepEachOtherConsistent() {
        startApp();
        ListView list = openSettings();
        // The three values are rows 4, 5 and 6 (notifications, sound, vibration); all start on.
        assertEquals(Arrays.asList(true, true, true), switches(list));

        // Notifications off turns sound and vibration off too.
        clickShown(list, 4);
        assertEquals(Arrays.asList(false, false, false), switches(list));
        assertFalse(SettingManager.getInstance().isPushing());
        assertFalse(SettingManager.getInstance().isRingtone());
        assertFalse(SettingManager.getInstance().isVibrate());

        // Sound or vibration on turns notifications on again.
        clickShown(list, 5);
        assertEquals(Arrays.asList(true, true, false), switches(list));
        // Row 4 switches everything off again, so tapping row 6 alone should give [true, false,
        // true]: vibration turns notifications back on and sound stays off.
        clickShown(list, 4);
        clickShown(list, 6);
        assertEquals(Arrays.asList(true, false, true), switches(list));
        assertTrue(SettingManager.getInstance().isPushing());
        assertFalse(SettingManager.getInstance().isRingtone());
        assertTrue(SettingManager.getInstance().isVibrate());

        // The sound row's view, reused for the vibration row as a scrolled list does, changes no setting.
        list.getAdapter().getView(6, list.getAdapter().getView(5, null, list), list);
        assertFalse(SettingManager.getInstance().isRingtone());
    }

    @Test
    public void choosingTraditionalChineseSwitchesTheAppAndRegistersAgain() {
        startApp();
        // The backend keeps a map from device token to language. At startup it is first filled
        // with "en" for this token.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitUntil("the first registration", () -> "en".equals(backend().registeredTokens().get(token)));
        ListView settings = openSettings();

        clickShown(settings, 1);
        ListView languages = (ListView) activity.findViewById(R.id.setting_common_list);
        assertEquals("Language", actionBarTitle());
        assertEquals(Arrays.asList("English", "繁體中文"), rows(languages));
        // ticks reads whether each row's common_child_arrow is visible, which marks the current
        // choice; English starts chosen.
        assertEquals(Arrays.asList(true, false), ticks(languages));

        clickShown(languages, 1);
        // The language change applies only after the dialog's positive button. The app then
        // registers the same token again, this time with "zh".
        confirm();
        waitUntil("the registration in Chinese", () -> "zh".equals(backend().registeredTokens().get(token)));

        ListView back = (ListView) activity.findViewById(R.id.setting_list);
        // The settings list comes back in Chinese, with language still at row 1 and About at row
        // 8, the same positions as in English.
        assertEquals("設定", actionBarTitle());
        assertEquals("語言 | 繁體中文", rows(back).get(1));
        assertEquals("關於", rows(back).get(8));
        assertEquals(Arrays.asList("最新消息", "常用電話", "收費", "輪候時間", "醫管局應用程式", "Facebook", "YouTube", "設定"),
                shown((ListView) activity.findViewById(R.id.left_drawer)));

        // Screens opened afterwards and their data are in Chinese too.
        openMenuRow(4);
        ListView apps = (ListView) activity.findViewById(R.id.setting_list);
        waitUntil("the apps list", () -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        assertEquals("醫管局應用程式", actionBarTitle());
        assertEquals("下載 | 健康紀錄 | 查閱個人健康紀錄。", rows(apps).get(1));
    }

    @Test
    public void aChosenFontSizeScalesTheScreensOpenedAfterwards() {
        startApp();
        ListView settings = openSettings();
        // The name size of row 1 under medium is the baseline for the ratio checked after
        // switching to large.
        float medium = nameSize(settings, 1);

        clickShown(settings, 2);
        ListView sizes = (ListView) activity.findViewById(R.id.setting_common_list);
        assertEquals("Font Size", actionBarTitle());
        assertEquals(Arrays.asList("Small", "Medium", "Large"), rows(sizes));
        assertEquals(Arrays.asList(false, true, false), ticks(sizes));
        // Each option's name is drawn at its own size, so the three rows must grow from small to
        // large.
        assertTrue(nameSize(sizes, 0) < nameSize(sizes, 1) && nameSize(sizes, 1) < nameSize(sizes, 2));

        clickShown(sizes, 2);
        confirm();
        ListView back = (ListView) activity.findViewById(R.id.setting_list);
        assertEquals("Font Size | Large", rows(back).get(2));
        // Medium text is 1.25 times the layout's size, large text 1.5 times.
        assertEquals(medium * 1.5f / 1.25f, nameSize(back, 1), 0.5f);
        // Under large, the action-bar title must measure 26sp, converted to pixels with the
        // display metrics by sp().
        assertEquals(sp(26), ((TextView) activity.findViewById(R.id.txt_actionbar_title)).getTextSize(), 0.5f);
    }

    /**
     * Menu row 7 is Settings. The list fills only after the app's data work, so this waits for all
     * 16 rows rather than any adapter.
     */
    private ListView openSettings() {
        openMenuRow(7);
        ListView list = (ListView) activity.findViewById(R.id.setting_list);
        waitUntil("the settings list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
        return list;
    }

    /** Taps a row on screen. */
    private static void clickShown(ListView list, int pos) {
        // Clicks the laid-out child for pos, so the row must be on screen; idle() lets the click's
        // effects run before the caller checks.
        list.performItemClick(row(list, pos), pos, pos);
        idle();
    }

    private static View row(ListView list, int pos) {
        // Lays the list out at its current size so children exist, then turns the adapter position
        // into a child index. A row scrolled out of view gives null.
        list.layout(0, 0, list.getWidth(), list.getHeight());
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** The texts of the rows on screen. */
    private static List<String> shown(ListView list) {
        // A layout pass first, so getChildCount reflects the rows that fit on screen now.
        list.layout(0, 0, list.getWidth(), list.getHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's texts are joined with " | ", the form the expected strings use.
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The notification, sound and vibration switches as shown. */
    private static List<Boolean> switches(ListView list) {
        return Arrays.asList(checked(list, 4), checked(list, 5), checked(list, 6));
    }

    private static boolean checked(ListView list, int pos) {
        return ((CheckBox) row(list, pos).findViewById(R.id.checkBox)).isChecked();
    }

    private static List<Boolean> ticks(ListView list) {
        // Sized from the adapter, so every option must be on screen; otherwise row() returns null
        // and the loop fails.
        Boolean[] ticks = new Boolean[list.getAdapter().getCount()];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = row(list, i).findViewById(R.id.common_child_arrow).getVisibility() == View.VISIBLE;
        }
        return Arrays.asList(ticks);
    }

    private static float nameSize(ListView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.common_child_name)).getTextSize();
    }

    private float sp(float value) {
        // Converts sp to pixels with this activity's display metrics, the same unit getTextSize
        // reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    private static void confirm() {
        // Takes the alert dialog Robolectric recorded last, which is the confirmation opened by
        // the tap just made.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
