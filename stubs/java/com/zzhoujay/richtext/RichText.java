// Stand-in for zzhoujay RichText (com.zzhoujay.richtext): shows an HTML string in a TextView via Html.fromHtml.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {

    private final String mHtml;

    private RichText(String html) {
        mHtml = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public void into(TextView textView) {
        // Without an ImageGetter, img tags stay unloaded, unlike RichText.
        textView.setText(Html.fromHtml(mHtml));
    }
}
