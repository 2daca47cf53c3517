package com.renlenor.mybuilder.utils.network;

import android.content.Context;

/** The URLs the app loads asset images from, which are also the keys of their disk cache. */
public class CachedUrlFactory {

    /**
     * The URL to load an asset's image from for its tool type at a display scale: the image's own
     * URL, as the backend serves one size of each image.
     */
    public static String getCachedUrl(Context context, String url, String type, float scale) {
        // Type and scale do not change the result, so the cache key is the image URL itself.
        return url;
    }
}
