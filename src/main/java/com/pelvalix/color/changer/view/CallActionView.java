/*
 * Shows reject and accept call buttons along the bottom of the view and animates them. When the
 * view attaches with auto-run on, it posts a runnable that starts an endless shake on the accept
 * button: a hop upward and a tilt, both reversing every 200 ms. stopAnimations cancels the shake
 * and resets the button, and it runs on detach and when auto-run is turned off. startSlideIn hides
 * both buttons, slides the whole view up 200 ms later and then notifies the listener.
 * setFullScreenCallActionView swaps in a second layout with its own padding, and setTheme fills
 * each button from a URL or a built-in icon.
 */
package com.pelvalix.color.changer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.info.ThemeInfo;

public class CallActionView extends LinearLayout {

    private ImageView rejectButton;
    private ImageView acceptButton;

    private TranslateAnimation slideAnimation;
    /**
     * Besides running the tilt, a started rotateAnimator tells startRingAnimation that the shake
     * is already on.
     */
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator translateAnimator;
    private OnAnimationFinishedListener animationListener;

    /**
     * Tracks window attachment so setAutoRun only starts the shake while the view is on screen.
     */
    private boolean attached = false;
    private boolean autoRun = true;
    /**
     * Set only by the full-screen layout; it picks the smaller hop distance in startRingAnimation.
     */
    private boolean fullScreen = false;

    /**
     * Kept as a field so setAutoRun can cancel it with removeCallbacks if it is still queued.
     */
    private Runnable autoRunner = new Runnable() {
        @Override
        public void run() {
            startRingAnimation();
        }
    };

    public CallActionView(Context context) {
        super(context);

        initView();
    }

    public CallActionView(Context context, AttributeSet attr) {
        super(context, attr);

        initView();
    }

    public CallActionView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);

        initView();
    }

    /**
     * Every constructor runs this, so the default layout is always inflated and the button fields
     * are set before any other method runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.cfcp_call_action_layout, this);

        rejectButton = (ImageView) findViewById(R.id.reject_call);
        acceptButton = (ImageView) findViewById(R.id.accept_call);


        setGravity(Gravity.BOTTOM);

        updatePadding();
        createSlideAnimation();
    }

    private void updatePadding() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int minLength = Math.min(metrics.widthPixels, metrics.heightPixels);

        // Bottom padding is 10% of the screen's shorter side; on a 1080 x 1920 screen that is 108
        // px.
        int paddingBottom = (int) (minLength * 0.1f);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

    public void setFullScreenCallActionView(boolean inCall) {
        // The default layout is removed first so the two layouts don't stack, and the button
        // fields are looked up again because the old buttons left with it.
        removeAllViewsInLayout();
        inflate(getContext(), R.layout.cfcp_call_action_fullscreen_layout, this);

        rejectButton = (ImageView) findViewById(R.id.reject_call);
        acceptButton = (ImageView) findViewById(R.id.accept_call);

        fullScreen = true;

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int minLength = Math.min(metrics.widthPixels, metrics.heightPixels);

        // Sizes come from a quarter of the shorter screen side; with 1080 px, size = 270, top
        // padding 135, side padding 67, and bottom padding 270 in a call or 0 otherwise.
        int size = (int) (minLength * 0.25f);
        int avatorPadding = size / 2;
        int sidePadding = size / 4;
        int bottomPadding = getPaddingBottom();
        if (inCall) {
            bottomPadding = avatorPadding * 2;
        } else {
            bottomPadding = 0;
        }

        setPadding(sidePadding, avatorPadding, sidePadding, bottomPadding);
    }

    private void startRingAnimation() {
        // A repeat call while the tilt runs does nothing, so the shake isn't restarted mid-swing.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            return;
        }

        // Clears any earlier animator pair and puts the button back at rest before new animators
        // are built.
        stopAnimations();

        // Negative values move the button up; the full-screen layout hops 12 dp, the default one
        // 22 dp.
        float trans = AppUtils.dpToPx(getContext(), fullScreen ? -12 : -22);

        // Both animators target the same button with the same duration and delay, so the hop and
        // tilt stay in step; REVERSE with INFINITE swings it back and forth until cancelled.
        translateAnimator = ObjectAnimator.ofFloat(acceptButton, "translationY", trans);
        translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translateAnimator.setDuration(200);
        translateAnimator.setStartDelay(200);
        translateAnimator.start();

        rotateAnimator = ObjectAnimator.ofFloat(acceptButton, "rotation", -24);
        rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(200);
        rotateAnimator.setStartDelay(200);
        rotateAnimator.start();
        // Puts the button back upright and level when the tilt ends, so it isn't left frozen
        // mid-swing.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                acceptButton.setTranslationY(0);
                acceptButton.setRotation(0);
            }
        });
    }

    public void stopAnimations() {
        if (translateAnimator != null && translateAnimator.isStarted()) {
            translateAnimator.cancel();
        }

        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
            rotateAnimator.removeAllUpdateListeners();
        }

        // The reset runs even when nothing was running, so callers can use this method simply to
        // put the button at rest.
        acceptButton.setTranslationY(0);
        acceptButton.setRotation(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        if (autoRun) {
            // Posted rather than run at once, so the shake starts from the view's message queue
            // after attachment completes.
            post(autoRunner);
        }
    }

    private void createSlideAnimation() {
        // Moves from 30% of the view's own height below its place up to its place; X does not
        // change.
        slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF,
                0.3f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(200);

        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The buttons were hidden by startSlideIn; they become visible as the slide starts
                // and are set again at the end.
                acceptButton.setVisibility(VISIBLE);
                rejectButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                acceptButton.setVisibility(VISIBLE);
                rejectButton.setVisibility(VISIBLE);

                if (animationListener != null) {
                    animationListener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides the buttons now, and after 200 ms slides them in; the end of the slide reports to the
     * listener.
     */
    public void startSlideIn() {
        acceptButton.setVisibility(View.INVISIBLE);
        rejectButton.setVisibility(View.INVISIBLE);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnimation(slideAnimation);
                startAnimation(slideAnimation);
            }
        }, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        stopAnimations();
    }

    /**
     * Turning it on while detached starts nothing now; onAttachedToWindow posts the shake later.
     * Turning it off also drops a still-queued start.
     */
    public void setAutoRun(boolean run) {
        autoRun = run;

        if (autoRun && attached) {
            startRingAnimation();
        } else {
            stopAnimations();
            removeCallbacks(autoRunner);
        }
    }

    /**
     * Shows the theme's own button images; a theme without them gets the layout's plain buttons.
     */
    public void setTheme(ThemeInfo theme) {
        showButtonImage(acceptButton, theme.getAcceptUrl(), theme.getAcceptIcon());
        showButtonImage(rejectButton, theme.getRejectUrl(), theme.getRejectIcon());
    }

    /**
     * A null or empty URL falls back to the icon resource; any other URL is handed to the image
     * loader.
     */
    private void showButtonImage(ImageView button, String url, int icon) {
        if (TextUtils.isEmpty(url)) {
            button.setImageResource(icon);
        } else {
            ImageLoaderManager.getInstance().displayImage(button, url);
        }
    }

    public void setOnAnimationListener(OnAnimationFinishedListener listener) {
        animationListener = listener;
    }

    /**
     * Called when each slide-in from startSlideIn ends.
     */
    public interface OnAnimationFinishedListener {
        void onAnimationFinished();
    }

}
