package com.syvora.adq.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class BookMarkItemObject implements Serializable {
	@SerializedName("bookmarkUrl")
	private String bookmarkUrl;
	@SerializedName("bookmarkTitle")
	private String bookmarkTitle;
	@SerializedName("bookmarkBitmapStr")
	private String bookmarkBitmapStr;
	@SerializedName("bookmarkCreateDate")
	private long bookmarkCreateDate;


	public BookMarkItemObject(String bookmarkUrl, String bookmarkTitle, Bitmap bookmarkBitmap, long bookmarkCreateDate) {
		super();
		this.bookmarkUrl = bookmarkUrl;
		this.bookmarkTitle = bookmarkTitle;
		this.bookmarkBitmapStr = getStringFromBitmap(bookmarkBitmap);
		this.bookmarkCreateDate = bookmarkCreateDate;

	}
	
	private Bitmap getBitmapFromString(String bitmapStr) { 
		try {
			if (bitmapStr == null || bitmapStr.isEmpty()) {
				return null;
			}
			
			byte[] encodeByte = Base64.decode(bitmapStr, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			return null;
		}
	}
	
	private String getStringFromBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
				byte[] byteArray = byteArrayBitmapStream.toByteArray();
				return Base64.encodeToString(byteArray, Base64.DEFAULT);
			} catch (Exception e) {
				return null;
			}
		}
		
		return null;
	}

	public Bitmap getBookmarkBitmap() {
		try {
			return getBitmapFromString(bookmarkBitmapStr);
		} catch (Exception e) {
			return null;
		}
	}

	public String getBookmarkBitmapStr() {
		return bookmarkBitmapStr;
	}

	public long getBookmarkCreateDate() { 
		return bookmarkCreateDate;
	}

	public String getBookmarkTitle() { 
		return bookmarkTitle;
	}

	public String getBookmarkUrl() { 
		return bookmarkUrl;
	}

	public void setBookmarkBitmapStr(String bookmarkBitmapStr) { 
		this.bookmarkBitmapStr = bookmarkBitmapStr;
	}

	public void setBookmarkCreateDate(long bookmarkCreateDate) {
		this.bookmarkCreateDate = bookmarkCreateDate;
	}

	public void setBookmarkTitle(String bookmarkTitle) { 
		this.bookmarkTitle = bookmarkTitle;
	}

	public void setBookmarkUrl(String bookmarkUrl) { 
		this.bookmarkUrl = bookmarkUrl;
	}

}
