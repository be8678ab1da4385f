/*
 * setContent is how this view should be filled; plain setText skips the decoding.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welleno.emoji.FaceConversionUtil;

import java.net.URLDecoder;

/** Shows server text: URL-decoded, emoji codes rendered as emoji. */
public class ShowEmojiTextView extends TextView {

    public ShowEmojiTextView(Context context) {
        super(context);
    }

    public ShowEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        String text = content == null ? "" : content;
        try {
            // URLDecoder.decode without a charset uses the platform default and turns '+' into a
            // space. Decoding comes first so that codes sent encoded are matched by toEmoji.
            text = URLDecoder.decode(text);
        } catch (IllegalArgumentException e) {
            // not URL-encoded (e.g. a lone '%'): show it as is
        }
        setText(FaceConversionUtil.getInstace().toEmoji(text));
    }
}
