/*
 * Draws a circular progress ring with the percentage in the middle and up to two optional hint
 * lines. onDraw limits the drawing area to a square of the smaller side, draws a light gray full
 * ring, then a colored arc clockwise from the top sized by progress over maxProgress, then the
 * text. setProgress redraws on the UI thread and setProgressNotInUiThread uses postInvalidate; the
 * hint and max setters don't trigger a redraw.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvalix.color.changer.util.AppUtils;

public class CircleProgress extends View {

	private int maxProgress = 100;

	private int progress = 0;

	/**
	 * These defaults are replaced in the constructor by 1.2 dp and 1.5 dp in pixels.
	 */
	private int strokeWidth = 2;

	private int textStrokeWidth = 3;

	private int progressColor = Color.TRANSPARENT;

	private String txtHint1;

	private String txtHint2;

	/**
	 * Both objects are reused on each draw, so onDraw allocates neither.
	 */
	private final RectF arcBounds = new RectF();

	private final Paint paint = new Paint();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = AppUtils.dpToPx(getContext(), 1.2f);
		textStrokeWidth = AppUtils.dpToPx(getContext(), 1.5f);
		progressColor = Color.argb(0xff, 0x0F, 0xA2, 0xFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// A non-square view draws in its top-left square; a 300 x 200 view uses 200 x 200.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The bounds are inset by the stroke width so the thick line stays inside the view.
		arcBounds.left = strokeWidth;
		arcBounds.top = strokeWidth;
		arcBounds.right = width - strokeWidth;
		arcBounds.bottom = height - strokeWidth;
		canvas.drawArc(arcBounds, -90.0f, 360.00f, false, paint);
		paint.setColor(progressColor);
		// The sweep is the progress fraction of 360 degrees; progress 40 of 100 sweeps 144
		// degrees.
		canvas.drawArc(arcBounds, -90.0f, 360.00f * ((float) (progress) / maxProgress), false, paint);

		paint.setStrokeWidth(textStrokeWidth);

		// The percent text keeps the progress color from the arc. With a 300 px square the font is
		// 100 px, centered horizontally by its measured width.
		String txtProgress = progress + "%";
		int fontSize = height / 3;
		paint.setTextSize(fontSize);

		int textWidth = (int) paint.measureText(txtProgress, 0, txtProgress.length());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(txtProgress, 0 + width / 2 - textWidth / 2, height / 2 + fontSize / 2 - paint.descent() / 2,
				paint);
		if (!TextUtils.isEmpty(txtHint1)) {
			{
				paint.setStrokeWidth(textStrokeWidth);

				// The first hint is gray, one eighth of the height tall, centered around a quarter
				// of the height.
				fontSize = height / 8;
				paint.setTextSize(fontSize);
				paint.setColor(Color.rgb(0x99, 0x99, 0x99));
				textWidth = (int) paint.measureText(txtHint1, 0, txtHint1.length());
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(txtHint1, width / 2 - textWidth / 2, height / 4 + fontSize / 2, paint);
			}
		}
		if (!TextUtils.isEmpty(txtHint2)) {
			{
				// No color is set here, so the second hint is gray after a first hint and in the
				// progress color when there is no first hint; it sits around three quarters of the
				// height.
				paint.setStrokeWidth(textStrokeWidth);
				fontSize = height / 8;
				paint.setTextSize(fontSize);
				textWidth = (int) paint.measureText(txtHint2, 0, txtHint2.length());
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(txtHint2, width / 2 - textWidth / 2, height * 3 / 4 + fontSize / 2, paint);
			}
		}
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Uses postInvalidate so the redraw can be requested from a thread other than the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public String getTxtHint1() {
		return txtHint1;
	}

	/**
	 * The new text appears only on the next redraw, for example after setProgress.
	 */
	public void setTxtHint1(String txtHint1) {
		this.txtHint1 = txtHint1;
	}

	public String getTxtHint2() {
		return txtHint2;
	}

	public void setTxtHint2(String txtHint2) {
		this.txtHint2 = txtHint2;
	}

}
