package com.syvora.adq.universalimageloader.core.listener;

import android.view.View;

/**
 * ImageLoader 图片加载进度监听器
 */
public interface ImageLoadingProgressListener {
	/**
	 * 图片加载进度更新时回调
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
