package com.syvora.adq.browser.bookmark;

import android.content.Context;

import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class BookmarkManager {
	private static BookmarkManager mInstance = null;
	private static Context mContext = null;
	private ArrayList<BookMarkItemObject> mBookmarkArrayList;
	private SortedMap<String, Integer> mBookmarkMap;
	private final static String BOOKMARK_DATA_FILE_NAME = ".bookmark.txt";
	
	private BookmarkManager(Context context) {
		mContext = context;
		mBookmarkArrayList = (ArrayList<BookMarkItemObject>)getBookMarkList(context);
		mBookmarkMap = getBookmarkUrls(mBookmarkArrayList);
	}
	
	private synchronized List<BookMarkItemObject> getBookMarkList(Context context) {
        List<BookMarkItemObject> returnList = new ArrayList<BookMarkItemObject>();
        try{
            String json = XAdsFileUtils.readCommonData(context,BOOKMARK_DATA_FILE_NAME);
            BookMarkItemListObject bookmarkListObj = JsonUtils.JsonToObj(json, BookMarkItemListObject.class);
            returnList = bookmarkListObj.getBookmarkList();
        }catch(Exception e){
            returnList = new ArrayList<BookMarkItemObject>();
        }
        return returnList;
    }
	
	private synchronized SortedMap<String, Integer> getBookmarkUrls(ArrayList<BookMarkItemObject> bookmarkList) {
		SortedMap<String, Integer> bookmarkMap = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		if (bookmarkList != null) {
			for (final BookMarkItemObject bookmark : bookmarkList) {
				if (bookmark != null && bookmark.getBookmarkUrl().isEmpty() == false) {
					bookmarkMap.put(bookmark.getBookmarkUrl(), 1);
				}
			}
		}
		return bookmarkMap;
	}
	
	public static BookmarkManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized(BookmarkManager.class) {
				if (mInstance == null) {
					mInstance = new BookmarkManager(context);
				}
			}
		} 
		return mInstance;
	}
	
	private synchronized boolean setBookMarkList(List<BookMarkItemObject> bookMarkList) {
		boolean result = false;
		try {
			BookMarkItemListObject bookmarkListObj = new BookMarkItemListObject(bookMarkList);
			XAdsFileUtils.writeCommonData(mContext, BOOKMARK_DATA_FILE_NAME, JsonUtils.JsonToString(bookmarkListObj));
			result = true;
		} catch (Exception e){
		}
		return result;
	}
	
	public synchronized boolean addBookmark(BookMarkItemObject newItem) {
		if (mBookmarkMap.containsKey(newItem.getBookmarkUrl())) {
			return false;
		}
		mBookmarkArrayList.add(newItem);
		mBookmarkMap.put(newItem.getBookmarkUrl(), 1);
		boolean result = setBookMarkList(mBookmarkArrayList);
		if (result == false) {
			mBookmarkArrayList.remove(newItem);
			mBookmarkMap.remove(newItem.getBookmarkUrl());
			return false;
		} else {
			return true;
		}
	}

	public void cleearReferences() {
		if(mInstance != null){
			mInstance = null;
		}

		if(mBookmarkMap != null){
			mBookmarkMap.clear();
			mBookmarkMap = null;
		}

		if(mBookmarkArrayList != null){
			mBookmarkArrayList.clear();
			mBookmarkArrayList = null;
		}

		if(mContext != null){
			mContext = null;
		}

	}
	
	public synchronized boolean deleteAllBookMark() {
		boolean result = setBookMarkList(new ArrayList<BookMarkItemObject>());
		if (result) {
			mBookmarkArrayList.clear();
			mBookmarkMap.clear();
		}
		return result;
	}
	
	public synchronized boolean deleteBookmark(String url) {
		boolean isDeleted = false;
		if (mBookmarkArrayList != null) {
			for (final BookMarkItemObject bookmark : mBookmarkArrayList) {
				if (bookmark != null && bookmark.getBookmarkUrl().isEmpty() == false && bookmark.getBookmarkUrl().equalsIgnoreCase(url)) {
					mBookmarkArrayList.remove(bookmark);
					mBookmarkMap.remove(bookmark.getBookmarkUrl());
					isDeleted = true;
					break;
				}
			}
			
			if (isDeleted) {
				return setBookMarkList(mBookmarkArrayList);
			}
		}
		return false;
	}
	
	public synchronized List<BookMarkItemObject> getBookMarkArrayList() {
		return mBookmarkArrayList;
	}
	
	public synchronized boolean isBookMark(String url) {
		return mBookmarkMap.containsKey(url);
	}
	
	public synchronized boolean isEmpty() {
		if (mBookmarkArrayList == null || mBookmarkArrayList.size() <= 0) {
			return true;
		}
		return false;
	}
	
	public synchronized void overwriteBookmarks(List<BookMarkItemObject> bookmarkList) {
		if (bookmarkList != null && bookmarkList.size() > 0) {
			setBookMarkList(bookmarkList);
			mBookmarkMap = getBookmarkUrls(mBookmarkArrayList);
		}
	}

}
