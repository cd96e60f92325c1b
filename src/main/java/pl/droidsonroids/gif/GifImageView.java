package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private boolean a;

    /**
     * This constructor reads no attributes, so the drawables are left out of saved state until
     * setFreezesAnimation(true) is called.
     */
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(e.a(this, attrs, 0, 0));
    }

    public GifImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        a(e.a(this, attrs, defStyle, 0));
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        a(e.a(this, attrs, defStyle, defStyleRes));
    }

    private void a(e.a_2 attributes) {
        a = attributes.c;
        // Only positive resource ids are applied; 0 leaves the image or background as it is.
        if (attributes.a > 0) {
            super.setImageResource(attributes.a);
        }
        if (attributes.b > 0) {
            super.setBackgroundResource(attributes.b);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass setter runs only when e.a returns false.
        if (!e.a(this, uri)) {
            super.setImageURI(uri);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (!e.a(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (!e.a(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // When a is false, null is stored for both drawables.
        Drawable imageDrawable = a ? getDrawable() : null;
        Drawable backgroundDrawable = a ? getBackground() : null;
        return new GifViewSavedState(super.onSaveInstanceState(), imageDrawable, backgroundDrawable);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States of any other type go to the superclass unchanged.
        if (!(state instanceof GifViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        GifViewSavedState ss = (GifViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The image is passed with 0 and the background with 1, the same order in which they were
        // saved.
        ss.a(getDrawable(), 0);
        ss.a(getBackground(), 1);
    }

    /**
     * Controls whether the image and background drawables are kept in the saved instance state.
     */
    public void setFreezesAnimation(boolean freezesAnimation) {
        this.a = freezesAnimation;
    }
}
