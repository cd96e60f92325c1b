/*
 * Plays a call theme's GIF or video inside a preview frame and gives its cover a randomly chosen
 * color. setTheme inflates a new layout when there is no theme yet or the type switches between
 * GIF and video, then either plays the theme or releases what the reused view holds, and colors
 * the cover. The view with id animation_view is driven through CallListener for play and pause,
 * and is cast to GifAnimationView or VideoPlayerView by theme type; each stores the loaded file
 * path as a tag so the same file isn't loaded twice. The avatar is sized from the parent width,
 * waiting for layout when that width is unknown.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.phone.screen.theme.R;
import com.pelvalix.color.changer.call.CallListener;
import com.pelvalix.color.changer.info.ThemeInfo;

import java.io.File;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

public class CallThemePreview extends FrameLayout {

    /**
     * Static, so all previews draw their cover colors from one generator.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    private static final int[] colors = {
            Color.parseColor("#FFA4EFFF"),
            Color.parseColor("#FFA4C0FF"),
            Color.parseColor("#FFFAE997"),
            Color.parseColor("#FFA4FFB1"),
            Color.parseColor("#FFFFB7A4"),
            Color.CYAN
    };

    /**
     * Null until the first setTheme inflates a layout; play and pause check it for that reason.
     */
    private CallListener animationView = null;
    private ThemeInfo theme;
    private boolean autoRun = false;
    private boolean pauseOnDetach = false;
    private PreviewType previewType;
    private View ledContainer;
    private TranslateAnimation slideAnimation;
    /**
     * Applied only when a GIF is newly decoded in playTheme, and only above 0.1.
     */
    private float cornerRadius = 0f;
    private int coverColor = 0;

    public CallThemePreview(Context context) {
        super(context);

        pickCoverColor();
    }

    public CallThemePreview(Context context, AttributeSet attr) {
        super(context, attr);

        pickCoverColor();
    }

    public CallThemePreview(Context context, AttributeSet attr, int def) {
        super(context, attr, def);

        pickCoverColor();
    }

    /**
     * Each constructor calls this once, so an instance keeps the same cover color across theme
     * changes.
     */
    private void pickCoverColor() {
        coverColor = colors[random.nextInt(colors.length)];
    }

    /**
     * Width comes from the argument, then from the grandparent's layout params, and otherwise from
     * the first layout pass. With width 1000 the avatar is 320 px with a 9 px border; for PREVIEW
     * or FULL_SCREEN it is 250 px with a 7 px border.
     */
    private void applyAvatarSize(int parentWidth) {
        if (parentWidth <= 0) {
            parentWidth = getViewWidth();
        }

        if (parentWidth <= 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The removal call exists only from API 16; on older versions the listener
                    // stays and runs again on every layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    int width = getWidth();
                    // On API 16 and above the listener has already removed itself, so a zero width
                    // here ends the wait without resizing.
                    if (width > 0) {
                        applyAvatarSize(width);
                    }
                }
            });

            return;
        }

        CircleImageView avatarView = (CircleImageView) findViewById(R.id.caller_avatar);
        ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
        if (lp == null) {
            // Only width and height are set, so any LayoutParams object works as a stand-alone
            // fallback.
            lp = new ViewPager.LayoutParams();
        }

        int length = (int) (parentWidth * 0.32f);

        if (previewType == PreviewType.PREVIEW || previewType == PreviewType.FULL_SCREEN) {
            length = (int) (parentWidth * 0.25f);
        }

        avatarView.setBorderWidth((int) (length * 0.03));

        lp.width = length;
        lp.height = length;
        avatarView.setLayoutParams(lp);
    }

    /**
     * Returns the grandparent's declared width minus its horizontal padding. MATCH_PARENT and
     * WRAP_CONTENT are negative, which gives a value of 0 or less, and any exception, such as a
     * missing parent, gives 0; in both cases applyAvatarSize falls back to waiting for layout.
     */
    private int getViewWidth() {
        int parentWidth = 0;

        try {
            ViewParent parent = getParent();
            View v = (View) parent.getParent();
            ViewGroup.LayoutParams params = v.getLayoutParams();

            parentWidth = params.width - v.getPaddingLeft() - v.getPaddingRight();
        } catch (Exception ex) {
        }

        return parentWidth;
    }

    private void inflateLayout(int layoutResId) {
        inflate(getContext(), layoutResId, this);
        // The view lookups must follow the inflate, and the slide animation is built again for
        // each layout.
        animationView = (CallListener) findViewById(R.id.animation_view);
        ledContainer = findViewById(R.id.led_call_container);

        applyAvatarSize(getWidth());
        createSlideAnimation();
    }

    private int layoutFor(final ThemeInfo theme) {
        // The GIF layout is used only for a GIF that is not a video; every other theme gets the
        // video layout.
        return (!theme.isVideo() && theme.isGif()) ? R.layout.cfcp_theme_gif_preview : R.layout.cfcp_theme_video_preview;
    }

    public void setTheme(ThemeInfo theme) {
        // this.theme changes only here, so later checks compare against the theme that last caused
        // a layout to be inflated.
        if (needsReload(theme)) {
            this.theme = theme;

            // The old view is paused before it is removed so its playback stops first.
            pause();
            removeAllViewsInLayout();
            inflateLayout(layoutFor(theme));
        }

        // Only a selected or force-played theme starts; any other theme releases the content left
        // from a previous theme.
        if (theme.isSelected() || theme.isForcePlay()) {
            playTheme(theme);
        } else {
            releaseOldTheme(theme);
        }

        // The cover view is picked by the stored theme's type and gets this instance's random
        // color on every call.
        View coverView = getCoverView();
        if (coverView != null) {
            coverView.setBackgroundColor(coverColor);
        }
    }

    /**
     * Example: a GIF theme followed by a video gives true; a GIF followed by another GIF gives
     * false and the layout is reused.
     */
    private boolean needsReload(ThemeInfo theme) {
        return (this.theme == null
                || (this.theme != null && this.theme.isGif() && theme.isVideo())
                || (this.theme != null && this.theme.isVideo() && theme.isGif()));
    }

    /**
     * After pausing, the loaded content is dropped only when the view's tag differs from the new
     * theme's file path, so a theme with the same file keeps its content for a fast replay.
     */
    private void releaseOldTheme(ThemeInfo theme) {
        pause();

        if (theme.isVideo()) {
            VideoPlayerView videoView = (VideoPlayerView) animationView;
            if (!TextUtils.equals(theme.getFilePath(), videoView.getVideoTag())) {
                videoView.onCallEnded();
                videoView.setVideoTag(null);
            }
        } else if (theme.isGif()) {
            GifAnimationView gifView = (GifAnimationView) animationView;

            if (!TextUtils.equals(theme.getFilePath(), gifView.getGifTag())) {
                gifView.setImageDrawable(null);
                gifView.setGifTag(null);
            }
        }
    }

    /**
     * GUIDE previews never start playback. A video with a new path is loaded, tagged, given the
     * cover and played; one with the same path is just played again.
     */
    private void playTheme(ThemeInfo theme) {
        if (theme.isVideo()) {
            if (previewType == PreviewType.GUIDE) {
                return;
            }

            VideoPlayerView videoView = (VideoPlayerView) animationView;
            if (!TextUtils.equals(theme.getFilePath(), videoView.getVideoTag())) {
                videoView.setVideoPath(theme.getFilePath());
                videoView.setVideoTag(theme.getFilePath());
                videoView.setVideoCover(getCoverView());
                videoView.setPauseBeforeRelease(false);
                videoView.play();
            } else {
                videoView.play();
            }

        } else if (theme.isGif()) {
            String animationPath = theme.getFilePath();
            // A GIF whose path is empty or whose file does not exist is skipped before the view is
            // touched.
            if (TextUtils.isEmpty(animationPath) || !new File(animationPath).exists()) {
                return;
            }

            GifAnimationView gifView = (GifAnimationView) animationView;
            if (previewType == PreviewType.GUIDE) {
                return;
            }

            // A matching tag means this GIF is already loaded, so it is only restarted.
            if (TextUtils.equals(theme.getFilePath(), gifView.getGifTag())) {
                gifView.onRingingStarted();
            } else {
                try {
                    GifDrawable drawable = new GifDrawable(new File(theme.getFilePath()));

                    if (cornerRadius > 0.1f) {
                        drawable.setCornerRadius(cornerRadius);
                    }

                    gifView.setImageDrawable(drawable);
                    gifView.setGifTag(theme.getFilePath());
                } catch (Exception ex) {
                    gifView.onCallEnded();
                    ex.printStackTrace();
                }
            }
        }
    }

    public void play() {
        if (animationView != null) {
            animationView.onRingingStarted();
        }
    }

    public void pause() {
        if (animationView != null) {
            animationView.onCallEnded();
        }
    }

    private void createSlideAnimation() {
        // Moves the LED container from 30% of its own height above its place down to its place.
        slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF,
                -0.3f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(200);

        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ledContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ledContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * ledContainer exists only after setTheme has inflated a layout. The container is hidden now
     * and slides in after 200 ms.
     */
    public void startLedAnimation() {
        ledContainer.setVisibility(View.INVISIBLE);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ledContainer.setAnimation(slideAnimation);
                ledContainer.startAnimation(slideAnimation);
            }
        }, 200);
    }

    /**
     * Read only when the view attaches, so changing it later does not start or stop playback.
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (autoRun) {
            post(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (pauseOnDetach) {
            pause();
        }
    }

    /**
     * For a video theme this returns the separate cover image; otherwise it returns the animation
     * view itself, so a GIF preview gets the cover color as its background. A failed cast or
     * lookup returns null.
     */
    public ImageView getCoverView() {
        ImageView coverView = null;

        try {
            if (theme != null && theme.isVideo()) {
                coverView = (ImageView) findViewById(R.id.animation_cover);
            } else {
                coverView = (ImageView) findViewById(R.id.animation_view);
            }
        } catch (Exception ignored) {
        }

        return coverView;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPreviewType(PreviewType type) {
        previewType = type;
    }

    /**
     * GUIDE blocks playback in playTheme; PREVIEW and FULL_SCREEN get a smaller avatar.
     */
    public enum PreviewType {
        FULL_SCREEN,
        PREVIEW,
        GUIDE
    }
}
