// Stand-in for the large-image library's LargeDraweeView (not served by any registry here): a Fresco
// SimpleDraweeView that shows the info's URL. See README.
package me.relex.largeimage;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class LargeDraweeView extends SimpleDraweeView {
    public LargeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(LargeImageInfo largeImageInfo) {
        setImageURI(largeImageInfo.getImageUrl());
    }
}
