package hk.org.ha.hatouch.uat;

import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app under Robolectric (its host here) against the backend stand-in and prints what
 * the first screen shows. Run by name: see the README.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        startApp();
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        waitUntil("the news feed", () -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
        System.out.println("Action bar: " + actionBarTitle());
        for (String row : rows(news)) {
            System.out.println("  " + row);
        }
        System.out.println("Menu:");
        for (String row : rows((ListView) activity.findViewById(R.id.left_drawer))) {
            System.out.println("  " + row);
        }
    }
}
