// Stand-in for android-gif-drawable's GifViewUtils: reads a
// GifImageView's attributes and puts a GifDrawable on it when a resource or uri holds a gif.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.IOException;

final class GifViewUtils {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private GifViewUtils() {
    }

    /**
     * Sets a gif src or background itself; a src or background that is no gif comes back in the
     * result for the view to apply.
     */
    static GifImageViewAttributes initImageView(GifImageView view, AttributeSet attrs, int defStyle, int defStyleRes) {
        GifImageViewAttributes result = new GifImageViewAttributes();
        if (attrs == null) {
            return result;
        }
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src > 0 && !setResource(view, true, src)) {
            result.mSourceResId = src;
        }
        int background = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        if (background > 0 && !setResource(view, false, background)) {
            result.mBackgroundResId = background;
        }
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, defStyleRes);
        result.freezesAnimation = array.getBoolean(R.styleable.GifView_freezesAnimation, false);
        array.recycle();
        return result;
    }

    /**
     * Returns true when the uri held a gif and it is now the view's image.
     */
    static boolean setGifImageUri(GifImageView view, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver().openInputStream(uri)));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true when the resource held a gif and it is now the view's image (isSrc) or
     * background.
     */
    static boolean setResource(GifImageView view, boolean isSrc, int resId) {
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(view.getResources().openRawResource(resId));
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
        if (isSrc) {
            view.setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        return true;
    }

    static final class GifImageViewAttributes {
        int mSourceResId;
        int mBackgroundResId;
        boolean freezesAnimation;
    }
}
