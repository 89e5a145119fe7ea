package hk.org.ha.hatouch.uat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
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
        long deadline = System.currentTimeMillis() + 10000;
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
