/*
 * Image view whose height follows from its measured width and aspectRatio, width over height; the
 * ratio stays 1.0 here, so the view measures square.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FixRatioImageView extends AppCompatImageView {
    private float aspectRatio = 1.0f;

    public FixRatioImageView(Context context) {
        super(context);
    }

    public FixRatioImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FixRatioImageView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getBackground();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (aspectRatio > 0) {
            // Example: width 301 with ratio 1.5 gives ceil(200.67) = 201; the height spec takes
            // the width's mode, not its own.
            int height = (int) Math.ceil(width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, widthMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
