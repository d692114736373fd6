/*
 * Keeps one process-wide record of saved browser tabs and the selected tab index, loaded once from
 * a common data file when the instance is first built. overwriteTabList writes a new list and
 * index to that file but leaves the in-memory list and position as loaded. clearReferences drops
 * the instance and the stored context, so the next getInstance call builds a new one and reads the
 * file again.
 */
package com.syvora.adq.browser.tab;

import android.content.Context;

import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserTabManager {

    private static BrowserTabManager mInstance;
    /**
     * Static, and set only by the constructor, so the context passed on the first getInstance call
     * is the one used for all reads and writes.
     */
    private static Context mContext;
    private ArrayList<BrowserTabItemObject> mTabArrayList;
    private int mPosition;

    private BrowserTabManager(Context context) {
        BrowserTabManager.mContext = context;
        mTabArrayList = (ArrayList)initTabList();
    }

    public static BrowserTabManager getInstance (Context context) {
        if (null == mInstance) {
            synchronized (BrowserTabManager.class) {
                if(null == mInstance) {
                    mInstance = new BrowserTabManager(context);
                }
            }
        }
        return mInstance;
    }

    private synchronized List<BrowserTabItemObject> initTabList() {

        List<BrowserTabItemObject> tabList = new ArrayList<>();

        try {
            // Any failure here, including a missing file or unparsable JSON, is swallowed, leaving
            // an empty list and position 0.
            BrowserTabItemListObject listObj = JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(mContext, ADQConstants.BROWSER_TAB_FILE), BrowserTabItemListObject.class);
            this.mPosition = listObj.getTabPosition();
            // Null when the JSON lacks tabList; isEmpty treats that as empty.
            tabList = listObj.getTabList();
        } catch ( Exception e ) {
        }

        return tabList;
    }

    private synchronized void setTabList(List<BrowserTabItemObject> list, int pos) {
        try {
            BrowserTabItemListObject listObj = new BrowserTabItemListObject(list);
            listObj.setTabPosition(pos);
            String data = JsonUtils.JsonToString(listObj);
            XAdsFileUtils.writeCommonData(mContext, ADQConstants.BROWSER_TAB_FILE, data);
        } catch ( Exception e ) {
        }
    }

    public void clearReferences() {
        if(null != mInstance) {
            mInstance = null;
        }

        if(null != mTabArrayList) {
            // Clears the list object in place, so anyone still holding the reference from
            // getTabArrayList sees it empty.
            mTabArrayList.clear();
            mTabArrayList = null;
        }

        if(null != mContext) {
            mContext = null;
        }
    }

    public synchronized int getPosition() {
        return this.mPosition;
    }

    public synchronized List<BrowserTabItemObject> getTabArrayList() {
        return this.mTabArrayList;
    }

    public synchronized boolean isEmpty() {
        if (null == mTabArrayList || mTabArrayList.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null list is never written. An empty one is, so removing every tab leaves no tabs to
     * restore.
     */
    public synchronized void overwriteTabList(List<BrowserTabItemObject> list, int pos) {
        if(null != list) {
            setTabList(list, pos);
        }
    }
}
