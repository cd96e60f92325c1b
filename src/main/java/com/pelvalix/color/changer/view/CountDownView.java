/*
 * A rounded, translucent label that counts down whole seconds as "N SKIP" and tells a listener
 * when time runs out. start() cancels any queued tick, shows the full seconds, records the start
 * time and schedules the view itself, as a Runnable, to run one second later. Each tick lowers the
 * shown value by 1000 ms, while the choice to stop uses the real time elapsed since start.
 * Detaching from the window cancels queued ticks.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvalix.color.changer.util.AppUtils;

import java.util.Locale;

public class CountDownView extends AppCompatTextView implements Runnable {

    /**
     * Defaults to 10 seconds.
     */
    private long totalTime = 1000 * 10;
    private long startTime;
    private long remainingTime = 0;

    private OnCountDownOverListener overListener;

    public CountDownView(Context context) {
        super(context);

        initStyle(context);
    }

    public CountDownView(Context context, AttributeSet attr) {
        super(context, attr);

        initStyle(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStyle(context);
    }

    private void initStyle(Context context) {
        int radius = AppUtils.dpToPx(context, 10);
        // Eight values give an x and a y radius for each of the four corners, all 10 dp.
        float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius, };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable border = new ShapeDrawable(rr);
        border.getPaint().setColor(Color.parseColor("#44444444"));
        border.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(border);

        int sideMargin = AppUtils.dpToPx(context, 10);
        int topBottomMargin = AppUtils.dpToPx(context, 1);
        setPadding(sideMargin, topBottomMargin, sideMargin, topBottomMargin);

        setTextColor(Color.WHITE);
    }

    /**
     * set count down time in millisecond
     */
    public void setTotalTime(long t) {
        // start() reads this value, and so does each tick, so a change during a countdown moves
        // its end.
        totalTime = t;
    }

    /**
     * start count down
     */
    public void start() {
        removeCallbacks(this);

        // With the default 10000 ms this shows "10 SKIP" until the first tick.
        setText((totalTime / 1000) + " SKIP");

        scheduleTick();
    }

    /**
     * set countdown time change <br>
     */
    private void setCountDownTime(long time) {
        // Integer division truncates, so 9000 shows as 9 and 500 as 0.
        setText(String.format(Locale.CHINESE, "%d SKIP", time / 1000));
    }

    /**
     * notify listeners count down is over
     */
    private void notifyOver() {
        if (overListener != null) {
            overListener.onCountDownOver();
        }
    }

    private void scheduleTick() {
        startTime = System.currentTimeMillis();
        // remainingTime drives only the text; the stop decision uses startTime plus totalTime.
        remainingTime = totalTime;

        postDelayed(this, 1000);
    }

    /**
     * With 10000 ms, ticks about a second apart show 9, 8 and so on down to 0; at that last tick
     * the real time left is about zero or less, so the listener is told and no tick is queued.
     */
    @Override
    public void run() {
        long endTime = startTime + totalTime;
        long time = endTime - System.currentTimeMillis();
        remainingTime -= 1000;
        setCountDownTime(remainingTime);

        if (time > 0) {
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
            notifyOver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    /**
     * set count down over listener
     */
    public void setOnCountDownOverListener(OnCountDownOverListener l) {
        overListener = l;
    }

    public interface OnCountDownOverListener {
        void onCountDownOver();
    }

}
