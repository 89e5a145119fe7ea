/*
 * Static helpers shared by screens: they copy JSON records into string maps and read values back
 * with missing or "null" values turned into empty text, wrap HTML fragments into full pages sized
 * by the saved font setting and load them into a WebView whose link taps go to other apps, and
 * check for and launch installed packages, filter text and hide the soft keyboard. Language and
 * font size come from the SettingManager singleton, so SettingManager.newInstance must have run
 * before those helpers.
 */
package hk.org.ha.hatouch.uat.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFunctions {

    /**
     * Base URL of every page loaded by setWebviewContent; the link handler strips it off again so
     * relative links reach its checks as bare text.
     */
    private static String APP_SCHEME = "innopage://innopage.com/";

    /**
     * Builds one map per array element, in array order, holding only the requested keys read as
     * strings; a key absent from an element is logged and left out of that map. A JSON null is
     * read as the text "null", which the getKeyValue helpers turn into empty text.
     */
    public static ArrayList<Map<String, String>> getJsonMap(String[] indexs, JSONArray json) throws JSONException {
        ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

        for (int i = 0, count = json.length(); i < count; i++){
            JSONObject object = json.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();

            for (String index : indexs) {
                if (object.has(index)) {
                    map.put(index, object.getString(index));
                } else {
                    Debug.log("Index not found: " + index);
                }
            }

            mapList.add(map);
        }

        return mapList;
    }

    /**
     * Picks the field by language suffix: key "title" reads "title_en" when English is saved and
     * "title_zh" for Traditional Chinese. A missing key or the text "null" gives empty text.
     */
    public static String getKeyValueAutoLang(String key, Map<String, String> map) {
        String value = "";

        SettingManager.LanguageType language = SettingManager.getInstance().getSharePrefLang();

        if (language == SettingManager.LanguageType.ENG) {
            value = map.get(key + "_en");
        } else if(language == SettingManager.LanguageType.TC){
            value = map.get(key + "_zh");
        }

        if (value == null || value.equals("null")) {
            value = "";
        }

        Debug.log("getKeyValueAutoLang: " + value);

        return value;
    }

    /**
     * Never returns null: a missing key or the text "null" gives empty text.
     */
    public static String getKeyValue(String key, Map<String, String> map) {
        String value = map.get(key);

        if (value == null || value.equals("null")) {
            value = "";
        }

        Debug.log("getKeyValue: " + value);

        return value;
    }

    /**
     * Single-object form of getJsonMap, except any failure reading a key is caught and logged, so
     * it does not throw.
     */
    public static Map<String, String> getSingleJsonMap(String[] indexs, JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();

        for (String index : indexs) {
            try {
                map.put(index, object.getString(index));

            } catch (Exception ex) {
                Debug.log("Index not found: " + index);
            }
        }

        return map;
    }

    public static String getWebviewFullHtml(String text, int color) {
        // drop the alpha byte of the ARGB color
        String hex = Integer.toHexString(color);
        // Example: 0xFF336699 gives "ff336699", then "#336699".
        String subHex = hex.substring(2);
        String newHex = "#" + subHex;
        return getWebviewFullHtmlPrivate(text, newHex);
    }

    public static String getWebviewFullHtml(String text) {
        return getWebviewFullHtmlPrivate(text, "#FFFFFF");
    }

    /**
     * Inserts the caller's HTML unchanged into a page whose CSS forces one pixel size on every
     * element: 17 for SMALL, 21 for MEDIUM, 25 for LARGE. The format-detection tags ask the
     * renderer not to auto-link emails, phone numbers and addresses.
     */
    private static String getWebviewFullHtmlPrivate(String text, String color) {
        SettingManager.FontSizeType type = SettingManager.getInstance().getCurrentFontSizeType();
        int fontSize = 17;

        switch(type) {
            case MEDIUM: fontSize += 4; break;
            case LARGE: fontSize += 8; break;
        }

        Debug.log("fontSize: " + fontSize + ", color: " + color);

        String src = "" +
                "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta name=\"format-detection\" content=\"email=no\" />" +
                "<meta name=\"format-detection\" content=\"telephone=no\" />" +
                "<meta name=\"format-detection\" content=\"address=no\" />" +
                "<style>" +
                "table{width:100%!important;margin-left:-15px!important;margin-right:-15px!important;overflow:hidden!important;}" +
                "div,p{overflow:hidden;text-overflow: ellipsis;}" +
                "pre{white-space:normal;}" +
                " * { font-size: " + fontSize + "px !IMPORTANT; }" +
                "</style>" +
                "</head>" +
                "<body style=\"margin:0px;padding:15px; background:" + color + ";\">" +
                        text +
                "</body>" +
                "</html>" +
                "";

        return src;
    }

    /**
     * Tag views use a smaller scale: SMALL 5, MEDIUM 7, LARGE 9.
     */
    public static int getTagViewFontSize() {
        SettingManager.FontSizeType type = SettingManager.getInstance().getCurrentFontSizeType();

        int fontSize = 7;
        switch(type) {
            case SMALL: fontSize = 5; break;
            case MEDIUM: fontSize = 7; break;
            case LARGE: fontSize = 9; break;
        }

        return fontSize;
    }

    /**
     * The link handler is installed before loading, with the view's own context for starting
     * activities, and APP_SCHEME is the base so relative links carry that prefix.
     */
    public static void setWebviewContent(WebView wv, String src) {
        wv.setWebViewClient(new MyWebViewClient(wv.getContext()));

        String mimeType = "text/html";
        String encoding = "UTF-8";
        wv.loadDataWithBaseURL(APP_SCHEME, src, mimeType, encoding, null);
    }

    private static class MyWebViewClient extends WebViewClient {

        Context context;

        public MyWebViewClient(Context ctx) {
            super();
            context = ctx;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debug.log("shouldOverrideUrlLoading: " + url);
            url = url.replace(APP_SCHEME, "");

            Intent intent = null;

            if (Patterns.WEB_URL.matcher(url).matches()) {
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;

                Debug.log("Link is validate: " + url);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            if (intent != null)
                context.startActivity(intent);

            return true;
        }
    }

    /**
     * Only the not-found exception maps to false.
     */
    public static  boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package with no launch intent is skipped without error.
     */
    public static void openApp(String packagename, Context context) {
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(packagename);
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Keeps only ASCII letters, digits and Han characters: "A-12 診所!" gives "A12診所".
     */
    public static String getPureAlphaNumeric(String value) {
        return value.replaceAll("[^A-Za-z0-9\\p{sc=Han}]", "");
    }

    /**
     * Returns quietly when the activity is null, no view has focus, or that view has no window
     * token.
     */
    public static void hideSoftKeyboard(Activity act) {
        if(act==null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = act.getCurrentFocus();
        if (view == null) {
            return;
        }

        IBinder binder = view.getWindowToken();

        if (binder == null) {
            return;
        }

        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * Walks the tree from the given root depth first; each non-EditText view gets a listener that
     * hides the keyboard and returns false so the touch is still handled normally. This replaces
     * any touch listener already set on those views, and views added later get none.
     */
    public static void setupHideKeyboardListener(View view, final Activity act)
    {
        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(act);
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupHideKeyboardListener(innerView, act);
            }
        }
    }
}
