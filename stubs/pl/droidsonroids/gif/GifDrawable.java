// Stand-in for android-gif-drawable's GifDrawable: no gif decoder served here runs on the JVM, so it
// draws the file's first frame (decoded by BitmapFactory) and only keeps the playback state.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private float cornerRadius;
    // Like the library's drawable, a new one plays at once (its animation starts by itself).
    private boolean playing = true;
    private int position;

    public GifDrawable(File file) throws IOException {
        this(new FileInputStream(file));
    }

    /**
     * Reads the whole stream and closes it. Throws IOException when the data is not a gif or its
     * first frame cannot be decoded.
     */
    GifDrawable(InputStream in) throws IOException {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a gif");
        }
        // Decodes only the first frame; the library decodes every frame.
        frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) {
            throw new IOException("gif frame could not be decoded");
        }
        paint.setShader(new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Only sets the flag; the drawn frame never changes, unlike the library, which animates.
     */
    public void start() {
        playing = true;
        invalidateSelf();
    }

    public void stop() {
        playing = false;
        invalidateSelf();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stores the position without rendering that frame, as the library would.
     */
    public void seekTo(int position) {
        this.position = position;
        invalidateSelf();
    }

    /**
     * Returns the last sought position; it does not advance during playback as in the library.
     */
    public int getCurrentPosition() {
        return position;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawRect.set(bounds);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()), drawRect, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
