/*
 * Builds a bottom-sheet row from XML: the constructor reads the item's text and icon from the
 * customBottomSheetItemAttrs styleable, inflates the horizontal item layout into itself, and
 * writes those values into the layout's image and text views.
 */
package telsavio.apps.eschoolshelves.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telsavio.apps.eschoolshelves.R;

public class CustomBottomSheetHorizontalItemView extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    public CustomBottomSheetHorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.customBottomSheetItemAttrs
                        , 0, 0);
        String textViewValue = typedArray.getString(R.styleable.customBottomSheetItemAttrs_bottomSheetItemText);
        Drawable drawable = typedArray.getDrawable(R.styleable.customBottomSheetItemAttrs_bottomSheetItemIcon);
        // The attribute values are read into locals first because the TypedArray is recycled here
        // and must not be used after this point.
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_sheet_horizontal_action_item_layout, this, true);
        // With attachToRoot true the layout's root becomes this view's first child, which the cast
        // expects to be a RelativeLayout.
        RelativeLayout customLayout = (RelativeLayout)getChildAt(0);
        imageView = customLayout
                .findViewById(R.id.horizontal_bottom_sheet_item_image_view);
        // Without an icon attribute the image view keeps whatever the layout defines.
        if (drawable != null)
            imageView.setImageDrawable(drawable);
        textView = customLayout.findViewById(R.id.horizontal_bottom_sheet_item_text_view);
        textView.setText(textViewValue);
    }
}
