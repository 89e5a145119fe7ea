/*
 * Keeps the language and font-size choices, notification and first-run flags and read-news ids in
 * one private SharedPreferences file. newInstance(context) must run first: it gives the shared
 * object its context and runs init, which loads both choices into fields and applies the language
 * to the app's resources; without a context every storage method would hit a null context. Both
 * choices are stored as enum ordinals, and every write is committed at once.
 */
package hk.org.ha.hatouch.uat.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Locale;

public class SettingManager {
    /**
     * Lazily created under the class lock by getInstance; newInstance fills it in.
     */
    public static SettingManager sharedManager;
    public static SettingManager getInstance() {
        synchronized (SettingManager.class) {
            if (sharedManager == null) {
                sharedManager = new SettingManager();
            }
            return sharedManager;
        }

    }
    public enum LanguageType { ENG, TC }
    public enum FontSizeType {SMALL, MEDIUM, LARGE}


    public static final String PREFS_NAME = "HA_PREFS";
    public static final String PREFS_LANGUAGE = "PREFS_LANGUAGE";
    public static final String PREFS_FONT_SIZE = "PREFS_FONT_SIZE";
    public static final String PREFS_READED_NEWS = "PREFS_READED_NEWSSSS";
    public static final String PREFS_SETTING_PUSHING = "PREFS_SETTING_PUSHING";
    public static final String PREFS_SETTING_RINGTONE = "PREFS_SETTING_RINGTONE";
    public static final String PREFS_SETTING_VIBRATION = "PREFS_SETTING_VIBRATION";
    public static final String PREFS_FIRST_RUN = "PREFS_FIRST_RUN";
    /**
     * -1 matches no ordinal, so it marks that no language was saved and sends getSharePrefLang to
     * the device locale.
     */
    private final int DEFAULT_LANGUAGE_INDEX = -1;
    /**
     * Used when no font size was saved.
     */
    private final int DEFAULT_FONTSIZE_INDEX = FontSizeType.MEDIUM.ordinal();

    public Context context;
    /**
     * Indexed by LanguageType ordinal and filled by init, so changeLanguage needs init to have
     * run.
     */
    public static Locale[] locates;
    public static final int kLocaleCount = 2;
    public LanguageType currentLanguage;
    /**
     * Both fields are set by init and kept in step by changeLanguage and setFontSize.
     */
    public FontSizeType currentFontSize;

    public SettingManager() { }

    public FontSizeType getCurrentFontSizeType() {
        return currentFontSize;
    }

    /**
     * Returns the one shared object; a later call swaps its context and reloads everything from
     * storage.
     */
    public static SettingManager newInstance(Context ctx) {
        SettingManager.getInstance();
        sharedManager.context = ctx;
        sharedManager.init();
        return sharedManager;
    }

    /**
     * Ends by calling changeLanguage, which also saves the language, so after the first run a
     * choice taken from the device locale is stored and later device locale changes no longer
     * affect it.
     */
    public void init() {
        // index order must match the LanguageType ordinals
        locates = new Locale[kLocaleCount];
        locates[0]=Locale.ENGLISH;
        locates[1]=Locale.TRADITIONAL_CHINESE;

        // load the language preference which saved in sharedpreference
        currentLanguage = getSharePrefLang();
        currentFontSize = getSharePrefFontSize();

         // apply the saved language
        changeLanguage(currentLanguage);
    }

    /**
     * Changes the field and the stored ordinal together, so getCurrentFontSizeType and a later
     * init agree.
     */
    public void setFontSize (FontSizeType type) {
        currentFontSize = type;
        setPrefsInt(PREFS_FONT_SIZE, currentFontSize.ordinal());
    }

    /**
     * With nothing saved the default gives MEDIUM; any saved number other than the LARGE or MEDIUM
     * ordinal reads as SMALL.
     */
    private FontSizeType getSharePrefFontSize() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int index = settings.getInt(PREFS_FONT_SIZE, DEFAULT_FONTSIZE_INDEX);

        FontSizeType type;

        if(FontSizeType.LARGE.ordinal() == index) {
            type = FontSizeType.LARGE;
        } else if(FontSizeType.MEDIUM.ordinal() == index) {
            type = FontSizeType.MEDIUM;
        } else { // FontSizeType.SMALL.ordinal() == index
            type = FontSizeType.SMALL;
        }

        return type;
    }


    /**
     * Sets the locale in the app resources' configuration, so resources loaded afterwards use the
     * new language, then saves its ordinal.
     */
    public void changeLanguage(LanguageType type) {
        currentLanguage = type;

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        config.locale = SettingManager.locates[currentLanguage.ordinal()];
        res.updateConfiguration(config, dm);

        setPrefsInt(PREFS_LANGUAGE, currentLanguage.ordinal());
    }

    /**
     * Reads storage on every call instead of using currentLanguage. With nothing saved, a device
     * language containing "zh" or "#Hant" gives TC and any other ENG; a saved 0 gives ENG and any
     * other saved number TC.
     */
    public LanguageType getSharePrefLang() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int index = settings.getInt(PREFS_LANGUAGE, DEFAULT_LANGUAGE_INDEX);

        LanguageType type;

        if(DEFAULT_LANGUAGE_INDEX == index) {
            // get the phone language, if not matched this two languages, using local english
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if(language.contains("zh") || language.contains("#Hant")) {
                type = LanguageType.TC;
            } else {
                type = LanguageType.ENG;
            }
        } else {
            if(index == 0) {
                type = LanguageType.ENG;
            } else {
                type = LanguageType.TC;
            }
        }

        return type;
    }

    /**
     * Gives "zh" for TC and "en" otherwise.
     */
    public String getLangCode() {
        LanguageType type = getSharePrefLang();

        String langCode = "en";
        if (LanguageType.TC == type) {
            langCode = "zh";
        }

        return langCode;
    }

    /**
     * Same choice as getLangCode, as a Locale.
     */
    public Locale getSharePrefLangLocal() {
        LanguageType type = getSharePrefLang();

        Locale lang = Locale.ENGLISH;
        if (LanguageType.TC == type) {
            lang = Locale.TRADITIONAL_CHINESE;
        }

        return lang;
    }

    /**
     * Splits the stored text on commas: "12,15" gives [12, 15], and an empty or missing value
     * gives an empty list. Ids must not contain commas, since that is the separator.
     */
    public ArrayList<String> getShareReadedNews() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String data = settings.getString(PREFS_READED_NEWS, "");
        Debug.log("data: " + data);
        ArrayList<String> readedNews = new ArrayList<String>();

        if(!data.equals("")) {
            String[] items = data.split(",");
            for (String id : items) {
                readedNews.add(id);
            }
        }

        return readedNews;
    }

    public void setShareReadedNews(ArrayList<String> newsIds) {
        String combinedNews = "";

        // Example: ["12","15"] builds ",12,15" and is stored as "12,15". An empty list stores "".
        for (String item : newsIds) {
            combinedNews += "," + item;
        }

        // strip the leading comma
        if (!combinedNews.isEmpty()) {
            combinedNews = combinedNews.substring(1);
        }

        Debug.log("setShareReadedNews: " + combinedNews);

        setPrefsString(PREFS_READED_NEWS, combinedNews);
    }

    public void setIsPushing(boolean val) {
        setPrefsBoolean(SettingManager.PREFS_SETTING_PUSHING, val);
    }

    /**
     * This flag and the ringtone, vibration and first-run flags read true until a value is saved.
     */
    public boolean isPushing() {
        return getPrefsBoolean(SettingManager.PREFS_SETTING_PUSHING, true);
    }

    public void setIsRingtone(boolean val) {
        setPrefsBoolean(SettingManager.PREFS_SETTING_RINGTONE, val);
    }

    public boolean isRingtone() {
        return getPrefsBoolean(SettingManager.PREFS_SETTING_RINGTONE, true);
    }

    public void setIsVibrate(boolean val) {
        setPrefsBoolean(SettingManager.PREFS_SETTING_VIBRATION, val);
    }

    public boolean isVibrate() {
        return getPrefsBoolean(SettingManager.PREFS_SETTING_VIBRATION, true);
    }

    public boolean isFirstRun() {
        return getPrefsBoolean(SettingManager.PREFS_FIRST_RUN, true);
    }

    public void setIsFirstRun(boolean val) {
        setPrefsBoolean(SettingManager.PREFS_FIRST_RUN, val);
    }


    private String getPrefsString(String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    private int getPrefsInt(String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /**
     * Each write reopens the same named file and commits synchronously; the commit's success
     * result is ignored.
     */
    private void setPrefsInt(String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void setPrefsString(String key, String value) {
        Debug.log("setPrefsString: " + value);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void setPrefsBoolean(String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getPrefsBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }
}
