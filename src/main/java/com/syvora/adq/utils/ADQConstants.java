/*
 * Holds the app's fixed values: request codes, storage paths, hidden file names, integer type
 * codes grouped by feature, key names for passing data, search URL prefixes and quick bar ids. The
 * class has no state beyond these constants. Only the two storage path fields call into
 * Environment, and they do so once, when the class is first initialized.
 */
package com.syvora.adq.utils;

import android.os.Environment;

public final class ADQConstants {

    public final static int REQUEST_BASE_CODE = 191105;

    public final static int REQUEST_ALARM_CODE = 1105;

    /**
     * 首选项 메인 화면 설정
     */
    public static final String ABOUT_HOME = "https://homepage.example";

    /**
     * Root Path
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();
    /**
     * This field and EXTERNAL_STORAGE are static final, so they are read from Environment once at
     * class load. A later change of the storage location is not reflected here.
     */
    public static final String ROOT_ABSOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * This is only a path fragment such as "/Download", taken from
     * Environment.DIRECTORY_DOWNLOADS. It is not joined to any root path here.
     */
    public static final String DEFAULT_CURRENT_PATH = "/" + Environment.DIRECTORY_DOWNLOADS;

    /**
     * User Agent Constants
     */
    public static final int USER_AGENT_MOBILE = 1;
    /**
     * Desktop is derived from the mobile value, so mobile is 1 and desktop is 2. Changing
     * USER_AGENT_MOBILE shifts both.
     */
    public static final int USER_AGENT_DESKTOP = USER_AGENT_MOBILE + 1;

    /**
     * Browser Function Constants
     */
    public static final int SEARCH_GOOGLE = 1;
    /**
     * Each engine id is one more than the one before, giving 1 to 4 in the listed order. Inserting
     * a line in this chain renumbers every later id.
     */
    public static final int SEARCH_YAHOO = SEARCH_GOOGLE + 1;
    public static final int SEARCH_NAVER = SEARCH_YAHOO + 1;
    public static final int SEARCH_BAIDU = SEARCH_NAVER + 1;

    public static final String FILE = "file://";
    public static final String ABOUT_BLANK = "about:blank";

    /**
     * 브라우저 기록
     */
    public static final String BROWSER_SEARCH_FILE = ".recentSearch.txt";
    /**
     * Every history file name starts with a dot, which hides the file from normal listings on
     * Android's Unix-style file system.
     */
    public static final String BROWSER_BOOKMARK_FILE = ".bookmark.txt";
    public static final String BROWSER_TAB_FILE = ".tab.txt";
    public static final String BROWSER_SETTING_FILE = ".browserSetting.txt";
    public static final int BROWSER_TAB_MAX_CNT = 10;

    /**
     * Bookmark, History, Download List Constants
     */
    public static final int TYPE_HISTORY = 1;
    /**
     * History, bookmark and download types run 1, 2, 3 and are distinct only within this group.
     * The edit and setting codes below reuse the same small numbers.
     */
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_DOWNLOAD = 3;

    /**
     * Edit List Change Type
     */
    public static final int TYPE_EDIT_1 = 1;
    public static final int TYPE_EDIT_2 = 2;

    /**
     * Setting Item Number
     */
    public static final int TYPE_SETTING_DISPLAY_MODE = 1;
    public static final int TYPE_SETTING_DOWNLOAD_PATH = 2;
    public static final int TYPE_SETTING_HOMEPAGE = 3;
    public static final int TYPE_SETTING_SEARCH_ENGINE = 4;

    /**
     * Long Tab Menu Type
     */
    public static final int BROWSER_LONG_TAB_TYPE_LINK = 1;
    /**
     * Link is 1 and image is 2, chained the same way as the user agent codes.
     */
    public static final int BROWSER_LONG_TAB_TYPE_IMAGE = BROWSER_LONG_TAB_TYPE_LINK + 1;

    /**
     * Data Communication Key Constants
     */
    public static final String EXTRA_QUICK_BAR_STATUS = "extra_quick_bar_status";
    /**
     * These are status values 0 to 2 paired with the EXTRA_QUICK_BAR_STATUS key. Unlike the groups
     * above, this group starts at 0.
     */
    public static final int EXTRA_QUICK_BAR_ON = 0;
    public static final int EXTRA_QUICK_BAR_OFF = 1;
    public static final int EXTRA_QUICK_BAR_UPDATE = 2;
    /**
     * Each remaining EXTRA key is a string equal to its constant name in lower case.
     */
    public static final String EXTRA_USER_QUICK_BAR_NUMBER = "extra_user_quick_bar_number";
    public static final String EXTRA_START_NUMBER = "extra_start_number";
    public static final String EXTRA_SEARCH_TEXT = "extra_search_text";
    public static final String EXTRA_KEY_DOWN_LOCATION = "extra_key_down_location";
    public static final String EXTRA_TAB_MANAGER_NEW_TAB = "extra_tab_manager_new_tab";

    /**
     * Desktop User Agent
     */
    public static final String DESKTOP_USER_AGENT
            = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/20 Safari/537.17";

    public static final String XADS_PROPERTY_FILE = ".XAdsProperty.txt";
    public static final String SEARCH_KEYWORD = "SEARCH_KEYWORD";

    /**
     * Quick Bar Pop-up
     */
    public static final String QUICKBAR_CHANNEL = "ADQ_QUICKBAR";
    /**
     * Channel id and display name are separate strings; the message channel below follows the same
     * pairing.
     */
    public static final String QUICKBAR_CHANNEL_NAME = "ADQ_QUICKBAR_NAME";

    /**
     * Message
     */
    public static final String QUICKBAR_MSG_CHANNEL = "ADQ_QUICKBAR_MSG";
    public static final String QUICKBAR_MSG_CHANNEL_NAME = "ADQ_QUICKBAR_MSG_NAME";

    /*protocol*/
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Each search prefix ends with an empty query parameter, so search text is appended directly
     * after the equals sign.
     */
    public static final String SEARCH_ENGINE_GOOGLE = "https://www.google.com/search?q=";
    public static final String SEARCH_ENGINE_YAHOO = "https://search.yahoo.com/search?p=";
    public static final String SEARCH_ENGINE_NAVER = "http://m.search.naver.com/search.naver?query=";
    public static final String SEARCH_ENGINE_BAIDU = "https://www.baidu.com/s?wd=";
    /**
     * This holds the same string as ABOUT_HOME, but as a separate constant, so changing one leaves
     * the other unchanged.
     */
    public static final String HOMEPAGE = "https://homepage.example";

    public static final String QUICK_BAR_SETTING_FILE = ".quickBarSettings.txt";
    /**
     * These four request codes differ from one another and from REQUEST_BASE_CODE and
     * REQUEST_ALARM_CODE.
     */
    public final static int REQUEST_CODE_SEARCH = 1010;
    public final static int REQUEST_CODE_BOOKMARK = 1020;
    public final static int REQUEST_CODE_HISTORY = 1021;
    public final static int REQUEST_CODE_TAB_MANAGEMENT = 1030;
    /**
     * ADQSharedPreferences.setQuickBarFlag stores these values, and getQuickBarFlag falls back to
     * FLAG_QUICK_BAR_DEFAULT (0) when none is saved.
     */
    public static final int FLAG_QUICK_BAR_DEFAULT = 0;
    public static final int FLAG_QUICK_BAR_CUSTOM = 1;

    /**
     * 대화창 음영 효과 정도(1-0)
     */
    public static final float DIALOG_DIM_VALUE = 0.6f;

    /**
     * There are five quick bar ids with zero-padded three-digit suffixes, 001 to 005.
     */
    public static final String QUICK_BAR_001 = "quick_001";
    public static final String QUICK_BAR_002 = "quick_002";
    public static final String QUICK_BAR_003 = "quick_003";
    public static final String QUICK_BAR_004 = "quick_004";
    public static final String QUICK_BAR_005 = "quick_005";
}
