/*
 * Text view that, in every constructor, loads a bold font file from the app's assets and applies
 * it as its typeface.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypefacedTextView extends AppCompatTextView {
    public TypefacedTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        // Every instance loads the font from assets again. If the asset cannot be loaded,
        // createFromAsset throws and construction fails.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "ProximaNova-Bold.otf");
        setTypeface(typeface);
    }
}
