/*
 * Keeps the recent search keywords in a process-wide singleton that is loaded once from the common
 * data file and written back in full after each addition. An ArrayList holds the entries, and a
 * HashMap keyed by keyword mirrors it so a repeated keyword can be found and moved, so the two
 * must always be changed together. The public methods synchronize on the instance, and
 * clearReferences drops the singleton so the next getInstance reloads from the file.
 */
package com.syvora.adq.browser.search;

import android.content.Context;

import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BrowserRecentlySearchManager {
    private static BrowserRecentlySearchManager mInstance;
    /**
     * Static and set from whichever Context first creates the instance; setRecentSearchList writes
     * through it, so it has to stay set until clearReferences.
     */
    private static Context mContext;

    private ArrayList<BrowserSearchItemObject> mSearchRecentArrayList;
    private HashMap<String, BrowserSearchItemObject> mSearchRecentMap;

    private BrowserRecentlySearchManager(Context context) {
        BrowserRecentlySearchManager.mContext = context;
        mSearchRecentArrayList = (ArrayList<BrowserSearchItemObject>)initRecentSearchList(context);
        mSearchRecentMap = initRecentSearchMap(mSearchRecentArrayList);
    }

    public static BrowserRecentlySearchManager getInstance(Context context) {
        if (mInstance == null) {
            // The second null test stops two threads that both passed the first one from each
            // building an instance.
            synchronized (BrowserRecentlySearchManager.class) {
                if (mInstance == null) {
                    mInstance = new BrowserRecentlySearchManager(context);
                }
            }
        }

        return mInstance;
    }

    private synchronized List<BrowserSearchItemObject> initRecentSearchList(Context context) {
        List<BrowserSearchItemObject> list = new ArrayList<>();
        try {
            String readText = XAdsFileUtils.readCommonData(context, ADQConstants.BROWSER_SEARCH_FILE);
            // Any failure here, such as a missing file or text that cannot be parsed, is caught
            // and leaves the empty list, so a first run starts with no history.
            BrowserSearchListObject obj = JsonUtils.JsonToObj(readText, BrowserSearchListObject.class);
            list = obj.getSearchList();
        } catch (Exception e) {
            // ignore
        }
        return list;
    }

    private synchronized HashMap<String, BrowserSearchItemObject> initRecentSearchMap(ArrayList<BrowserSearchItemObject> list) {
        HashMap<String, BrowserSearchItemObject> map = new HashMap<>();
        for (BrowserSearchItemObject obj : list) {
            // When the file holds the same keyword twice, the map keeps the first entry seen.
            if (!map.containsKey(obj.getKeyword())) {
                map.put(obj.getKeyword(), obj);
            }
        }
        return map;
    }

    private synchronized boolean isOverlapData(String keyword) {
        return mSearchRecentMap.containsKey(keyword);
    }

    private synchronized void setRecentSearchList(List<BrowserSearchItemObject> list) {
        try {
            BrowserSearchListObject obj = new BrowserSearchListObject(list);
            String writeText = JsonUtils.JsonToString(obj);
            XAdsFileUtils.writeCommonData(mContext, ADQConstants.BROWSER_SEARCH_FILE, writeText);
        } catch (Exception e) {
            // ignore
        }
    }

    // -- interface -- //
    public synchronized void addRecentSearchKeyword(String keyword) {
        if (isOverlapData(keyword)) {
            // The old entry leaves both structures, so a repeated keyword moves to the newest
            // position with a fresh timestamp instead of appearing twice.
            mSearchRecentArrayList.remove(mSearchRecentMap.get(keyword));
            mSearchRecentMap.remove(keyword);
        }

        BrowserSearchItemObject obj = new BrowserSearchItemObject(keyword, System.currentTimeMillis());
        mSearchRecentArrayList.add(obj);
        mSearchRecentMap.put(keyword, obj);

        // -- remove old data
        int keepProcess = 5;
        // Example: with five stored and a sixth added, size 6 exceeds 5, the sort puts the oldest
        // entry at index 5, and that entry is removed from both the map and the list.
        if (mSearchRecentArrayList.size() > keepProcess) {
            Collections.sort(mSearchRecentArrayList, new SortKeyword());
            for (int pos = keepProcess; pos < mSearchRecentArrayList.size(); pos++) {
                mSearchRecentMap.remove(mSearchRecentArrayList.get(pos).getKeyword());
                mSearchRecentArrayList.remove(pos);
            }
        }
        // The whole list is rewritten on every call; any write failure is swallowed inside
        // setRecentSearchList.
        setRecentSearchList(mSearchRecentArrayList);
    }

    public synchronized void clearReferences() {
        if (mInstance != null) {
            // After this call the instance must not be used again, because its list and map are
            // null.
            mInstance = null;
        }
        if (mSearchRecentArrayList != null) {
            mSearchRecentArrayList.clear();
            mSearchRecentArrayList = null;
        }
        if (mSearchRecentMap != null) {
            mSearchRecentMap.clear();
            mSearchRecentMap = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    public synchronized ArrayList<BrowserSearchItemObject> getRecentSearchList() {
        // Sorts in place and returns the internal list itself, newest first, so callers share its
        // later changes.
        Collections.sort(mSearchRecentArrayList, new SortKeyword());
        return mSearchRecentArrayList;
    }

    // -- sort -- //
    public class SortKeyword implements Comparator<BrowserSearchItemObject> {
        @Override
        public int compare(BrowserSearchItemObject o1, BrowserSearchItemObject o2) {
            // Reversing the operands gives descending createDate order, newest first.
            return o2.getCreateDate().compareTo(o1.getCreateDate());
        }
    }
}
