/*
 * One saved tab in a form both Gson and Java serialization can carry: last URL, title, and favicon
 * and screenshot bitmaps turned into Base64 text of PNG bytes. The bitmap constructor encodes the
 * images once. getFaviconBitmap and getScreenBitmap decode the stored text again on each call, and
 * both give null when the text is missing, empty or cannot be decoded.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class BrowserTabItemObject implements Serializable {

    @SerializedName("tabId")
    private long tabId;

    @SerializedName("tabLastUrl")
    private String tabLastUrl;

    @SerializedName("tabTitle")
    private String tabTitle;

    @SerializedName("tabFaviconStr")
    private String tabFaviconStr;

    @SerializedName("tabScreenStr")
    private String tabScreenStr;

    public BrowserTabItemObject() {}

    public BrowserTabItemObject(String lastUrl, String title, Bitmap favicon, Bitmap screen) {
        // The id is the creation time in milliseconds, so two tabs built within the same
        // millisecond share an id.
        this.tabId = System.currentTimeMillis();
        this.tabLastUrl = lastUrl;
        this.tabTitle = title;
        this.tabFaviconStr = getStringFromBitmap(favicon);
        this.tabScreenStr = getStringFromBitmap(screen);
    }

    private Bitmap getBitmapFromString(String bitmapString) {
        try {
            // Null or empty text returns null without decoding. decodeByteArray also returns null
            // for bytes that are not an image, and a Base64 error is caught and turned into null.
            if(null != bitmapString && !bitmapString.isEmpty()) {
                byte[] decodedString = Base64.decode(bitmapString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        } catch ( Exception e ) {
            return null;
        }

        return null;
    }

    private String getStringFromBitmap(Bitmap bitmapPicture) {
        if( null != bitmapPicture ) {
            try {
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value. A null bitmap or any compression
                // failure stores null instead of text.
                bitmapPicture.compress( Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream );
                byte[] b = byteArrayBitmapStream.toByteArray();
                // The DEFAULT flags insert line breaks into the text; decoding with the same flags
                // accepts them.
                return Base64.encodeToString(b, Base64.DEFAULT);
            } catch ( Exception e ) {
                return null;
            }
        }
        return null;
    }

    public Bitmap getFaviconBitmap() {
        try {
            return getBitmapFromString(tabFaviconStr);
        } catch ( Exception e ) {
            return null;
        }
    }

    public Bitmap getScreenBitmap() {
        try {
            return getBitmapFromString(tabScreenStr);
        } catch ( Exception e ) {
            return null;
        }
    }

    public String getTabFaviconStr() {
        return tabFaviconStr;
    }
    public long getTabId() {
        return tabId;
    }

    public String getTabLastUrl() {
        return tabLastUrl;
    }

    public String getTabScreenStr() {
        return tabScreenStr;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabFaviconStr(String tabFaviconStr) {
        this.tabFaviconStr = tabFaviconStr;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setTabLastUrl(String tabLastUrl) {
        this.tabLastUrl = tabLastUrl;
    }

    public void setTabScreenStr(String tabScreenStr) {
        this.tabScreenStr = tabScreenStr;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
