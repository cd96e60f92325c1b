/*
 * Draws a translucent light rounded rectangle behind its children, using the same corner dimension
 * as the rounded clip layout. The rectangle is sized in onSizeChanged and painted in dispatchDraw
 * before the children.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.phone.screen.theme.R;

public class ShadowLayout extends RelativeLayout {
    private Paint shadowPaint;

    private float cornerRadius = 0;

    private RectF shadowRect;

    public ShadowLayout(Context context) {
        super(context);
        shadowRect = new RectF();
        initShadow();
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowRect = new RectF();
        initShadow();
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowRect = new RectF();
        initShadow();
    }

    private void initShadow() {
        // Turning off clipping lets children draw beyond this layout's padded area.
        setClipChildren(false);
        setClipToPadding(false);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        cornerRadius = getResources().getDimension(R.dimen.cfcp_preview_item_corner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        shadowRect.set(0, 0, w, h);
        // The top padding sets both insets. With w=200, h=100 and a top padding of 20, the
        // rectangle becomes (10, 10, 190, 90).
        shadowRect.inset(getPaddingTop() / 2.0F, getPaddingTop() / 2.0F);
        shadowPaint.setColor(Color.parseColor("#44EEEEEE"));
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super.dispatchDraw keeps the shape underneath every child.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        super.dispatchDraw(canvas);
    }
}
