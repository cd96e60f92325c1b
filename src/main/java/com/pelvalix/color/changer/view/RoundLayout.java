/*
 * Clips its children to a rounded rectangle whose corner radius comes from a dimension resource.
 * Each size change rebuilds the shared clip path, and dispatchDraw applies that path to the canvas
 * before the children draw.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.phone.screen.theme.R;

public class RoundLayout extends FrameLayout {
    private Path clipPath;

    /**
     * Set by initCornerRadius in every constructor before any size change can build the path.
     */
    private float cornerRadius = 0;

    public RoundLayout(Context context) {
        super(context);
        clipPath = new Path();
        initCornerRadius();
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        initCornerRadius();
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        initCornerRadius();
    }

    private void initCornerRadius() {
        cornerRadius = getResources().getDimension(R.dimen.cfcp_preview_item_corner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    // Builds a rounded-rectangle outline used to clip the children
    private void updateClipPath(int w, int h) {
        // Without the reset, each size change would append a second outline to the old one.
        clipPath.reset();
        // The outline runs clockwise from just below the top-left corner. Each arcTo sweeps 90
        // degrees inside a square of side 2 × cornerRadius placed in a corner: -180 to -90 at
        // top-left, -90 to 0 at top-right, 0 to 90 at bottom-right and 90 to 180 at bottom-left.
        clipPath.moveTo(0, cornerRadius);
        clipPath.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -180, 90);
        clipPath.lineTo(w - cornerRadius, 0);
        clipPath.arcTo(new RectF(w - cornerRadius * 2, 0, w, cornerRadius * 2), -90, 90);
        clipPath.lineTo(w, h - cornerRadius);
        clipPath.arcTo(new RectF(w - cornerRadius * 2, h - cornerRadius * 2, w, h), 0, 90);
        clipPath.lineTo(cornerRadius, h);
        clipPath.arcTo(new RectF(0, h - cornerRadius * 2, cornerRadius * 2, h), 90, 90);
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If clipping throws, the exception is swallowed and the children are still drawn, just
        // without clipping.
        try {
            canvas.clipPath(clipPath);
        } catch (Exception e) {

        }
        super.dispatchDraw(canvas);
    }
}
