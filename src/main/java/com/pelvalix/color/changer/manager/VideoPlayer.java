/*
 * Singleton around one MediaPlayer that loops a video file onto a SurfaceTexture and tells a
 * callback when the first frame renders. A play call takes one of three paths: it resumes a paused
 * player on the same path, does nothing if that path is already playing, or discards the player
 * and builds a new one on the given texture. mediaPlayer, paused, currentPath, surface and request
 * are shared by every call. getSurfaceKey and getPath let callers see which texture and file are
 * currently attached.
 */
package com.pelvalix.color.changer.manager;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;

import com.pelvalix.color.changer.call.CallActionListener;
import com.pelvalix.color.changer.util.Logger;

import java.lang.ref.WeakReference;

public class VideoPlayer {
	private MediaPlayer mediaPlayer = null;
	/**
	 * True only after pause() stopped a playing player. It is reset when a new player is built and
	 * in release().
	 */
	private boolean paused = false;
	private boolean releasePending = false;
	/**
	 * The toString of the attached texture, or "" when none is attached.
	 */
	private String surfaceKey;
	private Surface surface;
	private static VideoPlayer instance = null;
	private String currentPath;
	/**
	 * The latest accepted request. Its callback is read when rendering starts, not when the player
	 * is built.
	 */
	private PlaybackRequest request;
	
	private VideoPlayer(){
		super();
	}
	
	public static VideoPlayer getInstance(){
		synchronized (VideoPlayer.class) {
			if(instance == null){
				createInstance();
			}
		}
		return instance;
	}

	private static void createInstance(){
		synchronized (VideoPlayer.class) {
			if(instance == null){
				instance = new VideoPlayer();
			}
		}
	}
	
	/**
	 * Only the weak reference is cleared; the Surface stays attached to the player.
	 */
	public void onSurfaceDestroyed(SurfaceTexture surface) {
		if(this.request != null && this.request.textureRef.get() == surface){
			this.request.textureRef.clear();
		}
	}
	
	/**
	 * mediaPlayer must already be non-null, because play calls this only after building a new
	 * player.
	 */
	private void attachSurface(SurfaceTexture surface){
		// The previous player's surface is released here.
		if (this.surface != null){
			this.surface.release();
			this.surface = null;
		}
		if (surface != null){
			this.surface = new Surface(surface);
			this.mediaPlayer.setSurface(this.surface);
			this.surfaceKey = surface.toString();
		}else{
			this.surfaceKey = "";
			this.mediaPlayer.setSurface(null);
		}
	}
	
	public void play(SurfaceTexture surface, String videoPath, CallActionListener callback){
		PlaybackRequest request = new PlaybackRequest(surface, callback, videoPath);
		if (this.releasePending){
			this.release();
		}
		// Example: the same path while playing skips everything, so the new request and its
		// callback are not stored.
		if(!TextUtils.equals(this.currentPath, videoPath) || !this.isPlaying()){
			this.request = request;
	        // Resuming the same path reuses the existing player and surface; the surface passed in
	        // is not attached.
	        if (this.isPaused() && TextUtils.equals(this.currentPath, videoPath)){
	        	this.mediaPlayer.start();
	        	this.paused = false;
	        }else{
	        	// The previous player is reset and released before the new one is built.
	        	if (this.mediaPlayer != null) {
	    			this.mediaPlayer.reset();
	                this.mediaPlayer.release();
	                this.mediaPlayer = null;
	            }
        		this.mediaPlayer = new MediaPlayer();
        		this.paused = false;
	            try {
	        		// The surface is attached before the data source is set, so the first frame
	        		// has a target.
	        		attachSurface(surface);
	            	
	            	//Play from file
	                this.mediaPlayer.setDataSource(videoPath);
	                this.mediaPlayer.setLooping(true);
	                // prepareAsync returns at once. Playback starts in onPrepared, and currentPath
	                // is set only if setup reached this point without throwing.
	                this.mediaPlayer.prepareAsync();
	                this.currentPath = videoPath;
	                
	        		this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	        			public void onPrepared(MediaPlayer mp) {
		                	mediaPlayer.start();
	        			}
	        		});
	        		
	        		this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
	            		public boolean onInfo(MediaPlayer mp, int what, int extra) {
	            			if (what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
	            				// Uses whichever request is current when rendering starts, so a
	            				// later play call on the same path can change which callback
	            				// fires.
	            				CallActionListener callback = VideoPlayer.this.request.callback;
	            				if (callback != null) {
									callback.onCallAction();
								}
	            			}
	            			return false;
	            		}
	        		});
	        		
	            } catch (Exception e) {
					Logger.debug("applog", "error : " + e);
				}
	        }
		}
	}
	
	/**
	 * A player must exist, so this must follow a play call that built one. A player that is not
	 * playing is left alone and paused stays false.
	 */
	public void pause(){
        if (this.mediaPlayer.isPlaying()){
            this.mediaPlayer.pause();
            this.paused = true;
        }
	}
	
	/**
	 * The Surface and surfaceKey are kept; the next attachSurface releases that Surface. Clearing
	 * currentPath makes the next play build a new player.
	 */
	public void release(){
        if (this.mediaPlayer != null){
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.paused = false;
        this.currentPath = null;
	}

	/**
	 * False when no player exists.
	 */
	private boolean isPlaying(){
		return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
	}
	
	private boolean isPaused(){
		return this.paused;
	}
	
	public String getPath() {
		return this.currentPath;
	}
	
	public String getSurfaceKey(){
		return this.surfaceKey;
	}
	
	/**
	 * The texture is held by a weak reference, so a request does not keep it alive after its view
	 * lets go of it.
	 */
	private static class PlaybackRequest{
		WeakReference<SurfaceTexture> textureRef;
		CallActionListener callback;
		String path;
		
		public PlaybackRequest(SurfaceTexture texture, CallActionListener callback, String path){
			this.textureRef = new WeakReference<SurfaceTexture>(texture);
			this.callback = callback;
			this.path= path;
		}
	}
}
