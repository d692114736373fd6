package com.syvora.adq.browser.bookmark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookMarkItemListObject {
	@SerializedName("bookmarkList")
	private List<BookMarkItemObject> bookmarkList;
	
	public BookMarkItemListObject(List<BookMarkItemObject> bookmarkList) {
		this.bookmarkList = bookmarkList;
	}
	
	public List<BookMarkItemObject> getBookmarkList() {
		return bookmarkList;
	}
	
	public void setBookmarkList(List<BookMarkItemObject> bookmarkList) { 
		this.bookmarkList = bookmarkList;
	}
}
