/*
 * Builds a splash animation when it is constructed. Five circle images and a dial image are
 * stacked at the centre of the layout. The circles fade out one after another, 300 ms apart, and
 * when the last fade ends the whole cascade restarts unless stopAnimations has set the stopped
 * flag. Meanwhile the dial swings back and forth between +5 and -5 degrees without end.
 * stopAnimations sets the flag and cancels every animation.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.util.Logger;

public class SplashView extends RelativeLayout {
    private ImageView[] circleViews;
    private ImageView dialView;

    /**
     * Read by the last circle's end listener; once it is true, the cascade is not restarted.
     */
    private boolean stopped;

    public SplashView(Context context) {
        super(context);
        this.circleViews = null;
        this.dialView = null;
        this.stopped = false;
        initViews();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.circleViews = null;
        this.dialView = null;
        this.stopped = false;
        initViews();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.circleViews = null;
        this.dialView = null;
        this.stopped = false;
        initViews();
    }

    private void initViews() {
        addCircleViews();
        startAnimations();
    }

    private void addCircleViews() {
        // Index i holds ic_circle_(i+1). Views are added in index order, so circle 0 sits at the
        // bottom of the stack and the dial, added last, sits on top.
        this.circleViews = new ImageView[5];
        this.circleViews[4] = new ImageView(getContext());
        this.circleViews[4].setImageResource(R.drawable.ic_circle_5);
        this.circleViews[3] = new ImageView(getContext());
        this.circleViews[3].setImageResource(R.drawable.ic_circle_4);
        this.circleViews[2] = new ImageView(getContext());
        this.circleViews[2].setImageResource(R.drawable.ic_circle_3);
        this.circleViews[1] = new ImageView(getContext());
        this.circleViews[1].setImageResource(R.drawable.ic_circle_2);
        this.circleViews[0] = new ImageView(getContext());
        this.circleViews[0].setImageResource(R.drawable.ic_circle_1);
        // This one LayoutParams instance is shared by all six views, so every view is centred.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        for (int i = 0; i < this.circleViews.length; i++) {
            addView(this.circleViews[i], lp);
        }
        this.dialView = new ImageView(getContext());
        this.dialView.setImageResource(R.drawable.ic_dial);
        addView(this.dialView, lp);
    }

    private void startAnimations() {
        final int count = this.circleViews.length;
        final AlphaAnimation[] animations = new AlphaAnimation[count];
        for (int i = 0; i < count; i++) {
            animations[i] = new AlphaAnimation(1F, 0F);
            animations[i].setDuration(300);
            animations[i].setRepeatCount(0);
            animations[i].setFillAfter(true);
            // Circle 0 starts at 0 ms and circle 4 starts at 1200 ms, so one cascade lasts 1500
            // ms. setFillAfter keeps each faded circle invisible until the cascade restarts.
            animations[i].setStartOffset(i * 300);
            this.circleViews[i].setAnimation(animations[i]);
        }
        // Only the last animation gets a listener, because its end marks the end of the whole
        // cascade.
        animations[count - 1].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restart the fade sequence until stopped
                if (!stopped) {
                    for (int i = 0; i < count; i++) {
                        // The same animation objects are reused, so each keeps its start offset
                        // and the staggered order repeats.
                        circleViews[i].startAnimation(animations[i]);
                    }
                }
            }
        });
        // The dial rotates about its centre from 5 to -5 degrees in 50 ms. REVERSE with INFINITE
        // repeats swings it back and forth continuously.
        RotateAnimation animation = new RotateAnimation(5, -5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(50);
        dialView.setAnimation(animation);
    }

    public void stopAnimations() {
        // The flag is set before cancelling, so an end callback fired by the cancel cannot start a
        // new cascade.
        this.stopped = true;
        // Any exception while cancelling is logged rather than thrown.
        try {
            for (int i = 0; i < this.circleViews.length; i++) {
                this.circleViews[i].getAnimation().cancel();
            }
            this.dialView.getAnimation().cancel();
        } catch (Exception e) {
            Logger.log("appdev", "error : " + e);
        }
    }
}
