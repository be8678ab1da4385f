/*
 * Text field that hands over its content with emoji replaced by codes.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welleno.emoji.FaceConversionUtil;

/** Input whose emoji are sent to the server as codes (see FaceConversionUtil). */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text with emoji encoded; never null. */
    public String getEmojiContent() {
        // Uses the shared FaceConversionUtil table, which getFileText fills. Before that call the
        // table is empty and the text comes back unchanged.
        return FaceConversionUtil.getInstace().toCode(getText().toString());
    }
}
