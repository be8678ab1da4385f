/*
 * Shrinks a bitmap to fit a box while keeping its aspect ratio, then saves the result as a JPEG at
 * quality 80.
 */
package com.utils;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片处理 */
public class ImageFactory {

    /** Writes bitmap scaled to fit w x h as a JPEG to outPath. */
    public static void ratioAndGenThumb(Bitmap bitmap, String outPath, int w, int h) throws FileNotFoundException {
        // Takes the smaller factor so both sides fit. A 4000×3000 bitmap in an 800×800 box gives
        // 0.2 and an 800×600 result; a ratio of 1 or more keeps the original, so nothing is
        // enlarged.
        float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        Bitmap thumb = ratio < 1 ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true) : bitmap;
        FileOutputStream out = new FileOutputStream(outPath);
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
