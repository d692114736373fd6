package com.syvora.adq.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * ImageLoader 图片加载监听器
 */
public interface ImageLoadingListener {
    /**
     * 开始加载图片时回调
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * 图片加载失败时回调
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * 图片加载完成时回调
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 图片加载取消时回调
     */
    void onLoadingCancelled(String imageUri, View view);
}
