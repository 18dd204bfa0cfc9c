/*
 * A bottom-sheet item inflated from XML that shows an icon, a caption and an indicator view. The
 * constructor reads text, icon and a show-text flag from the shared customBottomSheetItemAttrs
 * styleable, inflates the vertical item layout into itself and caches its child views; the setters
 * afterwards change only the icon and the indicator.
 */
package telsavio.apps.eschoolshelves.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telsavio.apps.eschoolshelves.R;

public class CustomBottomSheetVerticalItemView extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    private TextView soonTextView;
    private View indicatorView;
    public CustomBottomSheetVerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The show-text flag defaults to true when the attribute is absent.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.customBottomSheetItemAttrs
                        , 0, 0);
        String textViewValue = typedArray.getString(R.styleable.customBottomSheetItemAttrs_bottomSheetItemText);
        boolean showTextView = typedArray.getBoolean(R.styleable.customBottomSheetItemAttrs_bottomSheetItemShowText, true);
        Drawable drawable = typedArray.getDrawable(R.styleable.customBottomSheetItemAttrs_bottomSheetItemIcon);
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_sheet_vertical_common_action_item_layout, this, true);
        RelativeLayout customLayout = (RelativeLayout)getChildAt(0);
        imageView = customLayout
                .findViewById(R.id.vertical_bottom_sheet_item_image_view);
        if (drawable != null)
            imageView.setImageDrawable(drawable);
        textView = customLayout.findViewById(R.id.vertical_bottom_sheet_item_text_view);
        soonTextView = customLayout.findViewById(R.id.vertical_bottom_sheet_soon_text_view);
        indicatorView = customLayout.findViewById(R.id.indicator_view);
        textView.setText(textViewValue);
        // When the flag is false the caption is hidden and the "soon" text is shown in its place;
        // INVISIBLE rather than GONE keeps both views' space in the layout.
        if (!showTextView) {
            textView.setVisibility(View.INVISIBLE);
            soonTextView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            soonTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null drawable is ignored, leaving the current icon in place.
     */
    public void setItemIcon(Drawable drawable)
    {
        if (drawable!=null)
            imageView.setImageDrawable(drawable);
    }


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setIndicatorVisibility(int indicatorVisibility) {
        indicatorView.setVisibility(indicatorVisibility);
    }

    /**
     * The drawable replaces the indicator's whole background, so its shape and color both come
     * from the caller.
     */
    public void setIndicatorColor(GradientDrawable gradientDrawable) {
        indicatorView.setBackgroundDrawable(gradientDrawable);
    }
}
