/*
 * Texture view that shows a video through the shared VideoPlayer singleton while a call is
 * ringing. Ringing calls play; if the surface does not exist yet, the request is held in
 * pendingPlay and started from onSurfaceTextureAvailable. When the call ends or the surface is
 * destroyed, the cover view is shown again and the player is released, with an optional pause
 * first. Each call action passes through isSameSource, so a view acts only when the player is idle
 * or is already bound to this view's path and surface.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.pelvalix.color.changer.manager.VideoPlayer;
import com.pelvalix.color.changer.call.CallActionListener;
import com.pelvalix.color.changer.call.CallListener;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;

public class VideoPlayerView extends ScalableTextureView implements TextureView.SurfaceTextureListener, CallListener {
    /**
     * Hidden from the player's callback once playback starts, and shown again in showCoverAndStop.
     */
    private View videoCover;

    private String videoPath;
    private String videoTag;

    /**
     * Set by play when the surface is missing, and cleared by startPlayback.
     */
    private boolean pendingPlay = false;
    private boolean surfaceReady = false;
    private boolean pauseBeforeRelease = false;

    public VideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        // Registers this view as its own surface listener, which drives surfaceReady and deferred
        // playback.
        super.setSurfaceTextureListener(this);
    }

    private void pausePlayback() {
        if (isSameSource()) {
            VideoPlayer.getInstance().pause();
        }
    }

    private String getViewTokenString() {
        // The key is the current SurfaceTexture's string form, matched against the player's
        // recorded surface key.
        return getSurfaceTexture() == null ? "" : getSurfaceTexture().toString();
    }

    // True when nothing is playing or the player is bound to this view's file and surface
    private boolean isSameSource() {
        final String path = VideoPlayer.getInstance().getPath();
        final String surfaceKey = VideoPlayer.getInstance().getSurfaceKey();
        // && binds tighter than ||, so an empty player path alone is enough; otherwise the path
        // and the surface key must both match.
        return TextUtils.isEmpty(path) || TextUtils.equals(path, videoPath) && TextUtils.equals(surfaceKey, getViewTokenString());
    }

    private void startPlayback() {
        // The callback hides the cover. videoPath must be set before this runs.
        VideoPlayer.getInstance().play(getSurfaceTexture(), videoPath, new CallActionListener() {
            @Override
            public void onCallAction() {
                if (videoCover != null) {
                    videoCover.setVisibility(INVISIBLE);
                }
            }
        });
        pendingPlay = false;
    }

    private void showCoverAndStop() {
        if (videoCover != null) {
            videoCover.setVisibility(VISIBLE);
        }
        VideoPlayer.getInstance().release();
    }

    /**
     * Whether the player is paused before it is released when playback ends.
     */
    public boolean isPauseBeforeRelease() {
        return pauseBeforeRelease;
    }

    @Override
    public void onRingingStarted() {
        // A ringing call starts playback only for the view that passes the same-source check.
        if (isSameSource()) {
            play();
        }
    }

    @Override
    public void onCallEnded() {
        if (isSameSource()) {
            // When pauseBeforeRelease is set, the player is paused before showCoverAndStop
            // releases it.
            if (isPauseBeforeRelease()) {
                pausePlayback();
            }
            showCoverAndStop();
        }
    }

    public void play() {
        if (surfaceReady) {
            startPlayback();
        } else {
            pendingPlay = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceReady = true;
        if (pendingPlay) {
            startPlayback();
            pendingPlay = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // surfaceReady is cleared first, and the call-end path shows the cover and releases the
        // player before the surface itself is released. Returning false tells TextureView that
        // this listener releases the surface, which surface.release() does here.
        surfaceReady = false;
        onCallEnded();
        surface.release();
        VideoPlayer.getInstance().onSurfaceDestroyed(surface);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /**
     * Sets whether the player is paused before it is released when playback ends.
     */
    public void setPauseBeforeRelease(boolean pause) {
        pauseBeforeRelease = pause;
    }

    public void setVideoCover(View videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoTag(String tag) {
        this.videoTag = tag;
    }

    public String getVideoTag() {
        return videoTag;
    }
}
