/*
 * Thin wrappers for showing remote images through the shared ImageLoader and for decoding local
 * files.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 图片加载 (universal-image-loader, initialised in MyApp) */
public class ImageLoaderUtils {

    /** Shows url in imageView; defaultResId while loading, on failure and for a blank url. */
    public static void initImage(Context context, String url, ImageView imageView, int defaultResId) {
        // Options are built on each call. Images are cached in memory and on disk, so a repeated
        // url loads without a new download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Blank urls, including whitespace-only ones, become null, so the library shows the
        // showImageForEmptyUri resource instead of trying to load them.
        ImageLoader.getInstance().displayImage(StringUtils.isBlank(url) ? null : url, imageView, options);
    }

    /** Decodes a local image file; null if it can't be read. */
    public static Bitmap getLoacalBitmap(String localPath) {
        return BitmapFactory.decodeFile(localPath);
    }
}
