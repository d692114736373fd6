package com.syvora.adq.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/**
 * 硬盘缓存工具类
 */
public final class DiskCacheUtils {

	private DiskCacheUtils() {
	}

	/**
	 * 硬盘缓存中查找相应uri图片
	 * @param uri Image URI
	 * @param diskCache Disk cache
	 * @return 相应图片
	 */
	public static File findInCache(String uri, DiskCache diskCache) {
		File image = diskCache.get(uri);
		// A File is returned only if it still exists on disk, so a missing file also yields null.
		return image != null && image.exists() ? image : null;
	}

	/**
	 * 硬盘缓存中移除相应uri图片
	 * @param uri    Image URI
	 * @param diskCache Disk cache
	 * @return 如成功移除返回true
	 */
	public static boolean removeFromCache(String uri, DiskCache diskCache) {
		File image = diskCache.get(uri);
		// False covers both nothing to delete and a failed delete.
		return image != null && image.exists() && image.delete();
	}
}
