// Stand-in for android-gif-drawable (pl.droidsonroids.gif): a plain ImageView (shows a GIF's first frame, no animation).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /**
     * Only this constructor, unlike the library's several.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
