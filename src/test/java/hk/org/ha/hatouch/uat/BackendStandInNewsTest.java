package hk.org.ha.hatouch.uat;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.util.List;

public class BackendStandInNewsTest extends AppTestCase {

    @Test
    public void newsScreenListsTheFirstPageInOrderWithFormattedDates() {
        startApp();
        ListView news = (ListView) activity.findViewById(R.id.landing_news);
        waitUntil("the news feed", () -> news.getAdapter() != null && news.getAdapter().getCount() > 1);

        List<String> rows = rows(news);
        // Row 0 is the banner carousel, then the stand-in's first 15 items.
        assertEquals(16, rows.size());
        assertEquals("Flu vaccination programme starts | 28.06.2024 10:07", rows.get(1));
        assertEquals("New opening hours for outpatient clinics | 27.06.2024 11:14", rows.get(2));
        assertEquals("Public holiday clinic services | 14.06.2024 16:45", rows.get(15));
        assertEquals("news/news_feed.aspx?page=1", backend().requests().get(0));
    }
}
