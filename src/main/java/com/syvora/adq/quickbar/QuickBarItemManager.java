/*
 * Lazily created singleton that caches the quick-bar item list. The constructor loads the list
 * from a settings file, or from the bundled default JSON when that file is absent, and then writes
 * the defaults to the file. setQuickBarList and initDefaultQuickBar write JSON to the same file,
 * while the list returned by getQuickBarArrayList stays as the constructor loaded it. The context
 * from the first getInstance call is kept statically and used for every file access.
 * cleearReferences drops the instance and context, so the next getInstance rebuilds from the file.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class QuickBarItemManager {

    private static QuickBarItemManager mInstance;
    private static Context mContext;
    private ArrayList<QuickBarItemObject> mQuickBarArrayList;

    private QuickBarItemManager() {
        mQuickBarArrayList = (ArrayList<QuickBarItemObject>) getQuickBarList();
    }

    /**
     * mContext is set before the constructor runs because getQuickBarList reads it; contexts
     * passed to later calls are ignored.
     */
    public static QuickBarItemManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BookmarkManager.class) {
                if (mInstance == null) {
                    mContext = context;
                    mInstance = new QuickBarItemManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Reference 를 해제시켜서 memory leak 방지
     */
    public void cleearReferences() {
        // Once the static fields are cleared, the next getInstance builds a fresh instance with a
        // new context. The list is cleared in place first, so a caller still holding it from
        // getQuickBarArrayList sees it empty.
        if (mInstance != null) {
            mInstance = null;
        }

        if (mContext != null) {
            mContext = null;
        }

        if (mQuickBarArrayList != null) {
            mQuickBarArrayList.clear();
            mQuickBarArrayList = null;
        }
    }

    public synchronized List<QuickBarItemObject> getQuickBarArrayList() {
        return mQuickBarArrayList;
    }

    /**
     * Any failure while reading or parsing, including a null parse result, returns the empty list.
     * On first use the defaults are also written out, so later loads read the file.
     */
    public synchronized List<QuickBarItemObject> getQuickBarList() {
        List<QuickBarItemObject> itemList = new ArrayList<>();

        try {
            QuickBarListObject quickbarList = null;
            if (XAdsFileUtils.isFile(mContext, ADQConstants.QUICK_BAR_SETTING_FILE)) {
                quickbarList = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mContext, ADQConstants.QUICK_BAR_SETTING_FILE), QuickBarListObject.class);
            } else {
                String rawData = XAdsFileUtils.readRawData(mContext, R.raw.default_quickbar);
                quickbarList = JsonUtils.JsonToObj(rawData, QuickBarListObject.class);
                setQuickBarList(quickbarList);
            }

            itemList = quickbarList.getQuickBarList();
        } catch (Exception e) {}

        return itemList;
    }

    /**
     * Returns false for null input or when the write throws; the cached list in memory is not
     * changed.
     */
    public synchronized boolean setQuickBarList(QuickBarListObject quickBarListObject) {
        if (quickBarListObject == null) return false;

        boolean isSuccess = false;
        try {
            XAdsFileUtils.writeCommonData(mContext, ADQConstants.QUICK_BAR_SETTING_FILE, JsonUtils.JsonToString(quickBarListObject));
            isSuccess = true;
        } catch (Exception e) {}

        return isSuccess;
    }

    /**
     * Overwrites the settings file with the bundled defaults and returns them, or an empty list if
     * reading, parsing or writing throws.
     */
    public synchronized List<QuickBarItemObject> initDefaultQuickBar() {
        try {
            QuickBarListObject defaultQuickbarList = null;
            String rawData = XAdsFileUtils.readRawData(mContext, R.raw.default_quickbar);
            defaultQuickbarList = JsonUtils.JsonToObj(rawData, QuickBarListObject.class);
            setQuickBarList(defaultQuickbarList);

            return defaultQuickbarList.getQuickBarList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Also true when loading failed or after cleearReferences set the list to null.
     */
    public synchronized boolean isEmpty() {
        return mQuickBarArrayList == null || mQuickBarArrayList.size() <= 0;
    }

}
