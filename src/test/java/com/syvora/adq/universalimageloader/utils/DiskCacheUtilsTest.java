/*
 * Checks DiskCacheUtils against the disk cache of the image loader XAdsFunc.initImageLoader sets
 * up. A saved three-byte entry is found as a file of length 3, and removing it deletes that file.
 * Once it is gone, lookup returns null and a second removal reports false.
 */
package com.syvora.adq.universalimageloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheUtilsTest {

    @Test
    public void aCachedFileIsFoundAndRemovedAMissingOneIsNot() throws Exception {
        XAdsFunc.initImageLoader(RuntimeEnvironment.getApplication());
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String uri = "https://site.example/favicon.ico";
        // A null listener is passed, so the save runs without progress callbacks.
        cache.save(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);

        File found = DiskCacheUtils.findInCache(uri, cache);
        assertEquals(3, found.length());
        assertTrue(DiskCacheUtils.removeFromCache(uri, cache));
        assertFalse(found.exists());

        assertNull(DiskCacheUtils.findInCache(uri, cache));
        assertFalse(DiskCacheUtils.removeFromCache(uri, cache));
    }
}
