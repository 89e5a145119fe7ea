package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/**
 * Starts MainActivity under Robolectric against the backend stand-in, and waits for its replies
 * (Volley delivers them through the main looper, which Robolectric keeps paused).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static BackendStandIn backend;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** The stand-in, started once for the whole run; the app's requests go to it. */
    protected static BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start();
            System.setProperty(DataCenter.BASE_URL_PROPERTY, backend.baseUrl());
        }
        return backend;
    }

    /** Starts the app as a later start would: the terms of use already accepted. */
    protected MainActivity startApp() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingManager.PREFS_NAME, 0)
                .edit().putBoolean(SettingManager.PREFS_FIRST_RUN, false).commit();
        return startFirstRun();
    }

    protected MainActivity startFirstRun() {
        backend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(10000, what, condition);
    }

    protected static void waitUntil(long millis, String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a row of the side menu. */
    protected void openMenuRow(int row) {
        click((ListView) activity.findViewById(R.id.left_drawer), row);
    }

    /** Taps a row of a list, as the user's finger would. */
    protected static void click(AdapterView<?> list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
    }

    /** The screen AppFlowController shows. */
    protected Fragment currentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** The requests the backend got whose path and query start with this, oldest first. */
    protected static List<String> requests(String pathPrefix) {
        return backend().requests().stream().filter(r -> r.startsWith(pathPrefix)).collect(Collectors.toList());
    }

    /** How many requests the backend got whose path and query start with this. */
    protected static int count(String pathPrefix) {
        return requests(pathPrefix).size();
    }

    /** The list of the shown fee or waiting-time screen. */
    protected ListView currentList() {
        return (ListView) currentScreen().getView().findViewById(R.id.ccc_listview);
    }

    /** The shown dialog has this title and message; OK closes it. */
    protected static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text holds one link, and tapping it opens this address. */
    protected void assertLinkOpens(TextView text, String url) {
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(url), opened.getData());
    }

    /** Installs a mail app that takes shared text. */
    protected static void installMailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        mail.nonLocalizedLabel = "Gmail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    /** The action bar's Share, with a mail app installed: the chooser offers it the subject and text. */
    protected Intent share(String subject, String text) {
        installMailApp();
        activity.findViewById(R.id.actbar_btn_right).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no chooser opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", shared.getPackage());
        assertEquals(subject, shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        return shared;
    }

    protected String actionBarTitle() {
        return ((TextView) activity.findViewById(R.id.txt_actionbar_title)).getText().toString();
    }

    /** The texts of every row an adapter view's adapter holds, each row's texts joined by " | ". */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /** The non-empty texts of the visible TextViews in a view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
