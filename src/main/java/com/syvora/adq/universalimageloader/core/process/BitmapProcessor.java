package com.syvora.adq.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 图片处理器接口
 */
public interface BitmapProcessor {
	/**
	 * 获取加载显示Bitmap进行处理
	 */
	Bitmap process(Bitmap bitmap);
}
