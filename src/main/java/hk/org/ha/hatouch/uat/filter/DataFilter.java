/*
 * Holds downloaded content in one process-wide in-memory cache: the news feed and banner,
 * read-news IDs, settings entries, the app list, useful phone numbers grouped by page and
 * district, fee information, and waiting times. Callers fill a section through the add or set
 * methods, usually after emptying it with the matching reset or clear method. Readers get back the
 * stored list objects themselves, so every caller shares and can change the same lists.
 * onSaveInstanceState and onCreate copy every list into and out of a Bundle under fixed keys. The
 * read-news list is also written through SettingManager on each change.
 */
package hk.org.ha.hatouch.uat.filter;

import android.os.Bundle;

import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataFilter {
    /**
     * These page codes select one of the five useful-number groups in getUsefulDatas,
     * getUsefulDatasAllDistricts, resetUsefulNumberList and addToUseful. The first four groups are
     * split by district; the last is a single flat list.
     */
    public static final int PAGE_ACCIDENT_AND_EMERGENCY = 0;
    public static final int PAGE_CHINESE_MEDICINE_CLINICS = 1;
    public static final int PAGE_GENERAL_OUTPATIENT_CINICS = 2;
    public static final int PAGE_HOSPITALS_AND_INSTITUTIONS = 3;
    public static final int PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE = 4;
    private ArrayList<Map<String, String>> sideMenu;

    private ArrayList<Map<String, String>> newsFeed = new ArrayList<>();
    private ArrayList<Map<String, String>> newsBanner = new ArrayList<>();
    /**
     * This is filled from SettingManager's stored list when the singleton is built, on first
     * access to DataFilter, so SettingManager.getInstance() is called at that point.
     */
    private ArrayList<String> readedNews = SettingManager.getInstance().getShareReadedNews();
    private ArrayList<Map<String, String>> settingInfo = new ArrayList<>();

    private ArrayList<Map<String, String>> haApps = new ArrayList<>();

    /**
     * Each of these holds one inner list per district, indexed by district position. usefulHA has
     * no district split.
     */
    private ArrayList<ArrayList<Map<String, String>>> usefulAE = new ArrayList<>();
    private ArrayList<ArrayList<Map<String, String>>> usefulChim = new ArrayList<>();
    private ArrayList<ArrayList<Map<String, String>>> usefulGen = new ArrayList<>();
    private ArrayList<Map<String, String>> usefulHA = new ArrayList<>();
    private ArrayList<ArrayList<Map<String, String>>> usefulHI = new ArrayList<>();

    /**
     * District header entries for the four grouped pages. The switches below select them by
     * request path string rather than by page code.
     */
    private ArrayList<Map<String, String>> usefulAeDistricts = new ArrayList<>();
    private ArrayList<Map<String, String>> usefulChimDistricts = new ArrayList<>();
    private ArrayList<Map<String, String>> usefulGenDistricts = new ArrayList<>();
    private ArrayList<Map<String, String>> usefulHiDistricts = new ArrayList<>();

    private ArrayList<Map<String, String>> feeInfo = new ArrayList<>();
    private ArrayList<Map<String, String>> feeNotes = new ArrayList<>();
    /**
     * feeDetailsIds and feeDetails are parallel lists: the detail list at position i belongs to
     * the fee ID at position i. Both must be appended and reset together.
     */
    private ArrayList<Integer> feeDetailsIds = new ArrayList<>();
    private ArrayList<ArrayList<Map<String, String>>> feeDetails = new ArrayList<>();

    private ArrayList<Map<String, String>> waitingTime = new ArrayList<>();
    private ArrayList<Map<String, String>> waitingTimeSurgery = new ArrayList<>();
    private ArrayList<Map<String, String>> specialist = new ArrayList<>();

    /**
     * An eager singleton: every caller shares this one instance and its lists.
     */
    private static DataFilter ourInstance = new DataFilter();

    public static DataFilter getInstance() {
        return ourInstance;
    }

    private DataFilter() {
    }

    /**
     * Restores every list from the Bundle written by onSaveInstanceState. With a null Bundle the
     * current contents stay as they are. If a key is missing, getSerializable returns null and
     * that field becomes null, so the Bundle must come from onSaveInstanceState. The casts are
     * unchecked.
     */
    public void onCreate(Bundle savedInstanceState) {
        Debug.log("DataFilter onCreate");
        if (savedInstanceState == null) {
            Debug.log("DataFilter: no savedInstanceState");
            return;
        } else {
            Debug.log("DataFilter: savedInstanceState set");
            newsFeed = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("newsFeed");
            newsBanner = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("newsBanner");
            readedNews = (ArrayList<String>) savedInstanceState.getSerializable("readedNews");
            settingInfo = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("settingInfo");
            haApps = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("haApps");

            usefulAE = (ArrayList<ArrayList<Map<String, String>>>) savedInstanceState.getSerializable("usefulAE");
            usefulChim = (ArrayList<ArrayList<Map<String, String>>>) savedInstanceState.getSerializable("usefulChim");
            usefulGen = (ArrayList<ArrayList<Map<String, String>>>) savedInstanceState.getSerializable("usefulGen");
            usefulHA = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("usefulHA");
            usefulHI = (ArrayList<ArrayList<Map<String, String>>>) savedInstanceState.getSerializable("usefulHI");

            usefulAeDistricts = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("usefulAeDistricts");
            usefulChimDistricts = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("usefulChimDistricts");
            usefulGenDistricts = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("usefulGenDistricts");
            usefulHiDistricts = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("usefulHiDistricts");

            feeInfo = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("feeInfo");
            feeNotes = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("feeNotes");
            feeDetailsIds = (ArrayList<Integer>) savedInstanceState.getSerializable("feeDetailsIds");
            feeDetails = (ArrayList<ArrayList<Map<String, String>>>) savedInstanceState.getSerializable("feeDetails");

            waitingTime = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("waitingTime");
            waitingTimeSurgery = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("waitingTimeSurgery");
            specialist = (ArrayList<Map<String, String>>) savedInstanceState.getSerializable("specialist");

        }
    }

    /**
     * Writes each list under the keys onCreate reads and returns the same Bundle object, which
     * must be non-null.
     */
    public Bundle onSaveInstanceState(Bundle savedInstanceState) {
        Debug.log("DataFilter onSaveInsanceState");
        savedInstanceState.putSerializable("newsFeed", newsFeed);
        savedInstanceState.putSerializable("newsBanner", newsBanner);
        savedInstanceState.putSerializable("readedNews", readedNews);
        savedInstanceState.putSerializable("settingInfo", settingInfo);
        savedInstanceState.putSerializable("haApps", haApps);

        savedInstanceState.putSerializable("usefulAE", usefulAE);
        savedInstanceState.putSerializable("usefulChim", usefulChim);
        savedInstanceState.putSerializable("usefulGen", usefulGen);
        savedInstanceState.putSerializable("usefulHA", usefulHA);
        savedInstanceState.putSerializable("usefulHI", usefulHI);

        savedInstanceState.putSerializable("usefulAeDistricts", usefulAeDistricts);
        savedInstanceState.putSerializable("usefulChimDistricts", usefulChimDistricts);
        savedInstanceState.putSerializable("usefulGenDistricts", usefulGenDistricts);
        savedInstanceState.putSerializable("usefulHiDistricts", usefulHiDistricts);

        savedInstanceState.putSerializable("feeInfo", feeInfo);
        savedInstanceState.putSerializable("feeNotes", feeNotes);
        savedInstanceState.putSerializable("feeDetailsIds", feeDetailsIds);
        savedInstanceState.putSerializable("feeDetails", feeDetails);

        savedInstanceState.putSerializable("waitingTime", waitingTime);
        savedInstanceState.putSerializable("waitingTimeSurgery", waitingTimeSurgery);
        savedInstanceState.putSerializable("specialist", specialist);

        return savedInstanceState;
    }

    /**
     * Assigns fresh lists rather than clearing the old ones, so lists obtained earlier through the
     * getters keep their old items.
     */
    public void resetNewsFeed() {
        newsFeed = new ArrayList<>();
        newsBanner = new ArrayList<>();
    }

    public void addToNewsFeed(Map<String, String> item) {
        newsFeed.add(item);
    }

    public ArrayList<Map<String, String>> getNewsFeed() {
        return newsFeed;
    }

    public void addToNewsBanner(Map<String, String> item) {
        newsBanner.add(item);
    }

    public ArrayList<Map<String, String>> getNewsBanner() {
        return newsBanner;
    }

    /**
     * Duplicates are ignored. Each new ID causes the whole list to be written back through
     * SettingManager, so the read state is kept outside this cache too.
     */
    public void addToReadedNews(String newsId) {
        Debug.log("addToReadedNews: " + newsId);
        if (!readedNews.contains(newsId)) {
            this.readedNews.add(newsId);
            SettingManager.getInstance().setShareReadedNews(readedNews);
        }
    }

    public ArrayList<String> getReadedNews() {
        return readedNews;
    }

    /**
     * Returns a new list of each feed item's "news_id" in feed order; an item without that key
     * contributes null.
     */
    public ArrayList<String> getNewsFeedIds() {
        ArrayList<String> tmpList = new ArrayList<>();
        for (Map<String, String> tmpMap : newsFeed) {
            tmpList.add(tmpMap.get("news_id"));
        }
        return tmpList;
    }

    public ArrayList<Map<String, String>> getSettingInfo() {
        return settingInfo;
    }

    public void addToSettingInfo(Map<String, String> settingInfo) {
        this.settingInfo.add(settingInfo);
    }

    public ArrayList<Map<String, String>> getHaApps() {
        return haApps;
    }

    public void addToHaApps(Map<String, String> app) {
        this.haApps.add(app);
    }

    /**
     * Clears in place, unlike the field-replacing resets here, so lists previously returned by
     * getHaApps become empty as well.
     */
    public void resetHaApps() {
        this.haApps.clear();
    }

    public void resetSetting() {
        this.settingInfo = new ArrayList<>();
    }

    public ArrayList<ArrayList<Map<String, String>>> getUsefulAE() {
        return usefulAE;
    }

    /**
     * Maps a request path to its district header list. An unknown path returns a new empty list
     * that is not stored, so adding to it does not change the cache.
     */
    public ArrayList<Map<String, String>> getUsefulDistrict(String type) {
        switch (type) {
            case "useful_number/ae_region.aspx":
                return usefulAeDistricts;
            case "useful_number/chim.aspx":
                return usefulChimDistricts;
            case "useful_number/gen.aspx":
                return usefulGenDistricts;
            case "useful_number/hi_region.aspx":
                return usefulHiDistricts;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Returns the same list as getUsefulAE.
     */
    public ArrayList<ArrayList<Map<String, String>>> getUsefulAe() {
        return usefulAE;
    }

    public ArrayList<ArrayList<Map<String, String>>> getUsefulChim() {
        return usefulChim;
    }

    public ArrayList<ArrayList<Map<String, String>>> getUsefulGen() {
        return usefulGen;
    }

    public ArrayList<ArrayList<Map<String, String>>> getUsefulHi() {
        return usefulHI;
    }


    /**
     * Unknown paths are ignored without any message.
     */
    public void addToUsefulDistrict(String type, Map<String, String> item) {
        switch (type) {
            case "useful_number/ae_region.aspx":
                usefulAeDistricts.add(item);
                break;
            case "useful_number/chim.aspx":
                usefulChimDistricts.add(item);
                break;
            case "useful_number/gen.aspx":
                usefulGenDistricts.add(item);
                break;
            case "useful_number/hi_region.aspx":
                usefulHiDistricts.add(item);
                break;
        }
    }

    /**
     * Clears in place, so earlier references also see an empty list. Only the district headers are
     * cleared, not the per-district entries in usefulAE and the other grouped lists.
     */
    public void clearUserfulDistrict(String type) {

        switch (type) {
            case "useful_number/ae_region.aspx":
                usefulAeDistricts.clear();
                break;
            case "useful_number/chim.aspx":
                usefulChimDistricts.clear();
                break;
            case "useful_number/gen.aspx":
                usefulGenDistricts.clear();
                break;
            case "useful_number/hi_region.aspx":
                usefulHiDistricts.clear();
                break;
        }
    }

    /**
     * Appends an entry to one district's inner list, creating that list when districtIndex equals
     * the current size. At most one inner list is added per call, so each index may be at most one
     * past the last stored district. With two districts stored, index 2 creates the third list,
     * but index 4 adds one list and then fails at get(4) with IndexOutOfBoundsException.
     */
    public void addToUsefulWithDistrict(String type, int districtIndex, Map<String, String> item) {
        switch (type) {
            case "useful_number/ae_region.aspx":
                if (usefulAE.size() <= districtIndex) {
                    usefulAE.add(new ArrayList<Map<String, String>>());
                }
                usefulAE.get(districtIndex).add(item);
                break;
            case "useful_number/chim.aspx":
                if (usefulChim.size() <= districtIndex) {
                    usefulChim.add(new ArrayList<Map<String, String>>());
                }
                usefulChim.get(districtIndex).add(item);
                break;
            case "useful_number/gen.aspx":
                if (usefulGen.size() <= districtIndex) {
                    usefulGen.add(new ArrayList<Map<String, String>>());
                }
                usefulGen.get(districtIndex).add(item);
                break;
            case "useful_number/hi_region.aspx":
                if (usefulHI.size() <= districtIndex) {
                    usefulHI.add(new ArrayList<Map<String, String>>());
                }
                usefulHI.get(districtIndex).add(item);
                break;
        }
    }

    /**
     * Returns the same district header lists as getUsefulDistrict, not the per-district entries.
     */
    public ArrayList<Map<String, String>> getUsefulWithDistrict(String type) {
        switch (type) {
            case "useful_number/ae_region.aspx":
                return usefulAeDistricts;
            case "useful_number/chim.aspx":
                return usefulChimDistricts;
            case "useful_number/gen.aspx":
                return usefulGenDistricts;
            case "useful_number/hi_region.aspx":
                return usefulHiDistricts;
            default:
                return new ArrayList<>();
        }
    }

    public ArrayList<Map<String, String>> getUsefulHA() {
        return usefulHA;
    }

    /**
     * districtIndex must be below the number of stored districts for the page, or get throws
     * IndexOutOfBoundsException. For the head office page districtIndex is ignored, and an unknown
     * page gives a new empty list that is not stored.
     */
    public ArrayList<Map<String, String>> getUsefulDatas(int page, int districtIndex) {
        switch (page) {
            case PAGE_ACCIDENT_AND_EMERGENCY:
                return usefulAE.get(districtIndex);
            case PAGE_CHINESE_MEDICINE_CLINICS:
                return usefulChim.get(districtIndex);
            case PAGE_GENERAL_OUTPATIENT_CINICS:
                return usefulGen.get(districtIndex);
            case PAGE_HOSPITALS_AND_INSTITUTIONS:
                return usefulHI.get(districtIndex);
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                return usefulHA;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Concatenates the district lists, in district order, into a new list. For the head office
     * page the stored list itself is returned, so changes to the result alter the cache.
     */
    public ArrayList<Map<String, String>> getUsefulDatasAllDistricts(int page) {
        ArrayList<Map<String, String>> list = new ArrayList<>();

        switch (page) {
            case PAGE_ACCIDENT_AND_EMERGENCY:
                for (ArrayList<Map<String, String>> array : usefulAE) {
                    list.addAll(array);
                }
                return list;
            case PAGE_CHINESE_MEDICINE_CLINICS:
                for (ArrayList<Map<String, String>> array : usefulChim) {
                    list.addAll(array);
                }

                return list;
            case PAGE_GENERAL_OUTPATIENT_CINICS:
                for (ArrayList<Map<String, String>> array : usefulGen) {
                    list.addAll(array);
                }
                return list;
            case PAGE_HOSPITALS_AND_INSTITUTIONS:
                for (ArrayList<Map<String, String>> array : usefulHI) {
                    list.addAll(array);
                }
                return list;
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                return usefulHA;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Builds a combined list in the order A&E, Chinese medicine, general outpatient, hospitals,
     * then head office, taking only districts 0 to 2 of each grouped page. For example, with four
     * A&E districts, the entries at index 3 are not included.
     */
    public ArrayList<Map<String, String>> getAllUsefulDatas() {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if (usefulAE.size() > 0) {
            result.addAll(usefulAE.get(0));
        }
        if (usefulAE.size() > 1) {
            result.addAll(usefulAE.get(1));
        }
        if (usefulAE.size() > 2) {
            result.addAll(usefulAE.get(2));
        }
        if (usefulChim.size() > 0) {
            result.addAll(usefulChim.get(0));
        }
        if (usefulChim.size() > 1) {
            result.addAll(usefulChim.get(1));
        }
        if (usefulChim.size() > 2) {
            result.addAll(usefulChim.get(2));
        }
        if (usefulGen.size() > 0) {
            result.addAll(usefulGen.get(0));
        }
        if (usefulGen.size() > 1) {
            result.addAll(usefulGen.get(1));
        }
        if (usefulGen.size() > 2) {
            result.addAll(usefulGen.get(2));
        }
        if (usefulHI.size() > 0) {
            result.addAll(usefulHI.get(0));
        }
        if (usefulHI.size() > 1) {
            result.addAll(usefulHI.get(1));
        }
        if (usefulHI.size() > 2) {
            result.addAll(usefulHI.get(2));
        }
        result.addAll(usefulHA);

        return result;
    }

    /**
     * Replaces both the district headers and the per-district entries of one page with new lists;
     * an unknown code does nothing.
     */
    public void resetUsefulNumberList(int tabPage) {
        switch (tabPage) {
            case PAGE_ACCIDENT_AND_EMERGENCY:
                usefulAeDistricts = new ArrayList<>();
                usefulAE = new ArrayList<>();
                break;
            case PAGE_CHINESE_MEDICINE_CLINICS:
                usefulChimDistricts = new ArrayList<>();
                usefulChim = new ArrayList<>();
                break;
            case PAGE_GENERAL_OUTPATIENT_CINICS:
                usefulGenDistricts = new ArrayList<>();
                usefulGen = new ArrayList<>();
                break;
            case PAGE_HOSPITALS_AND_INSTITUTIONS:
                usefulHiDistricts = new ArrayList<>();
                usefulHI = new ArrayList<>();
                break;
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                usefulHA = new ArrayList<>();
                break;
        }

    }

    /**
     * Same lookup and index rules as getUsefulDatas.
     */
    private ArrayList<Map<String, String>> getUsefulDatasPrivate(int page, int districtIndex) {
        switch (page) {
            case PAGE_ACCIDENT_AND_EMERGENCY:
                return usefulAE.get(districtIndex);
            case PAGE_CHINESE_MEDICINE_CLINICS:
                return usefulChim.get(districtIndex);
            case PAGE_GENERAL_OUTPATIENT_CINICS:
                return usefulGen.get(districtIndex);
            case PAGE_HOSPITALS_AND_INSTITUTIONS:
                return usefulHI.get(districtIndex);
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                return usefulHA;
            default:
                return new ArrayList<>();
        }
    }


    /**
     * Only the head office page is handled here; items for any other page code are dropped. The
     * district pages are filled through addToUsefulWithDistrict instead.
     */
    public void addToUseful(int page, Map<String, String> item) {
        switch (page) {
            case PAGE_HOSPITAL_AUTHORITY_HEAD_OFFICE:
                usefulHA.add(item);
                break;
        }
    }

    public ArrayList<Map<String, String>> getFeeInfo() {
        return feeInfo;
    }

    /**
     * A linear search by "id". Every stored entry needs an "id" value, or equals throws
     * NullPointerException. No match gives a new empty map rather than null.
     */
    public Map<String, String> getFeeInfo(String feeName) {
        for (Map<String, String> tmpMap : feeInfo) {
            if (tmpMap.get("id").equals(feeName)) return tmpMap;
        }
        return new HashMap<>();
    }

    /**
     * Same search and missing-key rules as getFeeInfo(String), over the notes list.
     */
    public Map<String, String> getFeeNotes(String feeName) {
        for (Map<String, String> tmpMap : feeNotes) {
            if (tmpMap.get("id").equals(feeName)) return tmpMap;
        }
        return new HashMap<>();
    }

    public ArrayList<Map<String, String>> getFeeNotes() {
        return feeNotes;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setFeeInfo(ArrayList<Map<String, String>> feeInfo) {
        this.feeInfo = feeInfo;
    }

    public void setFeeNotes(ArrayList<Map<String, String>> feeNotes) {
        this.feeNotes = feeNotes;
    }

    /**
     * Finds the fee ID's position in feeDetailsIds and returns the detail list at the same
     * position in feeDetails. The int is boxed, so indexOf compares by value. An unknown ID gives
     * a new empty list, and if an ID was added twice, the first entry wins.
     */
    public ArrayList<Map<String, String>> getFeeDetails(int id) {
        int idIndex = feeDetailsIds.indexOf(id);
        if (idIndex >= 0) {
            return feeDetails.get(idIndex);
        }
        return new ArrayList<>();
    }

    /**
     * If the parallel lists already differ in size, this only logs it and then appends the pair
     * anyway. No check is made for duplicate IDs.
     */
    public void setFeeDetails(ArrayList<Map<String, String>> details, int feeId) {
        if (feeDetailsIds.size() != feeDetails.size()) {
            Debug.log("MAYDAY: setFeeDetails() incorrect pair size: " + feeDetailsIds.size() + ", " + feeDetails.size());
        }
        this.feeDetailsIds.add(feeId);
        this.feeDetails.add(details);
    }

    /**
     * Resets all four fee lists together, which keeps the ID and detail lists paired.
     */
    public void resetFee() {
        feeInfo = new ArrayList<>();
        feeNotes = new ArrayList<>();
        feeDetails = new ArrayList<>();
        feeDetailsIds = new ArrayList<>();
    }

    public ArrayList<Map<String, String>> getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(ArrayList<Map<String, String>> waiting) {
        waitingTime = waiting;
    }


    /**
     * Compares against the decimal string form of id: 12 matches an entry whose "id" is "12".
     * Every entry needs an "id" value.
     */
    public Map<String, String> getWaitingTimeSurgery(int id) {
        for (Map<String, String> tmpMap : waitingTimeSurgery) {
            if (tmpMap.get("id").equals(id + "")) return tmpMap;
        }
        return new HashMap<>();
    }

    /**
     * Replaces the first entry with the same "id" by removing it and appending the new map, so a
     * replaced item moves to the end; without a match the map is simply appended. The new map's
     * own "id" is not checked against surgeryId, so a map whose "id" differs will not be found
     * later by that ID.
     */
    public void addToWaitingTimeSergery(Map<String, String> waiting, int surgeryId) {
        int oldSize = waitingTimeSurgery.size();
        for (int index = 0; index < oldSize; index++) {
            if (waitingTimeSurgery.get(index).get("id").equals(surgeryId + "")) {
                waitingTimeSurgery.remove(index);
                waitingTimeSurgery.add(waiting);
                return;
            }
        }
        waitingTimeSurgery.add(waiting);
    }

    /**
     * Same replace-or-append rule, keyed on the decimal form of id, as addToWaitingTimeSergery.
     */
    public void addToSpecialist(Map<String, String> tmp, int id) {
        int oldSize = specialist.size();
        for (int index = 0; index < oldSize; index++) {
            if (specialist.get(index).get("id").equals(id + "")) {
                specialist.remove(index);
                specialist.add(tmp);
                return;
            }
        }
        specialist.add(tmp);
    }

    public Map<String, String> getSpecialist(int id) {
        for (Map<String, String> tmpMap : specialist) {
            if (tmpMap.get("id").equals(id + "")) return tmpMap;
        }
        return new HashMap<>();
    }

    /**
     * Replaces all three waiting-time lists, so references obtained earlier keep their old
     * contents.
     */
    public void resetWaitingTime() {
        waitingTime = new ArrayList<>();
        waitingTimeSurgery = new ArrayList<>();
        specialist = new ArrayList<>();
    }
}
