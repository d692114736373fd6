/*
 * Wraps one Android WebView as a browser tab. The constructor builds and configures the view,
 * attaches the chrome and page clients, a touch handler and a gesture detector, starts HeaderTask,
 * and loads either the given URL or the homepage from the browser settings. The chrome and page
 * clients keep the inner Title's page title and favicon current. HeaderTask fills the shared
 * header map that every loadUrl sends, and the touch handler drives action bar visibility and
 * pull-to-refresh through shared scroll and refresh flags. Most public methods delegate to the
 * WebView and become no-ops once onDestroy has nulled it.
 */
package com.syvora.adq.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvora.adq.R;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.utils.ADQWebViewIntentUtils;
import com.syvora.adq.browser.utils.BrowserUtils;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFunc;

import java.net.URISyntaxException;
import java.util.Map;

/** Custom WebView */
@SuppressLint({"NewApi", "ClickableViewAccessibility", "SetJavaScriptEnabled", "StaticFieldLeak"})
public class ADQWebView {

    // Tab position and API level
    private int position = 0;
    // Cached SDK level, compared against version codes throughout to guard calls that exist or
    // apply only on some API levels.
    private int API = Build.VERSION.SDK_INT;

    // Passed to setLayerType in setNormalRendering; initializePreferences clears its color filter
    // just before that call.
    private Paint mPaint = new Paint();

    // WebView
    private WebView mWebView;
    // Held only through setScreenShot; nothing in this class captures it, so it is null until a
    // caller supplies one.
    private Bitmap mBrowserScreenshot;

    private BrowserMainActivity mActivity;

    private Title mTitle;

    // Controller
    private BrowserController mBrowserController;

    // Custom WebView's Gesture
    private GestureDetector mGestureDetector;

    // Intent Util
    private ADQWebViewIntentUtils mIntentUtils;
    // Widget
    private ConfirmDialog mConfirmDialog;


    // Settings
    private WebSettings mSettings;
    private BrowserSettingObject mBrowSettingObj;

    // True after one qualifying pull-down at the top of the page; the next such pull reloads and
    // clears it, and any downward swipe or tap also clears it.
    private boolean mRefreshStatus = false;
    // Set by the scroll listener and cleared in onPageStarted, so pull-to-refresh works only after
    // the current page has scrolled at least once.
    private boolean mScrollChanged = false;

    // Request headers, filled by HeaderTask
    private volatile Map<String, String> mHeaderMap = null;

    /** Constructor */
    public ADQWebView(BrowserMainActivity activity, String url) {
        // mActivity must be assigned before new Title() below, because the Title constructor reads
        // its default text through mActivity.
        this.mActivity = activity;

        mWebView = new WebView(mActivity);
        mTitle = new Title();

        // The activity also serves as the controller, so mActivity and mBrowserController refer to
        // the same object.
        mBrowserController = activity;

        mIntentUtils = new ADQWebViewIntentUtils(mBrowserController);
        mWebView.setDrawingCacheBackgroundColor(0x00000000);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.setDrawingCacheEnabled(true);
        // The animation and drawing cache calls are made only on API 22 and below.
        if(API <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mWebView.setAnimationCacheEnabled(false);
            mWebView.setAlwaysDrawnWithCacheEnabled(false);
        }
        mWebView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));
        // The ColorDrawable set just above is replaced by null, so the view and its root end up
        // with no background drawable.
        mWebView.setBackground(null);
        mWebView.getRootView().setBackground(null);

        // Webview Cookie Manager
        if(API >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21+, mixed content runs in compatibility mode, cookies are accepted, and
            // third-party cookies are enabled here; initializePreferences later overwrites the
            // third-party flag with the user setting.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWillNotCacheDrawing(false);
        mWebView.setSaveEnabled(true);
        mWebView.setWebChromeClient(new LightningChromeClient(activity));
        mWebView.setWebViewClient(new LightningWebClient(activity));

        mGestureDetector = new GestureDetector(activity, new CustomGestureListener());

        // Any scroll in this view tree marks the page as scrolled; the touch handler reads the
        // flag to allow pull-to-refresh.
        mWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                mScrollChanged = true;
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public float mLastY;
            public float mFirstY;
            public float mCurrentY;
            public int mScrollPosition;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes sure the WebView holds focus before the touch is processed.
                if (v != null && !v.hasFocus()) {
                    v.requestFocus();
                }
                // Gestures are tracked only while a page URL exists; the scroll offset is sampled
                // on every event, so at ACTION_UP it is the offset at release.
                if (getActivity() != null && mWebView != null && mWebView.getUrl() != null) {
                    mScrollPosition = mWebView.getScrollY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mFirstY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurrentY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP: {
                            mLastY = event.getY();

                            // Scroll Down
                            if (mFirstY >= mLastY) {
                                // Hides the bar when the page is scrolled past 50 px or the swipe
                                // exceeds 100 px. Example: a finger moving from y 600 to 450 at
                                // scrollY 0 gives 150 > 100, so the bar hides. A tap (equal Y)
                                // also lands in this branch and resets the refresh flag.
                                if (mBrowserController.isActionBarShowing() &&
                                        (mScrollPosition > 50 || mFirstY - mLastY > 100)) {
                                    mBrowserController.hideActionBar();
                                }
                                mRefreshStatus = false;
                            }

                            // Scroll Up
                            else if (mFirstY <= mLastY) {
                                // Shows the bar when the page is near the top (scrollY ≤ 5) or the
                                // pull exceeds 200 px.
                                if(!mBrowserController.isActionBarShowing() &&
                                        (mScrollPosition <= 5 || mLastY - mFirstY > 200)) {
                                    mBrowserController.showActionBar();
                                }

                                // Pull-to-refresh: reload on the second long pull at the top
                                if (mScrollChanged && mScrollPosition <= 3) {
                                    // Example: after the page has scrolled, a pull from y 100 to
                                    // 450 at scrollY 0 is 350 > 300. The first such pull only arms
                                    // mRefreshStatus, and an identical second pull reloads and
                                    // disarms it.
                                    if (mLastY - mFirstY > 300) {
                                        if (!mRefreshStatus) {
                                            mRefreshStatus = true;
                                        } else {
                                            mWebView.reload();
                                            mRefreshStatus = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Every event reaches the gesture detector, including those skipped above, so long
                // presses are always detected. Returning false leaves the event to the WebView's
                // own scrolling and clicking.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Header Task Execute
        new HeaderTask(activity).execute();
        // Here the settings object supplies only the homepage; initializePreferences reads the
        // settings again on its own.
        final BrowserSettingObject browSettingObj = XAdsFunc.getBrowserSettingObject(getActivity());

        // Load the given URL if there is one
        if (url != null && !url.trim().isEmpty()) {
            // Both branches pass through mActivity.getCheckUrl. A null, empty or whitespace-only
            // url falls back to the homepage.
            loadUrl(mActivity.getCheckUrl(url));
        } else {
            // Otherwise, load homepage
            loadUrl(mActivity.getCheckUrl(browSettingObj.getHomepage()));

        }
        // Any exception from registering the find listener is ignored. Match counts from find and
        // nextFinds reach the activity through this listener.
        try {
            // Highlight search function
            mWebView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal,
                                                 int numberOfMatches,
                                                 boolean isDoneCounting) {
                    mActivity.setFindResult(activeMatchOrdinal, numberOfMatches);
                }
            });
        } catch (Exception e) {
        }
        // mSettings is assigned before initializePreferences runs, so that method does not need to
        // fetch it. The fixed defaults in initializeSettings are applied first and the user
        // preferences after them.
        mSettings = mWebView.getSettings();

        initializeSettings(mWebView.getSettings(), mActivity);
        initializePreferences(mActivity);
    }

    /** Set "pure" settings */
    private void initializeSettings(WebSettings settings, Context context) {
        // Smooth transitions are enabled only below API 17, and the user-gesture requirement for
        // media playback only from API 17.
        if (API < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);
        }
        if (API > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (API < Build.VERSION_CODES.KITKAT) {
            // An explicit database path is set only below API 19, under the app's cache directory.
            settings.setDatabasePath(context.getCacheDir() + "/databases");
        }
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setDefaultTextEncodingName("utf-8");

        // From API 17, file: URLs may not read other file: URLs or other origins, even though file
        // access itself is enabled above.
        if (API > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

    }

    /**
     * Normal webview rendering.
     */
    private void setNormalRendering() {
        mWebView.setLayerType(View.LAYER_TYPE_NONE, mPaint);
    }

    /** Custom Dialog */
    private void showConfirmDialog(String message, String positiveButton,
                                   String negativeButton, View.OnClickListener positiveListener,
                                   View.OnClickListener negativeListener) {
        // Builds a new dialog on every call and stores it in mConfirmDialog but does not show it.
        // Callers must call show(), and the button listeners dismiss through this field, so it
        // must point at the latest dialog.
        mConfirmDialog = new ConfirmDialog(mActivity, message);
        mConfirmDialog.setPositiveBtnText(positiveButton);
        mConfirmDialog.setNegativeBtnText(negativeButton);
        mConfirmDialog.setPositiveOnClickListener(positiveListener);
        mConfirmDialog.setNegativeOnClickListener(negativeListener);
    }

    /**
     * Indicates if the WebView can go back one page in it's history.
     *
     * @return true if it can go back, false otherwise
     */
    public boolean canGoBack() {
        // Returns false once onDestroy has nulled the WebView.
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * Indicates if the WebView can go forward one page in it's history.
     */
    public boolean canGoForward() {
        return mWebView != null && mWebView.canGoForward();
    }

    /**
     * Clears the highlighting from a WebView created by the find in page command.
     */
    public synchronized void clearHighlighting() {
        // The synchronized methods lock this ADQWebView instance, not the WebView, and the client
        // callbacks take no lock.
        if (mWebView != null) {
            mWebView.clearMatches();
        }
    }

    /**
     * Finds all instances of find on the page and highlights them.
     *
     * @param find
     */
    public synchronized void find(String find) {
        if (mWebView != null) {
            // On API 17+ the search runs asynchronously and reports through the FindListener set
            // in the constructor; older levels use findAll.
            if (API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.findAllAsync(find);
            } else {
                mWebView.findAll(find);
            }
        }
    }

    /**
     * Returns the activity that the WebView is attached to.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns the favicon of the current page.
     */
    public Bitmap getFavicon() {
        // Null until onReceivedIcon delivers a non-null icon, and it keeps the last icon across
        // pages because setFavicon ignores null.
        return mTitle.getFavicon();
    }

    /**
     * Returns the current position of the WebView in the tab model.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the progress of loading the current webpage or 100 if there is
     * no WebView.
     */
    public int getProgress() {
        if (mWebView != null) {
            return mWebView.getProgress();
        } else {
            // A destroyed tab reports 100, so callers treat it as fully loaded.
            return 100;
        }
    }

    /**
     * Returns the WebView's screenshot. The WebView's screenshot is an image
     * representation of the current webpage.
     */
    public Bitmap getScreenShot() {
        return mBrowserScreenshot;
    }

    /**
     * Returns the current title of the page or "New Tab" if none was received yet.
     */
    public String getTitle() {
        return mTitle.getTitle();
    }

    /**
     * Returns the current url of the WebView or an empty String if there is
     * no WebView.
     */
    public String getUrl() {
        if (mWebView != null) {
            // The WebView itself can still return null, for example before any page has loaded;
            // the empty string is returned only after onDestroy.
            return mWebView.getUrl();
        } else {
            return "";
        }
    }

    /**
     * Returns the actual WebView so that methods can be performed on the WebView
     * without the need of a bunch of methods in this class.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Goes back in the history of the WebView.
     */
    public synchronized void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Goes forward in the history of the WebView.
     */
    public synchronized void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    /** Apply the browser settings to the WebView */
    public synchronized void initializePreferences(Context context) {
        // If the WebView exists and settings were never fetched, they are fetched now; if both are
        // missing, the method returns without changing anything.
        if (mSettings == null && mWebView != null) {
            mSettings = mWebView.getSettings();
        } else if (mSettings == null) {
            return;
        }

        try {
            // Exceptions from the activity's settings update are ignored so the settings below are
            // still applied.
            mActivity.setBrowserSettingUpdate();
        } catch (Exception e) {
        }
        // The settings object is re-read on each call, so calling this again applies changed
        // preferences.
        mBrowSettingObj = XAdsFunc.getBrowserSettingObject(getActivity());
        mPaint.setColorFilter(null);
        setNormalRendering();

        mSettings.setGeolocationEnabled(false);
        mSettings.setPluginState(WebSettings.PluginState.OFF);
        // Password saving is set only below API 18.
        if (API < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mSettings.setSavePassword(true);
        }
        mSettings.setSaveFormData(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // TEXT_AUTOSIZING is used on API 19+, and NORMAL below that.
        mSettings.setLayoutAlgorithm(API >= Build.VERSION_CODES.KITKAT
                ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setLoadWithOverviewMode(true);
        // Network images are blocked or allowed according to the user setting each time this
        // method runs.
        mSettings.setBlockNetworkImage(mBrowSettingObj.isBlockImages());

        // Webview Cookie Manager
        CookieManager cookieManager = CookieManager.getInstance();
        // This replaces the unconditional true set in the constructor with the user's cookie
        // preference, on every API level.
        cookieManager.setAcceptThirdPartyCookies(mWebView,
                mBrowSettingObj.isAllowedCookies());

        // Desktop mode sets a fixed user-agent string; any other mode passes null, which restores
        // WebView's default user agent.
        if (mBrowSettingObj.getDisplayMode() == ADQConstants.USER_AGENT_DESKTOP) {
            mSettings.setUserAgentString(ADQConstants.DESKTOP_USER_AGENT);
        } else {
            mSettings.setUserAgentString(null);
        }
    }

    /**
     * Determines whether or not the WebView is shown on the screen.
     *
     * @return true if it is shown, false if hidden
     */
    public boolean isShown() {
        return mWebView != null && mWebView.isShown();
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        // Unlike the other delegates this has no null check, so it must not be called after
        // onDestroy.
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Loads the given URL with the request headers.
     *
     * @param url
     */
    public synchronized void loadUrl(String url) {
        // Sends mHeaderMap as it is at call time; it stays null until HeaderTask's background step
        // has assigned it.
        if (mWebView != null) {
            // Header
            mWebView.loadUrl(url, mHeaderMap);
        }
    }

    /**
     * Move to the next highlighted text in WebView.
     *
     * @param forward
     */
    public synchronized void nextFinds(boolean forward) {
        if (mWebView != null) {
            mWebView.findNext(forward);
        }
    }

    /**
     * Stops and destroys the WebView to free up as much memory as possible.
     */
    public synchronized void onDestroy() {
        // Stops loading, pauses, clears history, hides, removes child views, drops the drawing
        // cache, destroys, then nulls the field. After this, every null-guarded method is a no-op.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.onPause();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Called when the browser or tab is paused.
     */
    public synchronized void onPause() {
        if (mWebView != null) {
            // Affects only this WebView; pauseTimers below acts on all WebViews in the process.
            mWebView.onPause();
        }
    }

    /**
     * Called when the browser or tab is resumed.
     */
    public synchronized void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Throttle down rendering and Javascript execution when not visible to save
     * resources and battery.
     */
    public synchronized void pauseTimers() {
        if (mWebView != null) {
            // WebView.pauseTimers is global, so calling it from one tab also pauses JavaScript
            // timers in every other tab.
            mWebView.pauseTimers();
        }
    }

    /**
     * Reloads the WebView.
     */
    public synchronized void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Requests focus of the WebView.
     */
    public void requestFocus() {
        // Focus is requested only when the view does not already hold it.
        if (mWebView != null && !mWebView.hasFocus()) {
            mWebView.requestFocus();
        }
    }

    /** Resume rendering and Javascript after being paused. */
    public synchronized void resumeTimers() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * Sets the position of the WebView in the tab model.
     *
     * @param position
     */
    public void setPosition(int position) {
        // Stored as given, with no range check against the tab model.
        this.position = position;
    }

    /**
     * Sets the screenshot of the WebView. The screenshot is an image
     * representation of the current webpage.
     *
     * @param capture
     */
    public void setScreenShot(Bitmap capture) {
        // Stores the reference as given; no copy is made.
        mBrowserScreenshot = capture;
    }

    /**
     * Sets the visibility of the WebView.
     *
     * @param view
     */
    public void setVisibility(int view) {
        if (mWebView != null) {
            mWebView.setVisibility(view);
        }
    }

    /**
     * Stops loading the current webpage.
     */
    public synchronized void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    /** The Title class containing the favicon and title of the current page. */
    public class Title {
        /**
         * Null until the first non-null icon arrives.
         */
        private Bitmap mFavicon;
        private String mTitle;

        /**
         * Gets the current favicon.
         *
         * @return the favicon as a Bitmap
         */
        public Bitmap getFavicon() {
            return mFavicon;
        }

        /**
         * Gets the current title.
         *
         * @return a non null string with the title of the page
         */
        public String getTitle() {
            // Never null: the constructor sets a string resource, and setTitle maps null to "".
            return mTitle;
        }

        /**
         * Sets the favicon to be associated with the current page.
         *
         * @param favicon a Bitmap that is non null.
         */
        public void setFavicon(Bitmap favicon) {
            // A null icon is ignored, so the previous favicon is kept.
            if (favicon != null) {
                mFavicon = favicon;
            }
        }

        /**
         * Sets the title to be associated with the current page.
         *
         * @param title a non null string with the title of the page.
         */
        public void setTitle(String title) {
            mTitle = title == null ? "" : title;
        }

        /** Construct a Title with the default parameters. */
        public Title() {
            // Reads the outer instance's mActivity, so a Title can be created only after the
            // constructor has assigned that field.
            mTitle = mActivity.getString(R.string.browser_new_tab);
        }
    }

    // -- Gesture
    public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private CustomGestureListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only the event itself is signalled; the MotionEvent is not passed on to the
            // controller.
            mBrowserController.onLongPress();
        }

    }

    // -- Chrome Client
    public class LightningChromeClient extends WebChromeClient {

        public Context mContext;

        public LightningChromeClient(Context context) {
            super();
            mContext = context;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // Returns true and never sends resultMsg; initializePreferences also turns off
            // multiple-window support.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mBrowserController.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mBrowserController.getVideoLoadingProgressView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the visible tab drives the progress indicator; background tabs still load but
            // report nothing.
            if (isShown()) {
                mBrowserController.updateProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null or empty title is replaced with the untitled string, so Title never receives
            // an empty title from here.
            mTitle.setTitle(title != null && !title.isEmpty() ?
                    title : mContext.getString(R.string.common_untitled));
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon != null) {
                mTitle.setFavicon(icon);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The controller is notified before the superclass handler runs, in both overloads.
            mBrowserController.onShowCustomView(view, requestedOrientation, callback);
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // This overload has no orientation argument, so the controller activity's current
            // requested orientation is passed instead.
            Activity activity = mBrowserController.getActivity();
            mBrowserController.onShowCustomView(view, activity.getRequestedOrientation(), callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            mBrowserController.onHideCustomView();
            super.onHideCustomView();
        }

    }

    // -- Client
    public class LightningWebClient extends WebViewClient {

        public Context mContext;

        public LightningWebClient(Context context) {
            mContext = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared on each new page so a pull-to-refresh needs a fresh scroll on this page.
            mScrollChanged = false;
            // Only the visible tab updates the search bar text.
            if (isShown()) {
                mBrowserController.updateSearchBarUrlTxt(url);
            }
            try {
                // Starting a page closes any open find-in-page; exceptions are ignored.
                mActivity.hideFindPage();
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // For an about:blank URL shown on screen, only the search bar is updated and the title
            // is left alone. In every other case, including a hidden about:blank tab, the title is
            // taken from the page or falls back to untitled.
            if (url.contains(ADQConstants.ABOUT_BLANK) && view.isShown()) {
                mBrowserController.updateSearchBarUrlTxt(url);
            } else {
                mTitle.setTitle(view.getTitle() != null && !view.getTitle().isEmpty()
                        ? view.getTitle() : mContext.getString(R.string.common_untitled));
            }
            try {
                // Every finished page, about:blank included, is passed to the activity's visit
                // history; exceptions are ignored.
                mActivity.setVisitHistory(view.getTitle(), view.getUrl());
            } catch (Exception e) {
            }
            // Redraws are requested only when the view is on screen; the same holds in
            // onScaleChanged.
            if (view.isShown()) {
                view.invalidate();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFormResubmission(WebView view, Message dontResend, final Message resend) {

            String formMsg = mContext.getString(R.string.browser_form_resubmission_msg);
            String dataMsg = mContext.getString(R.string.browser_data_resubmission_msg);
            // The form and data messages are joined with a newline into a single dialog message.
            String message = formMsg + "\n" + dataMsg;

            // Yes sends the resend message and No sends dontResend. Both then dismiss through
            // mConfirmDialog, which showConfirmDialog has just replaced with this dialog.
            showConfirmDialog(message, mContext.getString(R.string.common_yes),
                    mContext.getString(R.string.common_no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resend.sendToTarget();
                            mConfirmDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dontResend.sendToTarget();
                            mConfirmDialog.dismiss();
                        }
                    });

            mConfirmDialog.show();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler,
                                              String host, String realm) {
            // Builds a vertical layout with a username field above a password field, inside a
            // plain AlertDialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            EditText name = new EditText(mContext);
            EditText password = new EditText(mContext);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(name);
            layout.addView(password);

            final AlertDialog alertDialog;
            name.setHint(mContext.getString(R.string.browser_register_username_hint));
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The password text is masked by the transformation method.
            password.setTransformationMethod(new PasswordTransformationMethod());
            password.setHint(mContext.getString(R.string.browser_register_password_hint));
            builder.setTitle(mContext.getString(R.string.browser_register_title_msg));
            builder.setView(layout);
            // The positive button reuses the title string as its label. It trims both fields
            // before passing them to handler.proceed; the negative button calls handler.cancel.
            builder.setCancelable(true)
                    .setPositiveButton(mContext.getString(R.string.browser_register_title_msg),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String user = name.getText().toString();
                                    String pass = password.getText().toString();
                                    handler.proceed(user.trim(), pass.trim());
                                }
                            })
                    .setNegativeButton(mContext.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    handler.cancel();
                                }
                            });
            alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Yes calls handler.proceed and No calls handler.cancel. The builder uses the owning
            // activity rather than mContext.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(mContext.getString(R.string.browser_untrusted_certificate_msg));
            alert.setPositiveButton(mContext.getString(R.string.common_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handler.proceed();
                        }
                    });
            alert.setNegativeButton(mContext.getString(R.string.common_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handler.cancel();
                        }
                    });
            alert.create().show();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets WebView fetch every resource itself.
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "youtube" anywhere is loaded in the WebView itself, before the
            // scheme checks below.
            if(url.contains("youtube")){
                return false;
            }
            // about: URLs are left to the default WebViewClient decision.
            if (url.startsWith("about:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith("mailto:")) {
                // A mailto: link opens an email intent built from its to, subject, body and cc
                // fields, then reloads the current page and consumes the navigation.
                MailTo mailTo = MailTo.parse(url);
                Intent i = BrowserUtils.newEmailIntent(mContext, mailTo.getTo(),
                        mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                mContext.startActivity(i);
                view.reload();
                return true;
            } else if (url.startsWith("intent://") || url.startsWith("market://")) {

                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            //Do Nothing
                        }
                        // Returns true even when no activity handled the intent, so the WebView
                        // never tries to load these schemes.
                        return true;
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URI returns false, and the WebView then tries to load it
                    // itself.
                    return false;
                }

            }
            // Other URLs, and intent URIs that parse to null, go to mIntentUtils, whose result
            // decides whether the WebView loads the URL.
            return mIntentUtils.startActivityForUrl(mWebView, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (view.isShown()) {
                view.invalidate();
            }
        }

    }

    // -- Task
    public class HeaderTask extends AsyncTask<Void, Void, Void> {
        public Context mContext;

        /**
         * Created and started once in the ADQWebView constructor, with the activity as context.
         */
        public HeaderTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs on an AsyncTask background thread; mHeaderMap is volatile, so later loadUrl
            // calls on the UI thread see the assigned map.
            mHeaderMap = XAdsFunc.getHMap(mContext);
            return null;
        }

    }

}
