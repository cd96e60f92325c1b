package com.pelvalix.color.changer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.e;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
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
        this.context = context.getApplicationContext();
        c_2 options = new c_2.a_2()
                .a(true)
                .a(Bitmap.Config.RGB_565)
                .b(true)
                .a();
        com.nostra13.universalimageloader.core.e config = new com.nostra13.universalimageloader.core.e.a_2(this.context)
                .a(options)
                .a(new com.nostra13.universalimageloader.a.b.a.c())
                .a(new com.nostra13.universalimageloader.a.a.a.c(AppUtils.getImageCacheDir(this.context)))
                .a(50 * 1024 * 1024)
                .b(100)
                .a(new TrustAllImageDownloader(this.context))
                .a()
                .b();
        d_2.a().a(config);
    }

    public void displayImage(ImageView imageView, String imageUrl) {
        displayImage(imageView, imageUrl, null, 0, 0);
    }

    public void displayImage(ImageView imageView, String imageUrl, int w, int h, int errorResId) {
        displayImage(imageView, imageUrl, new e(w, h), errorResId, 0);
    }

    public void displayImage(final ImageView imageView, final String imageUrl,
                             final e targetSize,
                             final int loadingResId,
                             final int failResId) {
        imageView.setTag(R.id.image_cover, AppUtils.getUrlKey(imageUrl));
        if (loadingResId != 0) {
            imageView.setImageResource(loadingResId);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        d_2.a().a(imageUrl, targetSize, new com.nostra13.universalimageloader.core.assist.c() {
            @Override
            public void a(String imageUri, View view) {
                if (loadingResId != 0) {
                    imageView.setImageResource(loadingResId);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }

            @Override
            public void a(String imageUri, View view, FailReason failReason) {
                if (failResId != 0) {
                    imageView.setImageResource(failResId);
                }
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                Object tag = imageView.getTag(R.id.image_cover);
                String muid = null;
                if (tag instanceof String) {
                    muid = (String) tag;
                }
                boolean isChanged = !TextUtils.equals(muid, AppUtils.getUrlKey(imageUri));
                if (isChanged) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(loadingResId);
                } else {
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
            public void b(String imageUri, View view) {
                if (failResId != 0) {
                    imageView.setImageResource(failResId);
                }
            }
        });
    }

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
