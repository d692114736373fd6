/*
 * Runs a tabbed web browser screen that keeps a list of ADQWebView tabs and shows one of them at a
 * time inside mBrowserFrame. The search bar, option drawer, long-press dialog, fullscreen video,
 * downloads, page capture and find-in-page all act on the tab held in mCurrentView. onCreate only
 * builds the layout, and onResume creates the tabs through initialize when none exist, either
 * restoring a saved tab set or opening a keyword or homepage tab. onPause pauses the current tab
 * and closes the history database. onDestroy saves the tab set, applies the exit-clearing settings
 * and then destroys every web view. The bookmark, history, tab-manager and search screens report
 * back through onActivityResult, and the tab list and shown position pass to the tab manager
 * through the ADQWebViewManager singleton.
 */
package com.syvora.adq.browser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookMarkItemObject;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.browser.bookmark.BrowserBookmarkActivity;
import com.syvora.adq.browser.download.BrowserDownloadActivity;
import com.syvora.adq.browser.history.BrowserHistoryActivity;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.search.BrowserRecentlySearchManager;
import com.syvora.adq.browser.search.BrowserSearchActivity;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.tab.BrowserTabItemObject;
import com.syvora.adq.browser.tab.BrowserTabManager;
import com.syvora.adq.browser.tab.BrowserTabManagerActivity;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.browser.utils.BrowserUtils;
import com.syvora.adq.dialog.BrowserCaptureDialog;
import com.syvora.adq.dialog.BrowserLongTabDialog;
import com.syvora.adq.dialog.CommonDialog;
import com.syvora.adq.dialog.ProgressDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFileUtils;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BrowserMainActivity extends FragmentActivity implements BrowserController {
    private LinearLayout mActionBar; // HEADER
    private BrowserSettingObject mBrowSettingObj; // BROWSER SETTING
    /**
     * Has meaning only while mActionBar exists, because isActionBarShowing returns false
     * otherwise. hideActionBar and showActionBar flip it as soon as they start the margin
     * animation, not when the animation ends.
     */
    private boolean mIsActionBarStateFlag = true; // ACTIONBAR STATE [VIEW : TRUE / GONE : FALSE]
    private TextView mSearchBar, mSearchBarTabCountTxt; // SEARCH TEXT, TAB COUNT
    public Context mContext; // CONTEXT
    private Drawable mIcon; // SEARCH ICON DRAWABLE
    private Drawable mDeleteIcon, mRefreshIcon; // DELETE OR REFRESH ICONS
    private ProgressBar mProgressBar; // LOAD PROCESS BAR
    /**
     * Both animations are built once in setCommonLayout by makeAnimation. The up animation moves
     * the action bar's top margin toward the browser_search_top_anim_size dimension, and the down
     * animation moves it back to 0.
     */
    private Animation mUpAnimation, mDownAnimation; // ACTION BAR VISIABLE, GONE EFFECT
    private FrameLayout mBrowserFrame; // CONTENTS LAYOUT(WEBVIEW)
    private HistoryDBManager mHistoryHandler; // BROWSER VISIT HISTORY DB MANAGER
    private BookmarkManager mBookmarkManager; // BOOKMARK MANAGER
    private BrowserTabManager mBrowserTabManager; // BROWSER TAB HANDLER
    private BrowserRecentlySearchManager mBrowserSearchManager; // BROWSER RECENTLY SEARCH MANAGER
    /**
     * The tab list, in creation order. Each tab gets its index as its position when newTab adds
     * it, and newTab caps the list at BROWSER_TAB_MAX_CNT. The list is replaced by the tab
     * manager's list after tab management and set to null by closeSettingProcess, and onResume and
     * initialize handle both of those states.
     */
    private List<ADQWebView> mWebViews = new ArrayList<>(); // WEBVIEW TAB LIST
    /**
     * The tab whose WebView is attached to mBrowserFrame. showTab is the only place that assigns a
     * tab to it. A long back press and closeSettingProcess set it to null, and onResume then
     * rebuilds the tabs.
     */
    private ADQWebView mCurrentView; // CURRENT CONTENTS WEBVIEW
    private BrowserCaptureDialog mCaptureDialog; // BROWSER CAPTURE DIALOG
    private BrowserLongTabDialog mLongTabDialog; // BROWSER LONG TAB EVENT DIALOG
    /**
     * While this is true, showActionBar returns without doing anything, so the action bar stays
     * hidden while the find-in-page bar is open. hideFindPage sets it back to false.
     */
    private boolean mFindInPageFlag = false; // FIND IN PAGE EVENT FLAG
    private FullscreenHolder mFullscreenContainer; // FULL SCREEN CONTAINER
    private View mCustomView; // FULLSCREEN ENABLE VIEW
    private WebChromeClient.CustomViewCallback mCustomViewCallback; // FULLSCREEN CHROME VIEW CALLBACK
    /**
     * Saved in onShowCustomView before the fullscreen view is added and restored in
     * onHideCustomView, so the screen orientation returns to what it was before the video went
     * fullscreen.
     */
    private int mOriginalOrientation;
    private VideoView mVideoView; // VIDEO VIEW
    private View mVideoProgressView; // VIDEO VIEW PROGRESS LAYOUT VIEW
    private Bitmap mDefaultVideoPoster; // VIDEO VIEW DEFAULT POSTER
    /**
     * Consumed once in onActivityResult for request code 1 and then set to null. A result with no
     * data or with a code other than RESULT_OK delivers null to the callback.
     */
    private ValueCallback<Uri> mUploadMessage; // FILE UPLOAD CALLBACK
    private Timer mAdTimer; // AD TIMER
    /**
     * Holds the time of the last back press that showed the exit toast. finishCheck compares the
     * next press against it.
     */
    private long mBackPressedTime = 0; // BACKPRESSED TIME
    /**
     * Set to true in onNewIntent and reset in onPostResume, so it is true only between those two
     * callbacks.
     */
    private boolean onNewIntentFlag = false;
    private ScrollView mSearchTopOptionMenuLayout; // OPTION DROP MENU LIST
    private DrawerLayout mSearchTopDrawerLayout; // OPTION DRAWER MENU LIST
    private View mOptionTopBookMarkIcon; // ADD BOOKMARK ICON
    private ProgressDialog mProgressDialog; // PROGRESS DIALOG
    private String checkLastUrl;
    /**
     * Filled by getExtraData from the SEARCH_KEYWORD extra. It is usually null when the intent has
     * no such extra. initializeTabs or setKeywordInit sets it back to null after it has been
     * loaded.
     */
    private String mSearchKeyword = null; // KEYWORD SEARCH DATA

    private RelativeLayout mPageFindSrhLayout;              // 페이지 찾기 레이아웃
    private EditText mPageFindEdit;                         // 페이지 찾기 검색 에디트
    private TextView mPageFindResultTxt;                  // 페이지 찾기 결과 텍스트
    private LinearLayout mPageFindResultLayout;           // 페이지 찾기 결과 레이아웃

    /**
     * Package names offered as direct targets at the top of the share chooser. shareContent adds
     * only the packages that isAppAvailable finds installed.
     */
    private final String[] mSharePackageList = new String[]{
            "org.telegram.messenger",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.twitter.android"
    };

    // ------------------------------------------------------------------------------------------ //
    // [S] HANDLE OVERRIDE LAYOUT METHOD
    // ------------------------------------------------------------------------------------------ //

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No tab is created here. mCurrentView is still null when onResume first runs, so onResume
        // calls initialize, which builds the tabs.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_browser_main);
        // The keyword must be read before onResume, because initializeTabs uses mSearchKeyword to
        // decide between a search tab and the homepage.
        getExtraData(getIntent());
        // Builds all views and managers, and sets mContext, which the later layout steps use.
        setLayout();
        XAdsFunc.initImageLoader(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // SEARCH BY ENTER KEY
            if (keyCode == KeyEvent.KEYCODE_ENTER && mSearchBar.hasFocus()) {
                // Enter pressed while the search bar has focus loads its text. Concatenating with
                // "" keeps the argument non-null, and searchTheWeb ignores an empty string.
                searchTheWeb("" + mSearchBar.getText().toString());
            }
        } catch (Exception e) {
        }

        // The default key handling still runs after the search, and any exception above is dropped
        // so this line is always reached.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long back press finishes the screen at once. When tab restore is off, every tab is
        // destroyed and the list emptied first, so saveOnTabs in onDestroy writes an empty list
        // and closeSettingProcess has no web views left to destroy. Returning true consumes every
        // long press, including keys other than back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 탭을 저장하지 않는 경우
            if (!mBrowSettingObj.isRestoredTab()) {
                mCurrentView = null;
                int i = 0;
                while (i < mWebViews.size()) {
                    if (mWebViews.get(i) != null) {
                        mWebViews.get(i).onDestroy();
                    }
                    i++;
                }
                mWebViews.clear();
            }
            finish();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // The order matters here. saveOnTabs reads every tab's URL, title and bitmap, and
        // closeSettingProcess then destroys those web views and sets mWebViews to null, so saving
        // must come first.
        if (mAdTimer != null) {
            mAdTimer.cancel();
            mAdTimer = null;
        }

        // 일시 정지 했던 타이머 재활성화
        if (mCurrentView != null) {
            // Undoes the pauseTimers call from onPause before the views are saved and destroyed.
            mCurrentView.resumeTimers();
        }

        // 기존 탭 정보를 탭매니저에 저장
        saveOnTabs();

        // IF NEED BROWSER SETTING UPDATE FUNCTION
        closeSettingProcess();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // KEYBOARD HIDE
            hideKeyboard();

            if (mCurrentView != null) {
                // Pausing the timers stops the page's timers, and onPause pauses the tab itself.
                // onResume reverses both in the same order.
                mCurrentView.pauseTimers();
                mCurrentView.onPause();
            }

            if (mHistoryHandler != null) {
                // The history database is closed while in the background. onResume reopens it;
                // VisitHistoryTask uses its own handle.
                if (mHistoryHandler.isOpen()) {
                    mHistoryHandler.close();
                }
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // SET ON NEW INTENT STATE
        if (intent != null) {
            onNewIntentFlag = true;
            // handleNewIntent loads the intent's URL first. getExtraData then stores the new
            // SEARCH_KEYWORD, which onResume, running after onNewIntent, loads into the current
            // tab.
            handleNewIntent(intent);
            getExtraData(intent);
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reopens the history database that onPause closed, or creates it if it was never opened
        // or was set to null in closeSettingProcess.
        if ((mHistoryHandler == null) || (!mHistoryHandler.isOpen())) {
            mHistoryHandler = new HistoryDBManager(this);
        }

        // This branch is taken on first launch and whenever the tabs are gone, for example when
        // closeSettingProcess has set mWebViews to null. initialize either restores the saved tabs
        // or opens the first tab.
        if (mCurrentView == null || mWebViews == null || mWebViews.size() <= 0) {
            initialize();

        } else {
            mCurrentView.resumeTimers();
            mCurrentView.onResume();

            // SUPPORT WIDGET EVENTS
            String keyWord = getKeywordData();

            // A keyword delivered by onNewIntent is loaded into the current tab and then cleared,
            // so the next resume does not load it again.
            if (keyWord != null) {
                searchTheWeb(keyWord);
                setKeywordInit();
            }

            // RUN UPDATE BROWSER SETTING INFO
            if (mWebViews != null && mWebViews.size() > 0) {
                // Reapplies the browser preferences to every tab, since the settings screen may
                // have changed them. Null entries are removed from the list.
                for (int i = 0; i < mWebViews.size(); i++) {
                    if (mWebViews.get(i) != null) {
                        mWebViews.get(i).initializePreferences(this);
                    } else {
                        mWebViews.remove(i);
                    }
                }
            }

            // RESET TAB COUNT VALUE TEXT
            updateCookiePreference();
            // onActivityResult runs before onResume, so the count shown here already reflects any
            // tabs the tab manager closed or opened.
            setTabCount(mWebViews.size());
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (onNewIntentFlag) { // SET ON NEW INTENT FALSE
            onNewIntentFlag = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 carries the result of a file chooser for a page's upload field. It
        // returns early, so the option drawer is not touched.
        if (requestCode == 1) {

            // FILE UPLOAD RESULT
            if (mUploadMessage == null) {
                return;
            }

            // For example, a picked document with RESULT_OK delivers its content URI, while a
            // cancelled chooser with RESULT_CANCELED delivers null, which tells the page that no
            // file was chosen.
            Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            return;
        }

        if (requestCode == ADQConstants.REQUEST_CODE_HISTORY || requestCode == ADQConstants.REQUEST_CODE_BOOKMARK) {

            // HISTORY, BOOKMARK RESULT
            checkLastUrl = null;
            if (data != null) {
                String url = data.getStringExtra("url");
                String isNewTab = data.getStringExtra("newTab");
                if (url != null && !"".equals(url)) {
                    // A "newTab" extra of "Y" opens the returned URL in a new tab. Any other
                    // value, or no extra at all, loads it in the current tab.
                    if (!"Y".equals(isNewTab)) {
                        mCurrentView.loadUrl(url);
                    } else {
                        newTab(url);
                    }
                }
            }
        } else if (requestCode == ADQConstants.REQUEST_CODE_TAB_MANAGEMENT) {

            // TAB MANAGER RESULT
            mWebViews = ADQWebViewManager.getInstance().getWebViews();
            // An EXTRA_TAB_MANAGER_NEW_TAB extra opens a new homepage tab and skips restoring the
            // shown position.
            if (data != null && data.getStringExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB) != null) {
                newTab(mBrowSettingObj.getHomepage());
                return;
            }

            if (mWebViews != null && mWebViews.size() > 0) {
                // A position past the end falls back to the last tab. For example, with 3 tabs and
                // a saved position of 5, the tab at index 2 is shown.
                int showPosition = ADQWebViewManager.getInstance().getShowPosition();
                try {
                    if (showPosition < mWebViews.size()) {
                        showTab(mWebViews.get(showPosition));
                    } else {
                        showTab(mWebViews.get(mWebViews.size() - 1));
                    }
                } catch (Exception e) {
                }
            } else {
                // If every tab was closed in the manager, a homepage tab is opened so that a
                // current tab exists again.
                newTab(mBrowSettingObj.getHomepage());
            }
        } else if (requestCode == ADQConstants.REQUEST_CODE_SEARCH) {

            // SEARCH RESULT
            if (data != null) {
                String searchText = data.getStringExtra("searchText");
                if (searchText != null && !"".equals(searchText)) {
                    if (mBrowserSearchManager != null) {
                        // The keyword is recorded in the recent searches before it is loaded, and
                        // only when it is non-empty.
                        mBrowserSearchManager.addRecentSearchKeyword(searchText);
                    }

                    searchTheWeb("" + searchText);

                    if (mCurrentView != null) {
                        mCurrentView.requestFocus();
                    }
                }
            }
        } else {
            // Unknown request codes return here, so hideOptionMenu runs only after history,
            // bookmark, tab-management and search results.
            return;
        }

        hideOptionMenu();
    }

    // ------------------------------------------------------------------------------------------ //
    // [E] HANDLE OVERRIDE LAYOUT METHOD
    // ------------------------------------------------------------------------------------------ //
    // [S] HANDLE DOWNLOAD EVENTS
    // ------------------------------------------------------------------------------------------ //

    private void onDownloadImages(final Activity activity, final String url) {
        try {
            // The MIME type comes from the text after the URL's last dot, and
            // URLUtil.guessFileName uses it to build a file name for the download.
            String fileMimeType = getMimeType(url);        // GET FILE MIME TYPE
            String fileName = URLUtil.guessFileName(url, null, fileMimeType);    // GET FILE NAME
            String downloadMSG = "";
            String mountMSG = Environment.getExternalStorageState();    // GET EXTERNAL STORAGE STATE

            // When external storage is not mounted, a dialog explains why and nothing is queued.
            // MEDIA_SHARED, meaning the card is shared over USB, gets its own pair of messages,
            // and every other state gets the no-card messages.
            if (!mountMSG.equals(Environment.MEDIA_MOUNTED)) {// EXTERNAL STORAGE NOT MOUNTED
                if (mountMSG.equals(Environment.MEDIA_SHARED)) {
                    mountMSG = activity.getString(R.string.browser_download_sdcard_used_msg);
                    downloadMSG = activity.getString(R.string.browser_download_cannot_usb_msg);
                } else {
                    mountMSG = activity.getString(R.string.browser_download_no_usb_msg);
                    downloadMSG = activity.getString(R.string.browser_download_no_sdcard_msg);
                }

                // show Dialog
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setContent(downloadMSG + "\n" + mountMSG);
                dialog.show();
            } else {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                boolean isOkToDownload;

                // SUPPORT DOWNLOAD SCHEME
                if (scheme != null) {
                    // Only http and https URLs go to DownloadManager. A missing scheme or any
                    // other scheme, such as data or blob, shows the cannot-download toast instead.
                    isOkToDownload = scheme.equals("http") || scheme.equals("https");
                } else {
                    isOkToDownload = false;
                }

                if (isOkToDownload) {
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setMimeType(fileMimeType);
                    String downloadSettingPath = XAdsFunc.getBrowserSettingObject(getApplicationContext()).getDownloadPath();
                    // The configured download path is split on "/". Its first segment becomes the
                    // public directory type and the rest is joined again as a subfolder. For
                    // example, "Download/ADQ" with the file "pic.jpg" gives the directory
                    // "Download" and the relative path "ADQ/pic.jpg".
                    String[] browserSettingPaths = downloadSettingPath.split("/");

                    // 다운로드 폴더 경로
                    List<String> al = new ArrayList<>(Arrays.asList(browserSettingPaths));
                    String rootPath = browserSettingPaths[0];
                    al.remove(0);

                    String subPath = BrowserUtils.arrayJoin("/", al.toArray(new String[0]));
                    String pathFileName = subPath + "/" + fileName;
                    request.setDestinationInExternalPublicDir(rootPath, pathFileName); // DEFAULT PATH :/sdcard/.../file name
                    request.allowScanningByMediaScanner();
                    // The page's cookies for this URL are sent with the request, so that downloads
                    // behind a login use the same session.
                    request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    final DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The request is enqueued on a separate thread. The start toast below is shown
                    // straight away without waiting for the enqueue.
                    Thread thread = new Thread() {
                        public void run() {
                            if (manager != null) {
                                manager.enqueue(request);
                            }
                        }
                    };
                    thread.start();

                    XAdsCustomToast.showToast(activity, R.string.browser_start_download);
                } else {
                    XAdsCustomToast.showToast(activity, R.string.browser_cannot_download_file);
                }
            }
        } catch (Exception e) {

            // DOWNLOAD EXCEPTION
        }
    }

    // ------------------------------------------------------------------------------------------ //
    // [E] HANDLE DOWNLOAD EVENTS
    // ------------------------------------------------------------------------------------------ //
    // [S] HANDLE BROWSER EVENTS
    // ------------------------------------------------------------------------------------------ //

    public void addHomeScreen() {
        // 런처에 추가 TODO
    }

    public void findInPage() {

        // 페이지 찾기
        hideActionBar();
        mPageFindSrhLayout.setVisibility(View.VISIBLE);
        mFindInPageFlag = true;

        // FOCUS EFFECT
        Handler handler = new Handler();
        // The 50 ms delay lets the find layout become visible before the keyboard opens and the
        // edit field takes focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
                mPageFindEdit.requestFocus();
            }
        }, 50);
    }

    public String getBrowserSearchUrl() {

        // GET BROWSER SEARCH URL
        try {
            // Maps the search engine stored in the settings to its query prefix. Unknown values,
            // and any exception such as missing settings, fall back to SEARCH_ENGINE_GOOGLE.
            switch (mBrowSettingObj.getSearchEngine()) {

                case ADQConstants.SEARCH_GOOGLE:
                default:
                    return ADQConstants.SEARCH_ENGINE_GOOGLE;

                case ADQConstants.SEARCH_YAHOO:
                    return ADQConstants.SEARCH_ENGINE_YAHOO;

                case ADQConstants.SEARCH_NAVER:
                    return ADQConstants.SEARCH_ENGINE_NAVER;

                case ADQConstants.SEARCH_BAIDU:
                    return ADQConstants.SEARCH_ENGINE_BAIDU;
            }

        } catch (Exception e) {

            // GET BROWSER SEARCH URL
        }

        return ADQConstants.SEARCH_ENGINE_GOOGLE;
    }

    /**
     * Turns typed text into something loadable: a URL, a search query URL or the blank page. Any
     * exception returns the input as it stood, so a null input comes back as null.
     */
    public String getCheckUrl(String url) {
        try {
            // Any text that contains "file:" anywhere is replaced with the blank page, so local
            // files cannot be opened from the search bar.
            if (url.contains("file:")) {
                return ADQConstants.ABOUT_BLANK;
            }
            if (url.startsWith(ADQConstants.HTTP) || url.startsWith(ADQConstants.HTTPS)) {

                /* NO ACTION */
            } else if (url.startsWith("www.")) {
                url = ADQConstants.HTTP + url;
            } else if (url.startsWith("ftp.")) {
                url = "ftp://" + url;
            } else {
                // ABOUT : BLANK 가 들어있는 형식일경우 처리
                if (url.startsWith(ADQConstants.ABOUT_BLANK)) {
                    return url;
                }

                // Text counts as a search term if it has a space, has no dot, or contains
                // "intent:" or "market:". For example, "cat videos" is encoded to "cat+videos" and
                // appended to the search prefix, and "localhost", which has no dot, is searched
                // too.
                boolean isKeyword = (url.contains(" ")) || (!url.contains(".")) || (url.contains("intent:")) || (url.contains("market:"));

                if (isKeyword) {
                    try {
                        url = URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    url = getBrowserSearchUrl() + url;
                } else {
                    boolean isIPv4 = TextUtils.isDigitsOnly(url.replace(".", ""))
                            && (url.replace(".", "").length() >= 4)
                            && (url.contains("."));

                    if (isIPv4 && !(url.startsWith(ADQConstants.HTTP) || url.startsWith(ADQConstants.HTTPS))) {
                        url = ADQConstants.HTTP + url;
                    } else {
                        boolean isURL = (url.startsWith("ftp://"))
                                || (url.startsWith(ADQConstants.HTTP))
                                || (url.startsWith(ADQConstants.FILE))
                                || (url.startsWith(ADQConstants.HTTPS))
                                || (isIPv4);

                        if (!isURL) {
                            url = ADQConstants.HTTP + url;

                        } else {
                            if (url.contains(".com") && !url.startsWith(ADQConstants.HTTP) && !url.startsWith(ADQConstants.HTTPS)) {
                                url = ADQConstants.HTTP + url;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The poster is decoded from the platform's play icon the first time it is asked for and
        // then reused.
        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(this.getResources(), android.R.drawable.ic_media_play);
        }
        return mDefaultVideoPoster;
    }

    public String getKeywordData() {
        return mSearchKeyword;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once with no parent and then returned on every later call.
        if (mVideoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mVideoProgressView = inflater.inflate(R.layout.lay_browser_video_loading, null);
        }
        return mVideoProgressView;
    }

    public void handleNewIntent(Intent intent) {

        // A new intent can arrive before any tab exists, so the tabs are built first to give the
        // URL a tab to load into.
        if (mCurrentView == null) {
            initialize();
        }

        String url = null;
        if (intent != null) {
            url = intent.getDataString();
        }
        int origin = 0;
        Bundle extra = null;

        if (intent != null) {
            extra = intent.getExtras();

            if (extra != null) {
                // The origin is read from an extra named after this app's package plus ".Origin".
                // It is 0 when the extra is absent.
                origin = extra.getInt(getPackageName() + ".Origin");
            }
        }

        // LOAD IN CURRENT TAB WHEN ORIGIN IS 1
        if (origin == 1) {
            // An origin of 1 loads the intent's data URL into the current tab. Any other origin
            // opens it in a new tab. FILE URLs are blocked in both cases, and an intent with no
            // data and an origin other than 1 changes nothing.
            if (url != null && url.startsWith(ADQConstants.FILE)) {
                XAdsCustomToast.showToast(this, R.string.browser_local_file_block_msg);
            } else {
                mCurrentView.loadUrl(url);
            }
        } else {
            if (url != null) {

                // 내부 파일 접근 제한
                if (url.startsWith(ADQConstants.FILE)) {
                    XAdsCustomToast.showToast(this, R.string.browser_local_file_block_msg);
                    newTab(null);
                } else {
                    newTab(url);
                }
            }
        }
    }

    @Override
    public void hideActionBar() {

        if (mActionBar == null) {
            return;
        }

        // The up animation starts only when the bar is showing, so repeated calls do not restart
        // it.
        if (isActionBarShowing()) {
            mActionBar.startAnimation(mUpAnimation);
            mIsActionBarStateFlag = false;
        }
    }

    /**
     * Runs each time the drawer opens. The bookmark icon is recomputed only when the page URL
     * changed since the last check, and checkLastUrl keeps that URL. Coming back from the
     * bookmarks or history screen clears it, as those screens may have changed the bookmarks.
     */
    public void initializeDrawerValue() {
        try {
            if ((mCurrentView == null) || (mBookmarkManager == null)) {
                return;
            }

            // ICON UPDATE
            if (!mCurrentView.getUrl().equals(checkLastUrl)) {
                if (mBookmarkManager.isBookMark(mCurrentView.getUrl())) {
                    mOptionTopBookMarkIcon.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.option_menu_bookmark_icon, null));

                } else {
                    mOptionTopBookMarkIcon.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.option_menu_bookmark_unregister_icon, null));
                }

                checkLastUrl = mCurrentView.getUrl();
            }
        } catch (Exception e) { // ERROR EXCEPTION
        }
    }

    public synchronized void initializeTabs() {
        // When the browser was started with a search term, that term is passed as the keyword
        // while mSearchKeyword still holds it, which lets restoreOrNewTab match the two and load
        // the search into the shown tab. The field is cleared only afterwards.
        if ((mSearchKeyword != null) && (!mSearchKeyword.isEmpty())) {

            // IF KEYWORD SEARCHING
            restoreOrNewTab(mSearchKeyword);
            mSearchKeyword = null;
        } else {

            // HOMEPAGE
            restoreOrNewTab(mBrowSettingObj.getHomepage());
        }
    }

    @Override
    public boolean isActionBarShowing() {
        if (mActionBar != null) {
            return mIsActionBarStateFlag;
        }

        return false;
    }

    /**
     * Opens a tab for the URL and makes it the shown one. Its position is its index in the list,
     * and the shared show position is updated before showTab runs.
     */
    public synchronized void newTab(String newTabUrl) {
        if (mWebViews.size() < ADQConstants.BROWSER_TAB_MAX_CNT) {
            ADQWebView newWebView = new ADQWebView(this, newTabUrl);

            newWebView.setPosition(mWebViews.size());

            // This holds only when exactly one tab already exists. The tab being added as the
            // second one then has its timers resumed.
            if ((mWebViews.size() - 1) == 0) {
                newWebView.resumeTimers();
            }

            mWebViews.add(newWebView);
            ADQWebViewManager.getInstance().setShowPosition(mWebViews.size() - 1);
            showTab(newWebView);
            setTabCount(mWebViews.size());
        } else {
            // At the tab limit, no tab is created. The toast shows the limit, and a non-empty URL
            // is loaded into the current tab instead.
            XAdsCustomToast.showToast(mContext, String.format(getResources().getString(R.string.tab_max_count_msg), ADQConstants.BROWSER_TAB_MAX_CNT));
            if (newTabUrl != null && !newTabUrl.isEmpty()) {
                mCurrentView.loadUrl(newTabUrl);
            }
        }
    }

    /**
     * Used when restoring saved tabs: the same as newTab, but it attaches the saved screenshot. At
     * the tab limit it does nothing and shows no toast, so saved tabs past the cap are dropped.
     */
    public synchronized void newTab(String newTabUrl, Bitmap snapshot) {
        if (mWebViews.size() < ADQConstants.BROWSER_TAB_MAX_CNT) {
            ADQWebView newWebView = new ADQWebView(this, newTabUrl);
            newWebView.setPosition(mWebViews.size());
            try {
                if (snapshot != null) {
                    newWebView.setScreenShot(snapshot);
                }
            } catch (Exception e) {
            }

            if ((mWebViews.size() - 1) == 0) {
                newWebView.resumeTimers();
            }

            mWebViews.add(newWebView);
            ADQWebViewManager.getInstance().setShowPosition(mWebViews.size() - 1);
            showTab(newWebView);
            setTabCount(mWebViews.size());
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns without doing anything unless a fullscreen view, its callback and a current tab
        // all exist, so extra calls after the view is gone change nothing.
        if ((mCustomView == null) || (mCustomViewCallback == null) || (mCurrentView == null)) {
            return;
        }

        // SHOW NORMAL LAYOUT AND HIDE VIDEO LAYOUT
        mCurrentView.setVisibility(View.VISIBLE);
        // Undoes the keep-screen-on flag that onShowCustomView set on the view.
        mCustomView.setKeepScreenOn(false);

        // GC
        ((FrameLayout) getWindow().getDecorView()).removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;

        // Removing the listeners stops a later completion or error from calling onHideCustomView
        // again after fullscreen has ended.
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
        }

        // RESET ORIGAL ORIENTATION
        setRequestedOrientation(mOriginalOrientation);

        // The window leaves fullscreen and the page is told that its fullscreen view is gone.
        setFullscreen(false);
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }

        // IS FULLSCREEN API MODE ? : onHide callback
        if ((mCustomView != null) && (callback != null)) {
            // Only one fullscreen view is allowed at a time. A second request is refused by
            // telling its caller at once that the view was hidden.
            callback.onCustomViewHidden();
            return;
        }

        // SHOW MODE :
        view.setKeepScreenOn(true); // PREVENT SLEEP MODE
        mOriginalOrientation = this.getRequestedOrientation();

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(this);
        mCustomView = view;

        // SHOW VIDEO LAYOUT AND HIDE NORMAL VIEW
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The view is wrapped in a black FullscreenHolder laid over the whole decor view, and the
        // tab is set to GONE. onBackPressed treats a tab that is not shown as fullscreen mode.
        mFullscreenContainer.addView(mCustomView, layoutParameters);
        decor.addView(mFullscreenContainer, layoutParameters);
        setFullscreen(true);
        mCurrentView.setVisibility(View.GONE);

        // When the fullscreen view's focused child is a VideoView, playback ending or failing
        // leaves fullscreen through VideoCompletionListener.
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                mVideoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                mVideoView.setOnErrorListener(new VideoCompletionListener());
                mVideoView.setOnCompletionListener(new VideoCompletionListener());
            }
        }

        // SET CALLBACK VIEW
        mCustomViewCallback = callback;
    }

    @Override
    public void onLongPress() {
        if (mCurrentView.getWebView() == null) {
            return;
        }

        String url = mCurrentView.getUrl();
        // indexOf on the lower-cased URL being 0 means the page URL starts with "javascript:" in
        // any letter case, and such pages get no popup.
        if (url == null || url.toLowerCase().indexOf("javascript:") == 0) {

            // NO ACTION, not click contents page
        } else {
            WebView.HitTestResult result = mCurrentView.getWebView().getHitTestResult();
            if (result != null) {

                int popupType;
                // Images pass the image's own URL to the popup as type 2, links their target as
                // type 1. Anything else passes the page URL as type 1.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // IMAGE URL
                    url = result.getExtra();
                    popupType = ADQConstants.BROWSER_LONG_TAB_TYPE_IMAGE;
                } else {
                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE && result.getExtra() != null) {
                        url = result.getExtra();
                    }
                    popupType = ADQConstants.BROWSER_LONG_TAB_TYPE_LINK;
                }
                longClickPopup(url, popupType);
            }
        }
    }

    public void openBookmarks() {
        Intent intent = new Intent(this, BrowserBookmarkActivity.class);
        this.startActivityForResult(intent, ADQConstants.REQUEST_CODE_BOOKMARK);
    }

    public void openBrowserSearch() {
        Intent intent = new Intent(this, BrowserSearchActivity.class);
        // The search screen opens with the current search bar text and no transition animation.
        // Its result comes back under REQUEST_CODE_SEARCH.
        intent.putExtra(ADQConstants.EXTRA_SEARCH_TEXT, mSearchBar.getText().toString());
        startActivityForResult(intent, ADQConstants.REQUEST_CODE_SEARCH);
        this.overridePendingTransition(0, 0);
    }

    public void openCapture() {
        // Offers two captures: the visible area through setCaptureCurrent, or the whole page up to
        // the height limit through setCaptureAll. Either choice dismisses the dialog.
        if (mCurrentView != null) {
            mCaptureDialog = new BrowserCaptureDialog(BrowserMainActivity.this);
            mCaptureDialog.setCurrentCaptureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCaptureCurrent();
                    mCaptureDialog.dismiss();
                }
            });

            mCaptureDialog.setAllCaptureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCaptureAll();
                    mCaptureDialog.dismiss();
                }
            });

            mCaptureDialog.show();
        } else {
            XAdsCustomToast.showToast(getBaseContext(), getString(R.string.browser_capture_failed_msg));
        }
    }

    public void openDownload() {
        Intent intent = new Intent(this, BrowserDownloadActivity.class);
        startActivity(intent);
    }

    public void openHistoryPage() {
        Intent intent = new Intent(this, BrowserHistoryActivity.class);
        this.startActivityForResult(intent, ADQConstants.REQUEST_CODE_HISTORY);
    }

    public void openTabManagement() {
        Intent intent = new Intent(mContext, BrowserTabManagerActivity.class);
        // The tab manager screen reads the tabs through the singleton. Its result hands back a
        // possibly changed list, which onActivityResult adopts.
        ADQWebViewManager.getInstance().setWebViews(mWebViews);
        startActivityForResult(intent, ADQConstants.REQUEST_CODE_TAB_MANAGEMENT);
    }

    public void refreshOrStop() {
        if (mCurrentView != null) {
            // A progress below 100 means the page is still loading, so the icon stops it.
            // Otherwise the page reloads. This matches the stop and refresh icons that
            // updateProgress sets.
            if (mCurrentView.getProgress() < 100) {
                mCurrentView.stopLoading();
            } else {
                mCurrentView.reload();
            }
        }
    }

    /**
     * Restores the saved tab set when that setting is on and the tab file exists. If nothing was
     * restored, it opens one tab. The keyword (a search term or the homepage) is then run through
     * searchTheWeb, so even the homepage goes through getCheckUrl; a restored shown tab keeps its
     * page unless the browser was started with a search term.
     */
    public void restoreOrNewTab(String keyword) {
        if (getIntent() != null) {
            String url = getIntent().getDataString();
            // A FILE data URL only produces the blocked toast here. Restoring or opening a tab
            // still goes ahead.
            if (url != null && url.startsWith(ADQConstants.FILE)) {
                XAdsCustomToast.showToast(this, R.string.browser_local_file_block_msg);
            }
        }

        // 앱 시작시 이전 탭 셋 불러오기 (사용자 설정시)
        try {
            // 탭 저장에 대해 활성화 되었다면
            if (mBrowSettingObj.isRestoredTab()) {

                // 탭 저장이 되어 있는경우
                if (XAdsFileUtils.isFile(getApplicationContext(), ADQConstants.BROWSER_TAB_FILE)) {

                    if (mBrowserTabManager == null) {
                        mBrowserTabManager = BrowserTabManager.getInstance(getApplicationContext());
                    }

                    ArrayList<BrowserTabItemObject> temArr = (ArrayList<BrowserTabItemObject>) mBrowserTabManager.getTabArrayList();

                    if (temArr != null && temArr.size() > 0) {

                        for (int i = 0; i < temArr.size(); i++) {
                            // Each saved tab is recreated with its last URL and screenshot. Tabs
                            // beyond the limit are dropped by the two-argument newTab, and any
                            // exception stops the restore, keeping the tabs that were already
                            // created.
                            newTab(temArr.get(i).getTabLastUrl(), temArr.get(i).getScreenBitmap());
                        }

                        if (mWebViews != null && mWebViews.size() > 0) {
                            // The tab that was shown when the set was saved is shown again, and
                            // its position becomes the shared show position.
                            showTab(mWebViews.get(mBrowserTabManager.getPosition()));
                            ADQWebViewManager.getInstance().setShowPosition(mBrowserTabManager.getPosition());
                        }
                    }
                }
            }
        } catch (Exception err) {
        }

        // IF NO SAVED TABS, CREATED NEW TAB
        boolean restored = mWebViews != null && mWebViews.size() > 0;
        if (!restored) {
            newTab(keyword);
        }

        // KEYWORD EVENTS
        if (keyword != null && !keyword.isEmpty() && (!restored || keyword.equals(mSearchKeyword))) {
            searchTheWeb(keyword);
        }
    }

    /**
     * Must run before closeSettingProcess destroys the web views. Each tab's bitmap is its live
     * drawing cache when one exists, otherwise its stored screenshot. The list overwrites the
     * saved tab set together with the current show position.
     */
    public void saveOnTabs() {
        if (mWebViews != null) {
            ArrayList<BrowserTabItemObject> temArr = new ArrayList<>();
            Bitmap screenBitmap;

            for (ADQWebView webView : mWebViews) {
                screenBitmap = webView.getWebView().getDrawingCache();
                if (screenBitmap == null) {
                    screenBitmap = webView.getScreenShot();
                }

                BrowserTabItemObject tempItem = new BrowserTabItemObject(webView.getUrl(), webView.getTitle(), webView.getFavicon(), screenBitmap);
                temArr.add(tempItem);
            }

            mBrowserTabManager.overwriteTabList(temArr, ADQWebViewManager.getInstance().getShowPosition());
        }
    }

    public void searchTheWeb(String searchText) {

        // Null or empty text is ignored. Any text containing the blank page address loads just the
        // blank page, and everything else is normalized by getCheckUrl.
        if (mCurrentView == null || searchText == null) {
            return;
        } else if (searchText.equals("")) {
            return;
        }

        mCurrentView.stopLoading();
        if (searchText.contains(ADQConstants.ABOUT_BLANK)) {
            mCurrentView.loadUrl(ADQConstants.ABOUT_BLANK);
        } else {
            mCurrentView.loadUrl(getCheckUrl(searchText));
        }
    }

    public void setBrowserSettingUpdate() {
        // Reloads the settings object and applies its cookie choice at once.
        mBrowSettingObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
        // COOKIE CHECK STATE
        updateCookiePreference();
    }

    public void setFindResult(int position, int match) {

        // 결과가 있을경우
        if (match > 0) {
            // The match position arrives zero-based and is shown one-based. For example, position
            // 2 of 5 matches shows "3/5", and no matches shows "0/0".
            position = position + 1;
        }

        mPageFindResultTxt.setText(position + "/" + match);
        mPageFindResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the window's fullscreen flag on or off. On exit it also resets the system UI
     * visibility on the fullscreen view if one is still set, otherwise on the browser frame.
     * onHideCustomView clears mCustomView first, so the frame is used there.
     */
    public void setFullscreen(boolean enabled) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
            View view = (mCustomView == null) ? mBrowserFrame : mCustomView;
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        win.setAttributes(winParams);
    }

    public void setIsFinishedLoading() {
        // The finished state shows the refresh icon. setIsLoading shows the stop icon instead. The
        // search bar's touch listener treats a tap on either icon as refreshOrStop.
        mIcon = mRefreshIcon;
        mSearchBar.setCompoundDrawables(null, null, mIcon, null);
    }

    public void setIsLoading() {
        mIcon = mDeleteIcon;
        mSearchBar.setCompoundDrawables(null, null, mIcon, null);
    }

    public void setKeywordInit() {
        mSearchKeyword = null;
    }

    public void setVisitHistory(String historyTitle, String historyUrl) {

        // Null and FILE URLs are not recorded. The task receives the URL first and the title
        // second, matching arg[0] and arg[1] in doInBackground.
        if (historyUrl == null || historyUrl.startsWith(ADQConstants.FILE)) {
            return;
        }

        new VisitHistoryTask().execute(historyUrl, historyTitle);
    }

    private String getMimeType(String url) {
        String mimeType;
        try {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            mimeType = null;
        }
        return mimeType;
    }

    @Override
    public void showActionBar() {
        if (mFindInPageFlag) {
            return;
        }

        if (mActionBar == null) {
            return;
        }

        if (!isActionBarShowing()) {
            mActionBar.startAnimation(mDownAnimation);
            mIsActionBarStateFlag = true;
        }
    }

    public void updateCookiePreference() {
        try {
            if (mBrowSettingObj != null) {
                // The cookie setting applies to the whole process through the shared
                // CookieManager, not to one tab.
                CookieManager.getInstance().setAcceptCookie(mBrowSettingObj.isAllowedCookies());
            }
        } catch (Exception err) {
        }
    }

    // SET CURRENT PROGRESS RATE
    @Override
    public void updateProgress(final int progress) {

        ObjectAnimator anim;

        // Rising progress animates forward from the current value. A lower value means a new load,
        // so the bar restarts from 0, for example going 0 to 10 after showing 40. An equal value
        // starts no animation.
        if (progress > mProgressBar.getProgress()) {
            anim = ObjectAnimator.ofInt(mProgressBar, "progress", progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        } else if (progress < mProgressBar.getProgress()) {
            anim = ObjectAnimator.ofInt(mProgressBar, "progress", 0, progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }

        if (progress >= 100) {
            // The 200 ms delay matches the animation length, so the bar reaches full before it is
            // hidden and the icon turns to refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    setIsFinishedLoading();
                }
            }, 200);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            setIsLoading();
        }
    }

    // UPDATE SEARCH TEXT
    @Override
    public void updateSearchBarUrlTxt(String url) {
        if (url == null) {
            return;
        }

        // 내부 저장소 접근 url 제한
        String newUrl = url.replaceFirst(ADQConstants.HTTP, "");
        if (newUrl.startsWith(ADQConstants.FILE)) {
            newUrl = "";
        }
        mSearchBar.setText(newUrl);
    }

    /**
     * Returns the height used for a full-page capture and resizes the WebView to it. The height is
     * the content height times the zoom scale, capped at 20000 px. For example, 3000 × 2.5 gives
     * 7500, and 10000 × 2.5 gives 25000, which is capped to 20000.
     */
    private int allViewCaptureCheckLayoutHeight() {
        float contentHeight;
        int maxLayoutHeight;
        float scale;
        int newLayoutHeight = 0;

        contentHeight = mCurrentView.getWebView().getContentHeight(); 		// 컨텐츠 높이
        scale = mCurrentView.getWebView().getScale();                        // 현제 웹뷰 확대 비율
        newLayoutHeight = (int) (contentHeight * scale);
        maxLayoutHeight = 20000;   // 뷰 사이즈 제한

        if (newLayoutHeight > maxLayoutHeight) {
            newLayoutHeight = maxLayoutHeight;
        }

        // 캡쳐 기능을 활성화 하기위해
        mCurrentView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, newLayoutHeight));
        mCurrentView.getWebView().setDrawingCacheEnabled(true);
        return newLayoutHeight;
    }

    private void closeSettingProcess() {
        // Applies the clear-on-exit settings: the cache of every tab plus the WebView temp files,
        // then the history, then the cookies, each only when its setting is on.
        boolean event = mBrowSettingObj.isExitClearCache(); // CACHE CLEAR
        if (event) {
            if (mWebViews != null && mWebViews.size() > 0) {
                for (int i = 0; i < mWebViews.size(); i++) {
                    if (mWebViews.get(i).getWebView() != null) {
                        mWebViews.get(i).getWebView().clearCache(true);
                    }
                }
            }

            // REMOVE TEMP FILE
            XAdsFunc.webViewTempFileClear(mContext);
        }

        event = mBrowSettingObj.isExitClearHistory(); // HISTORY CLEAR
        if (event) {
            XAdsFunc.clearHistory(mContext);
        }

        event = mBrowSettingObj.isExitClearCookies(); // COOKIE CLEAR
        if (event) {
            XAdsFunc.clearCookies(mContext);
        }

        //GC
        try {

            // DESTORY WEBVIEW LIST
            if (mWebViews != null) {
                // Destroys and removes the first tab until the list is empty, then sets the list
                // to null. A later onResume sees the null list and rebuilds the tabs through
                // initialize.
                while (!mWebViews.isEmpty()) {
                    mWebViews.get(0).getWebView().destroy();
                    mWebViews.remove(0);
                }
                mWebViews = null;
            }

            // DESTORY CURRNET VIEW
            if (mCurrentView != null) {
                mCurrentView.getWebView().destroy();
                mCurrentView = null;
            }

            // DESTORY MY DB
            if (mHistoryHandler != null) {
                if (mHistoryHandler.isOpen()) {
                    mHistoryHandler.close();
                }

                mHistoryHandler = null;
            }

            // DESTORY BOOKMARK MANAGER
            if (mBookmarkManager != null) {
                mBookmarkManager.cleearReferences();
            }

            // DESTORY TAB MANAGER, so the next start reads the tabs just saved
            if (mBrowserTabManager != null) {
                mBrowserTabManager.clearReferences();
            }

            // DESTORY BROWSER SETTING OBJECT
            if (mBrowSettingObj != null) {
                mBrowSettingObj = null;
            }

            // GC
            System.gc();
        } catch (Exception err) {

            // DESTORY NUllPointException
        }
    }

    // ------------------------------------------------------------------------------------------ //
    // [E] HANDLE BROWSER EVENTS
    // ------------------------------------------------------------------------------------------ //
    // [S] HANDLE PRIVATE EVENTS
    // ------------------------------------------------------------------------------------------ //

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the find bar, close the option drawer, leave
        // fullscreen or go back in the tab's history, and only then try to exit.
        if (mPageFindSrhLayout != null && mPageFindSrhLayout.getVisibility() == View.VISIBLE) {

            hideFindPage();

        } else if (mSearchTopDrawerLayout.isDrawerOpen(mSearchTopOptionMenuLayout)) {
            mSearchTopDrawerLayout.closeDrawer(mSearchTopOptionMenuLayout);
        } else if (mCurrentView != null && (mCurrentView.canGoBack() || mCustomView != null)) {

            // CHECK FULLSCREEN API MODE
            if (!mCurrentView.isShown()) {
                onHideCustomView();
            } else {
                mCurrentView.goBack();
            }
        } else {
            finishCheck();
        }
    }

    private void finishCheck() {

        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - mBackPressedTime;

        // Two presses within 1500 ms exit. For example, presses at 1000 and 2200 ms are 1200 ms
        // apart, so the screen finishes. A negative interval, as after a clock change, counts as a
        // first press and shows the toast again.
        if (0 <= intervalTime && 1500L >= intervalTime) {
            this.finish();
        } else {
            mBackPressedTime = tempTime;
            XAdsCustomToast.showToast(this, R.string.common_finish_msg);
        }
    }

    private void getExtraData(Intent intent) {
        // The "" is overwritten whenever an intent is given, and getStringExtra returns null when
        // the extra is absent.
        mSearchKeyword = "";
        if (intent != null) {
            mSearchKeyword = intent.getStringExtra(ADQConstants.SEARCH_KEYWORD);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mPageFindEdit.getWindowToken(), 0);
            }

        } catch (Exception e) {
        }
    }

    // ACTION BAR TOP MARGIN ANIMATION
    private Animation makeAnimation(final int marginHeight) {
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
                int change = param.topMargin;

                param.topMargin = (int) (change + (marginHeight - change) * interpolatedTime);
                mActionBar.setLayoutParams(param);
            }
        };

        animation.setDuration(500L);
        return animation;
    }

    public boolean copyLink() {
        // Refuses FILE URLs and fails when no clipboard service is available. A false result keeps
        // the option drawer open in optionClickListener.
        if (mCurrentView != null && !(mCurrentView.getUrl().startsWith(ADQConstants.FILE))) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("label", mCurrentView.getUrl()));
                XAdsCustomToast.showToast(mContext, R.string.common_copy_clip_board_msg);
                return true;
            }
        }
        XAdsCustomToast.showToast(mContext, R.string.common_copy_clip_board_failed_msg);
        return false;
    }

    // 설치된 앱인지 확인
    private boolean isAppAvailable(String packageName) {
        try {
            PackageManager pm = mContext.getPackageManager();
            if (pm != null) {
                // getPackageInfo throws when the package is not installed, and the catch turns
                // that into false.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            }
        } catch (Exception err) {
            // NameNotFoundException
        }
        return false;
    }


    // LONG PRESS
    private void longClickPopup(final String url, final int popupType) {
        // The dialog acts on the given URL, which is the link target, the image URL or the page
        // URL as chosen in onLongPress. "Open" loads it in the current tab, "new tab" opens
        // another tab, and download sends it to onDownloadImages whatever its type.
        mLongTabDialog = new BrowserLongTabDialog(BrowserMainActivity.this, popupType, url);

        mLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTab(url);
                mLongTabDialog.dismiss();
            }
        });

        mLongTabDialog.setOpenTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentView.loadUrl(url);
                mLongTabDialog.dismiss();
            }
        });

        mLongTabDialog.setDownloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DOWNLOAD
                onDownloadImages(BrowserMainActivity.this, url);
                mLongTabDialog.dismiss();
            }
        });

        mLongTabDialog.setCopyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
                    XAdsCustomToast.showToast(mContext, R.string.common_copy_clip_board_msg);
                }
                mLongTabDialog.dismiss();
            }
        });
        mLongTabDialog.show();
    }

    private void setBookmarks() {
        try {
            if (mCurrentView.getUrl().startsWith(ADQConstants.FILE)) {
                XAdsCustomToast.showToast(mContext, R.string.bookmark_file_failed);
            } else {
                if (mBookmarkManager != null) {
                    // Toggles the bookmark for the current page. The drawer icon changes only when
                    // the add or delete succeeds. A null manager, or any exception, shows a
                    // failure toast.
                    if (mBookmarkManager.isBookMark(mCurrentView.getUrl())) {

                        // DELETE BOOKMARK
                        if (mBookmarkManager.deleteBookmark(mCurrentView.getUrl())) {
                            mOptionTopBookMarkIcon.setBackground(ResourcesCompat.getDrawable(this.mContext.getResources(), R.drawable.option_menu_bookmark_unregister_icon, null));
                        } else {
                            XAdsCustomToast.showToast(mContext, R.string.bookmark_unregister_failed);
                        }
                    } else {

                        // ADD BOOKMARK
                        BookMarkItemObject bookMarkObj = new BookMarkItemObject(mCurrentView.getUrl(), mCurrentView.getTitle(), mCurrentView.getFavicon(), System.currentTimeMillis());
                        if (mBookmarkManager.addBookmark(bookMarkObj)) {
                            mOptionTopBookMarkIcon.setBackground(ResourcesCompat.getDrawable(this.mContext.getResources(), R.drawable.option_menu_bookmark_icon, null));
                        } else {
                            XAdsCustomToast.showToast(mContext, R.string.bookmark_register_failed);
                        }
                    }
                } else {
                    XAdsCustomToast.showToast(mContext, R.string.bookmark_register_failed);
                }
            }
        } catch (Exception err) {
            XAdsCustomToast.showToast(mContext, R.string.bookmark_file_failed);
        }
    }

    private void setCommonLayout() {
        // mContext must be set before setSearchTopLayout, which uses it to size the icons.
        mContext = this;
        // Opened here and closed again in onPause. onResume reopens it.
        mHistoryHandler = new HistoryDBManager(this); // for mHistoryHandler
        mBookmarkManager = BookmarkManager.getInstance(getApplicationContext());
        mBrowserTabManager = BrowserTabManager.getInstance(getApplicationContext());
        mBrowserSearchManager = BrowserRecentlySearchManager.getInstance(getApplicationContext());

        // BROWSER SETTING VALUE
        mBrowSettingObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
        mBrowserFrame = findViewById(R.id.browser_container);
        mProgressBar = findViewById(R.id.browser_loading_bar);
        mProgressBar.setVisibility(View.GONE);

        // Both action bar animations are made here, once, after mActionBar's layout exists.
        mUpAnimation = makeAnimation(getResources().getDimensionPixelSize(R.dimen.browser_search_top_anim_size));
        mDownAnimation = makeAnimation(0);
    }

    private void setFoaword() {
        try {
            if (mCurrentView != null) {
                if (mCurrentView.canGoForward()) {
                    mCurrentView.goForward();
                } else {
                    XAdsCustomToast.showToast(mContext, R.string.browser_forward_page_not_found_msg);
                }
            } else {
                XAdsCustomToast.showToast(mContext, R.string.browser_forward_page_not_found_msg);
            }
        } catch (Exception e) {
            XAdsCustomToast.showToast(mContext, R.string.browser_forward_page_not_found_msg);
        }
    }

    private void setLayout() {
        // The order matters: setCommonLayout sets mContext and the settings that the later steps
        // read, and setFindInPageLayout finds the edit field that hideKeyboard uses.
        setStatusBar();
        setCommonLayout();
        setSearchTopLayout();
        setOptionMenuLayout();
        setFindInPageLayout();
    }

    private void setOptionMenuLayout() {
        mSearchTopOptionMenuLayout = findViewById(R.id.browser_search_option_menu_layout);
        mSearchTopDrawerLayout = findViewById(R.id.browser_main_layout);
        mOptionTopBookMarkIcon = findViewById(R.id.menu_top_bookmark_icon);

        findViewById(R.id.browser_search_option_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top menu icon opens the drawer, and the listener below refreshes the
                // bookmark icon each time it opens.
                mSearchTopDrawerLayout.openDrawer(mSearchTopOptionMenuLayout);
            }
        });

        findViewById(R.id.menu_top_forward_btn).setOnClickListener(optionClickListener);
        findViewById(R.id.menu_top_bookmark_btn).setOnClickListener(optionClickListener);
        findViewById(R.id.menu_top_download_btn).setOnClickListener(optionClickListener);
        findViewById(R.id.menu_top_setting_btn).setOnClickListener(optionClickListener);

        findViewById(R.id.browser_menu_search_page).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_new_tab).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_bookmark).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_history).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_download).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_share).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_copy_link).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_capture).setOnClickListener(optionClickListener);
        findViewById(R.id.browser_menu_settings).setOnClickListener(optionClickListener);

        mSearchTopDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                initializeDrawerValue();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Shared by every drawer item. Items that return early leave the drawer open: the bookmark
     * toggle, so its icon change stays visible, and bookmarks and history, whose results close it
     * in onActivityResult. Share and a failed copy also leave it open. All other handled items
     * close it at the end.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.menu_top_forward_btn) {

                setFoaword();
            } else if (v.getId() == R.id.menu_top_bookmark_btn) {

                setBookmarks();
                return;
            } else if (v.getId() == R.id.menu_top_download_btn || v.getId() == R.id.browser_menu_download) {

                openDownload();   //다운로드

            } else if (v.getId() == R.id.menu_top_setting_btn || v.getId() == R.id.browser_menu_settings) {

                startActivity(new Intent(getApplicationContext(), BrowserSettingActivity.class));    //설정
            } else if (v.getId() == R.id.browser_menu_search_page) {

                findInPage();
            } else if (v.getId() == R.id.browser_menu_new_tab) {

                newTab(mBrowSettingObj.getHomepage());
            } else if (v.getId() == R.id.browser_menu_bookmark) {

                openBookmarks();
                return;
            } else if (v.getId() == R.id.browser_menu_history) {

                openHistoryPage();
                return;
            } else if (v.getId() == R.id.browser_menu_share) {

                shareContent();
                return;
            } else if (v.getId() == R.id.browser_menu_copy_link) {
                if (!copyLink()) {
                    return;
                }
            } else if (v.getId() == R.id.browser_menu_capture) {

                openCapture();
            } else {
                return;
            }

            hideOptionMenu();
        }
    };

    private void setFindInPageLayout() {
        mPageFindSrhLayout = findViewById(R.id.find_in_page_container_layout);
        mPageFindResultLayout = findViewById(R.id.find_in_page_result_layout);
        mPageFindEdit = findViewById(R.id.find_in_page_search_edit);
        mPageFindResultTxt = findViewById(R.id.find_in_page_result_txt);
        findViewById(R.id.find_in_page_search_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 이전 검색
                if (mCurrentView != null) {
                    // The previous and next buttons step through matches only when the field has
                    // text, and they also close the keyboard.
                    if (!mPageFindEdit.getText().toString().isEmpty()) {
                        mCurrentView.nextFinds(false);
                        hideKeyboard();
                    }
                }
            }
        });

        findViewById(R.id.find_in_page_search_down_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 다음 검색
                if (mCurrentView != null) {
                    if (!mPageFindEdit.getText().toString().isEmpty()) {
                        mCurrentView.nextFinds(true);
                        hideKeyboard();
                    }
                }
            }
        });

        findViewById(R.id.find_in_page_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 닫기
                hideFindPage();
            }
        });

        mPageFindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit runs a new search. Clearing the field hides the result count instead of
            // searching for empty text.
            @Override
            public void afterTextChanged(Editable s) {
                // SEARCH
                findInPageAction();
            }
        });
        mPageFindEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, send and search actions, or an action id equal to the Enter key code, run
                // the search and close the keyboard, and the event is reported as handled.
                if (isFinInPageImeOption(actionId)) {
                    findInPageAction();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        mPageFindResultTxt.setVisibility(View.VISIBLE);
    }

    private void setStatusBar() {

        if (getWindow() != null) {
            // Both branches make the status bar white. From API 23 the light-status-bar flag also
            // turns its icons dark so they stay readable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.WHITE);    //status bar를 white로 변경
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //status bar의 글을 black으로 변경
            } else {
                getWindow().setStatusBarColor(Color.WHITE);    //status bar를 white로 변경
            }
        }
    }

    private void setTabCount(int tabCount) {
        try {
            if (mSearchBarTabCountTxt != null) {
                mSearchBarTabCountTxt.setText(String.valueOf(tabCount));
            }
        } catch (Exception err) {
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // A forced toggle is used because the find field is only just being made visible
                // when this runs from findInPage.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Makes the given tab current. The outgoing tab is paused, the frame is emptied so only one
     * WebView is ever attached, and the search text and progress bar are synced to the new tab
     * before it resumes. A null tab, or one with no WebView, changes nothing.
     */
    private synchronized void showTab(ADQWebView view) {
        if ((view == null) || (view.getWebView() == null)) {
            return;
        }

        if (mCurrentView != null) {
            mCurrentView.onPause();
        }

        mCurrentView = view;
        mBrowserFrame.removeAllViews();

        if (mCurrentView.getWebView() != null) {
            updateSearchBarUrlTxt(mCurrentView.getUrl());
            updateProgress(mCurrentView.getProgress());
        }

        // SHOW SELECTED WEBVIEW
        mBrowserFrame.addView(mCurrentView.getWebView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentView.onResume();
    }

    private synchronized void initialize() {
        // Reloads the settings, starts from an empty tab list, then builds the tabs and applies
        // the cookie setting.
        mBrowSettingObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
        if (mWebViews != null) {
            mWebViews.clear();
        } else {
            mWebViews = new ArrayList<>();
        }

        initializeTabs();
        updateCookiePreference();
    }

    /**
     * Records a visit off the UI thread through its own history database handle, so onPause closing
     * mHistoryHandler does not reach it. Failures are dropped.
     */
    public class VisitHistoryTask extends AsyncTask<String, Void, Void> {

        /**
         * The private constructor means only this activity creates the task, through
         * setVisitHistory.
         */
        private VisitHistoryTask() {
        }

        @Override
        public Void doInBackground(String... arg) {
            try {
                HistoryDBManager historyHandler = new HistoryDBManager(mContext);
                historyHandler.visitHistoryItem(arg[0], arg[1], System.currentTimeMillis());
                historyHandler.close();
            } catch (Exception err) {
            }

            return null;
        }
    }

    /**
     * A black layer that holds the fullscreen view. Consuming every touch stops taps from passing
     * through to the browser views underneath.
     */
    public class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Saves a capture bitmap as a JPEG under DCIM/Screenshots on a background thread and returns
     * 200 on success or 400 on any failure. onPostExecute then restores the WebView's layout,
     * closes the progress dialog and reports the result.
     */
    public class CaptureTask extends AsyncTask<Bitmap, Integer, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Bitmap... bitmaps) {
            int result;
            try {
                // The name is "ead_screenshot_" followed by a 14-digit year-to-second timestamp
                // and ".jpg", so captures taken in different seconds get different files.
                String fileName = "ead_screenshot_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                File folder = new File(Environment.getExternalStorageDirectory(), "/DCIM/Screenshots/");

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Screenshots/" + fileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Written at JPEG quality 30. The stream is closed in finally even if
                    // compressing fails, and the bitmap is recycled only after a successful write.
                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 30, out);

                    // WRITE FILE
                    out.flush();
                } finally {
                    out.close();
                }
                bitmaps[0].recycle();

                // The media scanner broadcast makes the new file appear in the gallery.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(ADQConstants.FILE + file)));
                result = 200;
            } catch (Exception err) {
                err.printStackTrace();
                result = 400;
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // LAYOUT RE_SETTING
            mCurrentView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCurrentView.getWebView().setDrawingCacheEnabled(false);
            hideProgressDialog();
            XAdsCustomToast.showToast(getBaseContext(),
                    (result == 200) ?
                            getString(R.string.browser_capture_complete_msg) :
                            getString(R.string.browser_capture_failed_msg)
            );
        }
    }

    public class VideoCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private VideoCompletionListener() {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call onCompletion after an error as well, so a
            // failed video also leaves fullscreen.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }
    }

    public void shareContent() {

        // FILE URLs are not shared. Other pages go to a chooser with the title as subject and the
        // URL as text, with each installed app from mSharePackageList added as an initial target.
        if (!(mCurrentView.getUrl().startsWith(ADQConstants.FILE))) {
            String currentTitle = mCurrentView.getTitle();
            String currentUrl = mCurrentView.getUrl();

            Intent shareIntent1 = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent1.setType("text/plain");
            shareIntent1.putExtra(Intent.EXTRA_SUBJECT, currentTitle);
            shareIntent1.putExtra(Intent.EXTRA_TEXT, currentUrl);

            Intent shareIntent2 = Intent.createChooser(shareIntent1, mContext.getString(R.string.browser_page_share));

            // INTENT LIST
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (String sharePackage : this.mSharePackageList) {

                try {
                    if ((this.isAppAvailable(sharePackage))) {
                        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");
                        targetedShareIntent.setPackage(sharePackage);
                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, currentTitle);
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                } catch (Exception err1) {
                }
            }

            shareIntent2.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Intent[0]));
            mContext.startActivity(shareIntent2);
        }

    }

    private boolean isFinInPageImeOption(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        } else if (actionId == KeyEvent.KEYCODE_ENTER) { // 엔터 키 추가
            return true;
        }

        return false;
    }

    private void findInPageAction() {
        try {
            // Searches the current page for the field's text. Empty text hides the result count,
            // and any exception is dropped.
            if (mCurrentView != null && mPageFindEdit != null) {
                if (!mPageFindEdit.getText().toString().isEmpty()) {
                    mCurrentView.find(mPageFindEdit.getText().toString());
                } else {
                    mPageFindResultLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception err) {
        }
    }

    /**
     * Closes the find bar, clears the text and highlights, and releases mFindInPageFlag so
     * showActionBar works again. The action bar itself is not shown here.
     */
    public void hideFindPage() {
        mPageFindSrhLayout.setVisibility(View.GONE);
        mPageFindEdit.setText("");
        mPageFindResultTxt.setText("");

        // 현재 하일라이트 된 결과
        if (mCurrentView != null) {
            mCurrentView.clearHighlighting();
        }

        // 현재 페이지 찾기가 표시되고 있지 않다고 셋팅
        mFindInPageFlag = false;

        hideKeyboard();
    }

    private void hideOptionMenu() {
        if (mSearchTopDrawerLayout != null) {
            if (mSearchTopDrawerLayout.isDrawerOpen(mSearchTopOptionMenuLayout)) {
                mSearchTopDrawerLayout.closeDrawer(mSearchTopOptionMenuLayout);
            }
        }
    }

    public void showProgressDialog() {
        // One dialog is created lazily and reused, and it is shown only if it is not already on
        // screen, so repeated captures do not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void setCaptureAll() {
        try {
            showProgressDialog();

            // The WebView is resized first, and the 500 ms delay gives it time to lay out at the
            // new height before it is drawn into the bitmap.
            int setLayoutHeight = allViewCaptureCheckLayoutHeight();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // GET BITMAP VIEW
                        Bitmap bitmap = Bitmap.createBitmap(mCurrentView.getWebView().getWidth(), setLayoutHeight, Bitmap.Config.RGB_565);
                        final Canvas canvas = new Canvas(bitmap);
                        mCurrentView.getWebView().draw(canvas);

                        new CaptureTask().execute(bitmap);
                    } catch (Exception err) {
                        // A page with no height gives no bitmap to draw into
                        XAdsCustomToast.showToast(getBaseContext(), getString(R.string.browser_capture_failed_msg));
                        hideProgressDialog();
                    }
                }
            }, 500);
        } catch (Exception err) {
            XAdsCustomToast.showToast(getBaseContext(), getString(R.string.browser_capture_failed_msg));
            hideProgressDialog();
        }
    }

    private void setCaptureCurrent() {
        try {
            showProgressDialog();
            // The drawing cache covers only the visible area. CaptureTask turns the cache off
            // again when it finishes.
            mCurrentView.getWebView().setDrawingCacheEnabled(true);

            new CaptureTask().execute(mCurrentView.getWebView().getDrawingCache());
        } catch (Exception err) {
            XAdsCustomToast.showToast(getBaseContext(), getString(R.string.browser_capture_failed_msg));
            hideProgressDialog();
        }
    }

    private void setSearchTopLayout() {
        mActionBar = findViewById(R.id.browser_search_action_bar);
        mSearchBarTabCountTxt = findViewById(R.id.browser_search_tab_count);
        findViewById(R.id.browser_search_home_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    // Missing settings or a null homepage load the HOMEPAGE constant through
                    // getCheckUrl, and an empty homepage loads the blank page. Either way the page
                    // scrolls back to the top.
                    if (mBrowSettingObj == null || mBrowSettingObj.getHomepage() == null) {
                        mCurrentView.loadUrl(BrowserMainActivity.this.getCheckUrl(ADQConstants.HOMEPAGE));
                    } else {
                        if (mBrowSettingObj.getHomepage().isEmpty()) {
                            mCurrentView.loadUrl(ADQConstants.ABOUT_BLANK);
                        } else {

                            mCurrentView.loadUrl(BrowserMainActivity.this.getCheckUrl(mBrowSettingObj.getHomepage()));
                        }
                    }

                    mCurrentView.getWebView().setScrollY(0);
                }
            }
        });
        mSearchBar = findViewById(R.id.search);
        mDeleteIcon = getResources().getDrawable(R.drawable.browser_loading_stop);
        mRefreshIcon = getResources().getDrawable(R.drawable.brwoser_refresh);

        mDeleteIcon.setBounds(0, 0, BrowserUtils.convertToDensityPixels(mContext, 24), BrowserUtils.convertToDensityPixels(mContext, 24));
        mRefreshIcon.setBounds(0, 0, BrowserUtils.convertToDensityPixels(mContext, 24), BrowserUtils.convertToDensityPixels(mContext, 24));
        mIcon = mRefreshIcon;
        mSearchBar.setCompoundDrawables(null, null, mIcon, null);

        // On every focus change the icon is reset to match the tab's loading state and the bar
        // shows the tab's URL again, discarding any half-typed text.
        mSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (mCurrentView != null) {
                        if (mCurrentView.getProgress() < 100) {
                            setIsLoading();
                        } else {
                            setIsFinishedLoading();
                        }

                        updateSearchBarUrlTxt(mCurrentView.getUrl());
                    }
                } catch (Exception err) {
                }
            }
        });

        mSearchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mSearchBar.getCompoundDrawables()[2] != null) {// 오른쪽 아이콘이 있는 경우
                            // A tap counts as on the right icon when its x lies past the width
                            // minus the right padding minus the icon width. For example, with a
                            // width of 1000, padding of 20 and an icon of 72, x > 908 stops or
                            // refreshes, and any tap further left opens the search screen.
                            boolean tappedX = event.getX() > (mSearchBar.getWidth() - mSearchBar.getPaddingRight() - mIcon.getIntrinsicWidth());
                            if (tappedX) {
                                refreshOrStop();
                            } else {
                                openBrowserSearch();
                            }
                        }
                    }
                } catch (Exception err) {
                }
                // Returning false lets the view handle the touch normally as well.
                return false;
            }
        });
        findViewById(R.id.browser_search_tab_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tab manager, whose result is handled under
                // REQUEST_CODE_TAB_MANAGEMENT.
                openTabManagement();
            }
        });
    }

}//END OF CLASS
