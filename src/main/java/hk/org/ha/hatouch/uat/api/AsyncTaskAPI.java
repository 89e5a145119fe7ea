/*
 * Holds the relative paths of the remote API, each meant to follow a shared base URL, plus the key
 * list for news feed items. It also has a lookup that turns a useful-numbers page index into its
 * path. All members are static, so callers use them without creating an instance.
 */
package hk.org.ha.hatouch.uat.api;

public class AsyncTaskAPI {
    /**
     * Every path below is relative and has no leading slash, so it is joined straight onto this
     * base, which ends in a slash.
     */
    public static final String BASE_URL = "https://www.ha.org.hk/haapps/api/";

    public static final String WAITING_TIME = "wt/info2.aspx";
    /**
     * Paths ending in "id=", "type=" or "?" expect the caller to append the query value or
     * parameters directly.
     */
    public static final String WAITING_TIME_SURGERY = "wt/surgery.aspx?id=";
    public static final String SPECIALIST = "wt/sp.aspx?id=";

    public static final String USEFUL_NUMBERS_AE = "useful_number/ae_region.aspx";
    public static final String USEFUL_NUMBERS_CHIM = "useful_number/chim.aspx";
    public static final String USEFUL_NUMBERS_GEN = "useful_number/gen.aspx";
    public static final String USEFUL_NUMBERS_HI = "useful_number/hi_region.aspx";
    public static final String USEFUL_NUMBERS_HA = "useful_number/ha.aspx";

    public static final String NEWS_FEED = "news/news_feed.aspx";
    /**
     * Key names for one news item, giving bilingual title, content, image, attachment and share
     * fields by name.
     */
    public static final String NEWS_FEED_INDEX[] = {"news_id","title_en","title_zh","date","time","content_en","content_zh","image","attachment","push","publish",
            "date_created","date_edited","image_url","image_url_en","image_url_zh","attachment_url","attachment_url_en","attachment_url_zh","attachment_name",
            "attachment_name_en","attachment_name_zh","share_en","share_zh", "image_alt_en", "image_alt_zh"};

    public static final String FEE_INFO = "fee/info.aspx";
    public static final String FEE_DETAILS = "fee/service.aspx?type=";

    public static final String VERSION_CONTROL = "info/version.aspx";
    public static final String SETTING_INFO = "info/info.aspx";
    public static final String HA_APPS = "info/app.aspx";

    public static final String DEVICE_REGISTER = "device/register.aspx?";

    public static final String TERMS_OF_USE = "info/tou.aspx";

    /**
     * These two point at static JSON files rather than server pages.
     */
    public static final String POPUP_A = "popupA.json";
    public static final String POPUP_B = "popupB.json";

    public static final String SIDE_MENU_SOCIAL = "info/social.aspx";

    /**
     * Maps page indexes 0 to 4 to the five useful-numbers paths in declaration order, so 3 gives
     * the hi_region path. Any other index, negative included, returns an empty string.
     */
    public static String getApiNameByPageId(int id) {
        switch (id) {
            case 0:
                return USEFUL_NUMBERS_AE;
            case 1:
                return USEFUL_NUMBERS_CHIM;
            case 2:
                return USEFUL_NUMBERS_GEN;
            case 3:
                return USEFUL_NUMBERS_HI;
            case 4:
                return USEFUL_NUMBERS_HA;
        }
        return "";
    }
}
