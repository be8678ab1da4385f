/*
 * Strips unwanted characters from a password field after each edit.
 */
package com.welleno.chm_teacher.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Password input filter: removes whitespace and Chinese characters as they are typed. */
public class PasswordTextWatcher implements TextWatcher {
    private final EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Removes whitespace and CJK ideographs from U+4E00 to U+9FA5; for example, "ab 中c"
        // becomes "abc".
        String clean = text.replaceAll("[\\s\\u4e00-\\u9fa5]", "");
        // setText triggers this watcher again. The second pass finds nothing to remove and stops,
        // and the cursor is put at the end.
        if (!clean.equals(text)) {
            editText.setText(clean);
            editText.setSelection(clean.length());
        }
    }
}
