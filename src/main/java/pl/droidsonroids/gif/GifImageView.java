/*
 * Image view that sends source and background setters through GifViewUtils and falls back to plain
 * ImageView behaviour whenever the helper returns false. Constructors that receive attributes read
 * them through GifViewUtils, then apply any source and background resources and the freeze flag in
 * postInit. When mFreezesAnimation is set, the current drawables are kept in the saved state. On
 * restore they are handed back to the current drawables, with index 0 for the image and 1 for the
 * background.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private boolean mFreezesAnimation;

    public GifImageView(Context context) {
        // This constructor skips attribute handling, so mFreezesAnimation stays false until
        // setFreezesAnimation is called.
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInit(GifViewUtils.initImageView(this, attrs, 0, 0));
    }

    public GifImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        postInit(GifViewUtils.initImageView(this, attrs, defStyle, 0));
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        postInit(GifViewUtils.initImageView(this, attrs, defStyle, defStyleRes));
    }

    private void postInit(GifViewUtils.GifImageViewAttributes attributes) {
        mFreezesAnimation = attributes.freezesAnimation;
        // Only positive resource ids are applied, and they go straight to the ImageView setters,
        // not to the overrides below.
        if (attributes.mSourceResId > 0) {
            super.setImageResource(attributes.mSourceResId);
        }
        if (attributes.mBackgroundResId > 0) {
            super.setBackgroundResource(attributes.mBackgroundResId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass setter runs only when GifViewUtils.setGifImageUri returns false.
        if (!GifViewUtils.setGifImageUri(this, uri)) {
            super.setImageURI(uri);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The true flag marks the image target; setBackgroundResource passes false for the
        // background.
        if (!GifViewUtils.setResource(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (!GifViewUtils.setResource(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // When mFreezesAnimation is false, null is stored for both drawables.
        Drawable imageDrawable = mFreezesAnimation ? getDrawable() : null;
        Drawable backgroundDrawable = mFreezesAnimation ? getBackground() : null;
        return new GifViewSavedState(super.onSaveInstanceState(), imageDrawable, backgroundDrawable);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States that did not come from this class go to the superclass unchanged.
        if (!(state instanceof GifViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        GifViewSavedState ss = (GifViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Index 0 is the image and index 1 the background, matching the argument order used when
        // the state was saved.
        ss.restoreState(getDrawable(), 0);
        ss.restoreState(getBackground(), 1);
    }

    /**
     * Controls whether the image and background drawables are kept in the saved instance state.
     */
    public void setFreezesAnimation(boolean freezesAnimation) {
        // Only affects saves made after this call.
        this.mFreezesAnimation = freezesAnimation;
    }
}
