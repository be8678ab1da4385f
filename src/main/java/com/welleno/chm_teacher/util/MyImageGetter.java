/*
 * Supplies drawables for the img tags of HTML text. Each getDrawable call returns an empty
 * placeholder at once and fills it when ImageLoader finishes, then makes textView lay out again.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads the images of Html.fromHtml text into textView, scaled down to maxWidth. */
public class MyImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final int maxWidth;

    public MyImageGetter(Context context, TextView textView, int maxWidth) {
        this.context = context;
        this.textView = textView;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Zero bounds keep the placeholder from taking up space until the image arrives.
        drawable.setBounds(0, 0, 0, 0);
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Wide images are scaled down to maxWidth, keeping their ratio in integer math;
                // for example, 1200 x 800 with maxWidth 600 gives 600 x 400. A maxWidth of 0 or
                // less turns scaling off.
                if (maxWidth > 0 && w > maxWidth) {
                    h = h * maxWidth / w;
                    w = maxWidth;
                }
                // Adding the bitmap at level 1 and switching to that level makes the placeholder
                // draw it at the new bounds.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, w, h);
                drawable.setLevel(1);
                // the spans keep this drawable: re-setting the text lays it out with the new size
                textView.setText(textView.getText());
                textView.invalidate();
            }
        });
        return drawable;
    }
}
