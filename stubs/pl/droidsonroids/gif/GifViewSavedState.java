// Stand-in for android-gif-drawable's GifViewSavedState: keeps the playback position of a
// GifImageView's image and background gifs across a saved instance state.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class GifViewSavedState extends View.BaseSavedState {

    // One position per drawable (0 image, 1 background); -1 where it was no gif.
    private final int[] positions;

    GifViewSavedState(Parcelable superState, Drawable image, Drawable background) {
        super(superState);
        positions = new int[]{positionOf(image), positionOf(background)};
    }

    private GifViewSavedState(Parcel in) {
        super(in);
        positions = in.createIntArray();
    }

    private static int positionOf(Drawable drawable) {
        return drawable instanceof GifDrawable ? ((GifDrawable) drawable).getCurrentPosition() : -1;
    }

    /**
     * Moves the gif back to the position saved at index.
     */
    void restoreState(Drawable drawable, int index) {
        if (positions[index] != -1 && drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).seekTo(positions[index]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeIntArray(positions);
    }

    public static final Parcelable.Creator<GifViewSavedState> CREATOR = new Parcelable.Creator<GifViewSavedState>() {
        @Override
        public GifViewSavedState createFromParcel(Parcel in) {
            return new GifViewSavedState(in);
        }

        @Override
        public GifViewSavedState[] newArray(int size) {
            return new GifViewSavedState[size];
        }
    };
}
