/*
 * GIF view driven by call events that keeps the last GifDrawable set on it so it can restore and
 * restart it. setImageDrawable records any GifDrawable, while null or another drawable leaves the
 * record unchanged; onRingingStarted relies on that to put the GIF back. The string tag is stored
 * for callers that track which file is loaded.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pelvalix.color.changer.call.CallListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAnimationView extends GifImageView implements CallListener {

    private GifDrawable gifDrawable;
    private String gifTag;

    public GifAnimationView(Context context) {
        super(context);
    }

    public GifAnimationView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GifAnimationView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
    }

    @Override
    public void onRingingStarted() {
        // Restores the remembered GIF if another drawable has replaced it since.
        if (getDrawable() != gifDrawable) {
            if (gifDrawable != null) {
                setImageDrawable(gifDrawable);
            }
        }

        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public void onCallEnded() {
        if (gifDrawable != null) {
            // A playing GIF is rewound to its first frame before it stops, so the next start
            // begins from the beginning; a stopped one keeps its current frame.
            if (gifDrawable.isPlaying()) {
                gifDrawable.seekTo(0);
            }

            gifDrawable.stop();
        }
    }

    public String getGifTag() {
        return gifTag;
    }

    public void setGifTag(String tag) {
        gifTag = tag;
    }

    /**
     * Affects only the GIF already set; one set later keeps its own radius.
     */
    public void setCornerRadius(float r) {
        if (gifDrawable != null) {
            gifDrawable.setCornerRadius(r);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable instanceof GifDrawable) {
            this.gifDrawable = (GifDrawable) drawable;
        }
    }
}
