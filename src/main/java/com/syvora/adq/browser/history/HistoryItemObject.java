/*
 * Holds one history entry's url, title and creation time, filled by HistoryDBManager from database
 * rows and shown by HistoryExpandableAdapter.
 */
package com.syvora.adq.browser.history;

public class HistoryItemObject {

	private String mUrl;
	private String mTitle;
	private long createDate;

	/**
	 * Starts with empty strings and zero time, so the getters return non-null values until a
	 * setter stores something else.
	 */
	public HistoryItemObject() {
		super();
		mUrl = "";
		mTitle = "";
		createDate = 0L;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
