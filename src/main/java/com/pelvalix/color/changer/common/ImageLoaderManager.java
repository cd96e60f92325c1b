/*
 * Wraps Universal Image Loader. init configures the shared loader with memory and disk caching and
 * a custom downloader. displayImage loads a URL and writes the result into the ImageView from the
 * loading callbacks itself rather than binding the view to the library. A URL key stored as a view
 * tag lets the completion callback tell whether the same view has since been asked for a different
 * URL. An animated GIF already playing in the view is left in place.
 */
package com.pelvalix.color.changer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.phone.screen.theme.R;
import com.pelvalix.color.changer.util.AppUtils;

import pl.droidsonroids.gif.GifDrawable;

public class ImageLoaderManager {
    private Context context;

    private ImageLoaderManager() {

    }

    public static ImageLoaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // Must run before any displayImage call, since the library loader is configured only here.
        this.context = context.getApplicationContext();
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 1080×1920 bitmap needs about 4 MB
        // rather than 8 MB, at the cost of transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure,
        // and denying multiple sizes keeps at most one decoded size per URL in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(AppUtils.getImageCacheDir(this.context)))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new PlatformTrustImageDownloader(this.context))
                .denyCacheImageMultipleSizesInMemory()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(ImageView imageView, String imageUrl) {
        // Passes a null target size and no placeholder or failure images.
        displayImage(imageView, imageUrl, null, 0, 0);
    }

    public void displayImage(ImageView imageView, String imageUrl, int w, int h, int errorResId) {
        displayImage(imageView, imageUrl, new ImageSize(w, h), errorResId, 0);
    }

    public void displayImage(final ImageView imageView, final String imageUrl,
                             final ImageSize targetSize,
                             final int loadingResId,
                             final int failResId) {
        // The tag is written before loading, so a later call on the same view overwrites it, and
        // the earlier load's completion then detects the mismatch.
        imageView.setTag(R.id.image_cover, AppUtils.getUrlKey(imageUrl));
        // The placeholder is shown centred and unscaled at once, before the loader's own start
        // callback.
        if (loadingResId != 0) {
            imageView.setImageResource(loadingResId);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        ImageLoader.getInstance().loadImage(imageUrl, targetSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (loadingResId != 0) {
                    imageView.setImageResource(loadingResId);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (failResId != 0) {
                    imageView.setImageResource(failResId);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Object tag = imageView.getTag(R.id.image_cover);
                String taggedKey = null;
                if (tag instanceof String) {
                    taggedKey = (String) tag;
                }
                boolean isChanged = !TextUtils.equals(taggedKey, AppUtils.getUrlKey(imageUri));
                // The result is for a URL this view no longer shows, so the bitmap is dropped and
                // the placeholder restored; with loadingResId 0, setImageResource(0) clears the
                // image.
                if (isChanged) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(loadingResId);
                } else {
                    // A GIF still animating in the view is kept and only its scale type is set, so
                    // the static bitmap never replaces the animation.
                    if (isGifPlaying(imageView)) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        if (imageView != null) {
                            imageView.setImageBitmap(loadedImage);
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Cancellation is handled the same as failure.
                if (failResId != 0) {
                    imageView.setImageResource(failResId);
                }
            }
        });
    }

    /**
     * True only when the view's current drawable is a GifDrawable that is playing; any exception
     * while checking counts as not playing.
     */
    private boolean isGifPlaying(ImageView imageView) {
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                if (((GifDrawable) drawable).isPlaying()) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static class InstanceHolder {
        private static ImageLoaderManager INSTANCE = new ImageLoaderManager();
    }
}
