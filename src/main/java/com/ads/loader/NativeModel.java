/*
 * Loads and hands out ads for one placement string per cached model. Each model parses a config of
 * sdk/pid entries, either the fetched one or a built-in override. In mode "seq" it tries the
 * entries one at a time; in mode "con" it starts all of them at once. Load listeners give a
 * finished ad straight to a waiting NativeAdListener or park it in a per-sdk field, and getNative
 * takes the first parked ad in config order. A daily-reset counter in the "native_config_settings"
 * preferences caps loads per placement. A load call must come before getNative or
 * showInterstitial, because only the load calls set the context and preferences.
 */
package com.ads.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ads.util.PercentChance;
import com.a.a.config.NativeConfigHolder;
import com.a.a.log.Logger;
import com.a.a.stats.StatisticManager;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeModel {

	/**
	 * One model per placement string, filled lazily by getInstance and kept until release removes
	 * it.
	 */
	private static Map<String, NativeModel> instances = new HashMap<>();
	/**
	 * Unknown keys do nothing. For a known key the model leaves the map, its three interstitial
	 * loaders are released and a parked fb native ad is destroyed. Parked admob, banner and mopub
	 * ads and the native loaders are not touched here.
	 */
	public static void release(String key) {
		Logger.debugLog("NativeModel", "releaseInstance pid = " + key);
    	if (instances.containsKey(key)) {
			NativeModel model = instances.remove(key);
    		if(model != null) {
				if(model.adxInterstitial != null) {
					model.adxInterstitial.release();
				}
				if(model.admobInterstitial != null) {
					model.admobInterstitial.release();
				}
				if(model.fbInterstitial != null){
					model.fbInterstitial.release();
				}
				if(model.fbNativeAd != null){model.fbNativeAd.destroy();}
			}
		}
	}

	/**
	 * Config is parsed before the model enters the map, so every model this returns already has
	 * mNativeConfig set. Two calls with "main_bottom" return the same object.
	 */
	public static NativeModel getInstance(String placement){
    	NativeModel model = instances.get(placement);
    	if (model == null) {
			synchronized (NativeModel.class) {
				if(model == null) {
					model = new NativeModel(placement);
					model.loadConfig();
					instances.put(placement, model);
				}
			}
		}
		return model;
	}

	/**
	 * Receives at most one ad per registration, because each load listener nulls nativeListener
	 * right after calling it.
	 */
	public interface NativeAdListener {
		public void onNativeAdLoaded(AdHolder adHolder);
	}
	
	private FbNativeLoader fbLoader;
	/**
	 * The parked-ad slots below hold one ad per sdk. A load listener fills a slot when no
	 * NativeAdListener is waiting, and getNative empties it when it hands the ad out. In "con"
	 * mode an error callback for that sdk also empties it. The admob and adx entries share
	 * admobExpressAd.
	 */
	private NativeAd fbNativeAd;
	private AdmobNativeLoader admobLoader;
	private AdmobBannerLoader admobBannerLoader;
	private MopubNativeLoader mopubLoader;
	private com.google.android.gms.ads.NativeExpressAdView admobExpressAd;
	private com.google.android.gms.ads.AdView admobBannerAd;
	private com.mopub.nativeads.NativeAd mopubNativeAd;

	/**
	 * getNative returns this whenever no parked ad matches the config.
	 */
	private AdHolder fallbackAd;
	/**
	 * Queue of entries still to try in "seq" mode. It is refilled from the config when empty and
	 * cleared when any sdk succeeds, so the next round starts again at the first entry.
	 */
	private List<PidEntry> pendingPids = new ArrayList<PidEntry>();
	private NativeAdListener nativeListener;
	private Context context;
	private NativeConfig mNativeConfig;
	/**
	 * Set only by loadNative(Context, boolean) and read by getNative to age out a parked fb ad.
	 */
	private long lastLoadTime = 0;

	/**
	 * Holds the last value passed to a load call; loadNative(Context, int, int) and the seq
	 * retries reuse it.
	 */
	private boolean fbDisabled = false;
	/**
	 * Used only for admob_banner entries. It keeps any size set through loadNative(Context,
	 * AdSize) for all later loads on this model.
	 */
	private com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
	private AdxInterstitialLoader adxInterstitial;
	private AdmobInterstitialLoader admobInterstitial;
	private FbInterstitialLoader fbInterstitial;
	private String placement;

	/**
	 * Forwarded from the fb and admob interstitial loaders only; the adx loader gets no listener,
	 * so adx loads and shows are not reported here.
	 */
	public interface InterstitialListener {
		public void onInterstitialLoaded();
		public void onInterstitialShown();
		public void onInterstitialClosed();
	}
	private InterstitialListener interListener;

	private SharedPreferences prefs;
	/**
	 * Per-placement preference keys. For "call_end" they are "count_call_end" (ads handed out or
	 * shown today) and "inter_call_end" (last percent roll).
	 */
	private String countKey;
	private String interKey;

	public NativeModel(String placement) {
		this.placement = placement;
		countKey = "count_" + this.placement;
		interKey = "inter_"+this.placement;
	}

	/**
	 * Any placement with a built-in config has the fetched config parsed and then replaced.
	 * Callbacks on seq errors also call this to rebuild the config.
	 */
	public void loadConfig() {
		mNativeConfig = NativeConfig.parse(NativeConfigHolder.getNativeConfig(placement));
		loadDefaultConfig();
		Logger.debugLog("NativeModel", "INIT ----" + mNativeConfig);
	}

	// built-in configs override the fetched one for these placements
	private void loadDefaultConfig() {
		// For any other placement defaultConfig stays null and the fetched config is kept. Every
		// built-in here uses mode "con" with maxcount 100 and percent 100.
		String defaultConfig = null;
		if("main_bottom".equals(placement)){
			defaultConfig = "{\"name\":\"main_bottom\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"admob_banner\",\"pid\":\"ADMOB_UNIT_ID_MAIN_BOTTOM\"}],\"maxcount\":100,\"percent\":100}";
		}else if("view_bottom".equals(placement)){
			defaultConfig = "{\"name\":\"view_bottom\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"admob_banner\",\"pid\":\"ADMOB_UNIT_ID_VIEW_BOTTOM\"}],\"maxcount\":100,\"percent\":100}";
		}else if("call_end".equals(placement)){
			defaultConfig = "{\"name\":\"call_end\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"admob_banner\",\"pid\":\"ADMOB_UNIT_ID_CALL_END\"},{\"sdk\":\"fb\",\"pid\":\"FB_PLACEMENT_ID_CALL_END\"}],\"maxcount\":100,\"percent\":100}";
		}else if("view_back_main".equals(placement)){
			defaultConfig = "{\"name\":\"view_back_main\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"fb\",\"pid\":\"FB_PLACEMENT_ID_VIEW_BACK_MAIN\"}, {\"sdk\":\"admob\",\"pid\":\"ADMOB_UNIT_ID_VIEW_BACK_MAIN\"}],\"maxcount\":100,\"percent\":100}";
		} else if ("apply_direct".equals(placement)) {
			defaultConfig = "{\"name\":\"apply_direct\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"admob\",\"pid\":\"ADMOB_UNIT_ID_APPLY_DIRECT\"}],\"maxcount\":100,\"percent\":100}";
		}else if ("enter_main".equals(placement)){
			defaultConfig = "{\"name\":\"enter_main\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"fb\",\"pid\":\"FB_PLACEMENT_ID_ENTER_MAIN\"}, {\"sdk\":\"admob\",\"pid\":\"ADMOB_UNIT_ID_ENTER_MAIN\"}],\"maxcount\":100,\"percent\":100}";
		}else if ("open_splash".equals(placement)) {
			defaultConfig = "{\"name\":\"open_splash\",\"mode\":\"con\",\"pids\":[{\"sdk\":\"fb\",\"pid\":\"FB_PLACEMENT_ID_OPEN_SPLASH\"}],\"maxcount\":100,\"percent\":100}";
		}
		if(!TextUtils.isEmpty(defaultConfig)) {
			mNativeConfig = NativeConfig.parse(defaultConfig);
		}
	}

	/**
	 * Same as passing disableFb false: the waiting listener is cleared and the ad size is 320x300.
	 */
	public void loadNative(Context context) {
		loadNative(context, false);
	}

	/**
	 * Stores the banner size on the model before loading, so it also applies to later calls that
	 * don't pass one.
	 */
	public void loadNative(Context context, com.google.android.gms.ads.AdSize adSize) {
		this.adSize = adSize;
		loadNative(context);
	}
	
	/**
	 * Clears nativeListener so that an ad from this load is parked for getNative rather than given
	 * to a listener from an earlier call. It stamps lastLoadTime after the loads have started.
	 */
	public void loadNative(Context context, boolean disableFb) {
		nativeListener = null;
		loadNativeAd(context, 320, 300, disableFb);
		lastLoadTime = System.currentTimeMillis();
	}
	
	/**
	 * Keeps nativeListener and fbDisabled unchanged; seq error callbacks use this, so a waiting
	 * listener still gets the next entry's ad.
	 */
	public void loadNative(Context context, int adWidth, int adHeight){
		loadNativeAd(context, adWidth, adHeight, fbDisabled);
	}
	
	/**
	 * Resets the daily counter if due and stops at the cap. It then starts loads by mode: one
	 * queued entry for "seq", every entry for "con". Results arrive later through the loader
	 * listeners registered here.
	 */
	public void loadNativeAd(final Context context, final int adWidth, final int adHeight, final boolean disableFb) {
		this.context = context.getApplicationContext();
		this.fbDisabled = disableFb;
		prefs = context.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);
		long lastReset = prefs.getLong("key_max_count_reset_" + placement, 0);
		// reset the shown counter once a day
		if(System.currentTimeMillis() - lastReset > DateUtils.DAY_IN_MILLIS) {
			// The window runs from the last reset, not from midnight. If the last reset was 25
			// hours ago, that exceeds DAY_IN_MILLIS, so the count goes to 0 and the reset time
			// becomes now.
			prefs.edit().putLong(countKey, 0).putLong("key_max_count_reset_" + placement, System.currentTimeMillis()).apply();
		}
		Logger.debugLog("NativeModel", "loadNative start");
		// A model made with the public constructor has no config until this call.
		if(mNativeConfig == null) {
			loadConfig();
		}
		Logger.debugLog("NativeModel", "loadNative mNativeConfig = " + mNativeConfig);
		if (mNativeConfig != null) {
			long lastCount = prefs.getLong(countKey, 0);
			Logger.debugLog("NativeModel", "loadNative lastCount = "+lastCount +" mKeyCount "+countKey);
			// With maxCount 100 and a stored count of 100, no load starts and no listener is told.
			if(lastCount >= mNativeConfig.maxCount) {
				Logger.debugLog("NativeModel", "loadNative > maxCount");
				// >= max count
				return;
			}
			Logger.debugLog("NativeModel", "loadNative mNativeConfig.mode = " + mNativeConfig.mode);
			if (mNativeConfig.mode.equals("seq")) {
					Logger.debugLog("NativeModel", "loadNative mNativeConfig.pids.size() = " + mNativeConfig.pids.size());
					if (mNativeConfig.pids.size() > 0) {
						// Refills only when empty, so after the last entry has failed the next
						// call starts over from the first entry.
						if (pendingPids.size() == 0){
							pendingPids.addAll(mNativeConfig.pids);
						}
						// Takes the queue head and removes it, so each call tries exactly one
						// entry.
						final PidEntry pid = pendingPids.get(0);
						pendingPids.remove(pid);
						Logger.debugLog("NativeModel", "loadNative nativePID.sdk = " + pid.sdk);
						// An fb entry while fb is disabled matches no branch. It is still removed
						// from the queue, and this call starts no load.
						if (pid.sdk.equals("fb") && !fbDisabled) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							// The loader is built once per model from the pid of the first fb
							// entry reached, and is reused for later calls.
							if (fbLoader == null) {
								fbLoader = new FbNativeLoader(this.context, pid.pid);
							}
							fbLoader.setPlacementId(mNativeConfig.name);
							fbLoader.load();
							fbLoader.setListener(new FbNativeLoader.LoadListener() {
						        @Override
						        public void onAdLoaded(NativeAd ad) {
						        	// Success ends the round: clearing the queue makes the next
						        	// seq load start from the first config entry.
						        	pendingPids.clear();
						        	Logger.debugLog("NativeModel", "onAdLoaded fb mOnAdLoaded = "+nativeListener);
						        	if(nativeListener != null){
						        		nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
						        		nativeListener = null;
						        	}else{
						        		fbNativeAd = ad;
						        	}
						        }
								@Override
								public void onAdError() {
									// If more entries remain, the next one is tried at the same
									// size. Otherwise the config is rebuilt and the queue, now
									// empty, refills on the next load call.
									if (pendingPids.size() > 0){
										loadNative(NativeModel.this.context, adWidth, adHeight);
									}else{
										loadConfig();
									}
								}
							});
						} else if (pid.sdk.equals("admob") || pid.sdk.equals("adx")) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if (admobLoader == null) {
								admobLoader = new AdmobNativeLoader(this.context.getApplicationContext(), pid.pid);
							}
							admobLoader.load(adWidth, adHeight);
							admobLoader.setListener(new AdmobNativeLoader.LoadListener() {
								@Override
								public void onAdLoaded(com.google.android.gms.ads.NativeExpressAdView ad) {
									pendingPids.clear();
									Logger.debugLog("NativeModel", "onAdLoaded am onAdLoaded = "+nativeListener);
									if(nativeListener != null){
										nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
										nativeListener = null;
									}else{
										admobExpressAd = ad;
									}
								}

								@Override
								public void onAdError() {
									// Same retry rule as the fb entry: next queued entry, or
									// rebuild the config when the queue is empty.
									if (pendingPids.size() > 0){
										loadNative(NativeModel.this.context, adWidth, adHeight);
									}else{
										loadConfig();
									}
								}
							});
						} else if (pid.sdk.equals("mopub")) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if(mopubLoader == null){
								mopubLoader = new MopubNativeLoader(context, pid.pid);
							}
							mopubLoader.load();
							mopubLoader.setListener(new MopubNativeLoader.LoadListener() {
								@Override
								public void onAdLoaded(com.mopub.nativeads.NativeAd ad) {
									pendingPids.clear();
									Logger.debugLog("NativeModel", "onAdLoaded mopub onAdLoaded = "+nativeListener);
									if(nativeListener != null){
										nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
										nativeListener = null;
									}else{
										mopubNativeAd = ad;
									}

								}

								@Override
								public void onAdError() {
									Logger.debugLog("NativeModel", "onAdLoadError mopub");
									// Same retry rule as the other seq entries.
									if (pendingPids.size() > 0){
										loadNative(NativeModel.this.context, adWidth, adHeight);
									}else{
										loadConfig();
									}
								}
							});
						}
					}
				} else if (mNativeConfig.mode.equals("con")) {
					// Every entry starts loading at once. The first to succeed goes to a waiting
					// listener, and the rest are parked in their own slots. An error empties only
					// that sdk's slot and starts no retry.
					int length = mNativeConfig.pids.size();
					Logger.debugLog("NativeModel", "loadNative mNativeConfig.pids.size() = " + length);
					for (int i = 0; i < length; i++) {
						final PidEntry pid = mNativeConfig.pids.get(i);
						Logger.debugLog("NativeModel", "loadNative nativePID.sdk = " + pid.sdk);
						if (pid.sdk.equals("fb") && !fbDisabled) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if (fbLoader == null) {
								fbLoader = new FbNativeLoader(this.context, pid.pid);
							}
							fbLoader.setPlacementId(mNativeConfig.name);
							fbLoader.load();
							fbLoader.setListener(new FbNativeLoader.LoadListener() {
						        @Override
						        public void onAdLoaded(NativeAd ad) {
						        	Logger.debugLog("NativeModel", "onAdLoaded fb mOnAdLoaded = "+nativeListener);
						        	if(nativeListener != null){
						        		nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
						        		nativeListener = null;
						        	}else{
						        		fbNativeAd = ad;
						        	}
						        }
								@Override
								public void onAdError() {
									fbNativeAd = null;
								}
							});
						} else if (pid.sdk.equals("admob") || pid.sdk.equals("adx")) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if (admobLoader == null) {
								admobLoader = new AdmobNativeLoader(this.context.getApplicationContext(), pid.pid);
							}
							admobLoader.load(adWidth, adHeight);
							admobLoader.setListener(new AdmobNativeLoader.LoadListener() {
								@Override
								public void onAdLoaded(com.google.android.gms.ads.NativeExpressAdView ad) {
									Logger.debugLog("NativeModel", "onAdLoaded am onAdLoaded = "+nativeListener);
									if(nativeListener != null){
										nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
										nativeListener = null;
									}else{
										admobExpressAd = ad;
									}
								}

								@Override
								public void onAdError() {
									admobExpressAd = null;
								}
							});
						} else if (pid.sdk.equals("mopub")) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if(mopubLoader == null){
								mopubLoader = new MopubNativeLoader(context, pid.pid);
							}
							mopubLoader.load();
							mopubLoader.setListener(new MopubNativeLoader.LoadListener() {
								@Override
								public void onAdLoaded(com.mopub.nativeads.NativeAd ad) {
									pendingPids.clear();
									Logger.debugLog("NativeModel", "onAdLoaded mopub onAdLoaded = "+nativeListener);
									if(nativeListener != null){
										nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, ad, pid.extra));
										nativeListener = null;
									}else{
										mopubNativeAd = ad;
									}
								}
								@Override
								public void onAdError() {
									mopubNativeAd = null;
								}
							});
						} else if (pid.sdk.equals("admob_banner")) {
							Logger.debugLog("NativeModel", "loadNative nativePID.pid = " + pid.pid);
							if (admobBannerLoader == null) {
								admobBannerLoader = new AdmobBannerLoader(this.context.getApplicationContext(), pid.pid);
							}
							admobBannerLoader.setPlacementId(placement);
							admobBannerLoader.loadAd(adSize);
							admobBannerLoader.fetchAdView(new AdmobBannerLoader.BannerListener() {
								@Override
								public void onAdReady(com.google.android.gms.ads.AdView adView) {
									Logger.debugLog("NativeModel", "onAdLoaded am onAdLoaded = "+nativeListener);
									if(nativeListener != null){
										nativeListener.onNativeAdLoaded(new AdHolder(pid.sdk, adView, pid.extra));
										nativeListener = null;
									}else{
										admobBannerAd = adView;
									}
								}

								@Override
								public void onNoAd() {
									admobBannerAd = null;
								}
							});
						}
					}
				} else if (mNativeConfig.mode.equals("rate")) {
					
				}
			}
	}

	/**
	 * Counts the call, then returns the first parked ad in config order and empties its slot. If
	 * none is parked it registers the listener for the next load and returns fallbackAd. It
	 * returns null when there is no config or no preferences.
	 */
	public AdHolder getNative(NativeAdListener listener) {
		if(mNativeConfig == null) {
			return null;
		}
		long duration = System.currentTimeMillis() - lastLoadTime;
		Logger.debugLog("NativeModel", "getNative duration = "+ duration);
		// cached facebook ads are dropped after 30 minutes
		if(duration > 1800000L) {
			this.fbNativeAd = null;
		}
		Logger.debugLog("NativeModel", "getNative mContext = " + this.context);
		if(context != null) {
			prefs = context.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);
		}
		Logger.debugLog("NativeModel", "getNative sp = " + prefs);
		if(prefs == null) {
			return null;
		}
		long lastCount = prefs.getLong(countKey, 0);
		// The count rises on every call, whether or not an ad is returned. So 100 calls in a day
		// with maxCount 100 stop further loads until the daily reset.
		prefs.edit().putLong(countKey, ++lastCount).apply();
		// All three modes share this lookup. With config [fb, admob] and both slots parked, fb is
		// returned and admob stays parked for the next call.
		if (mNativeConfig.mode.equals("seq") || mNativeConfig.mode.equals("con") || mNativeConfig.mode.equals("rate")) {
			int length = mNativeConfig.pids.size();
			Logger.debugLog("NativeModel", "getNative mNativeConfig.pids.size() = " +length);
			for (int i = 0; i < length; i++) {
				final PidEntry pid = mNativeConfig.pids.get(i);
				if (pid.sdk.equals("fb") && !fbDisabled) {
					Logger.debugLog("NativeModel", "getNative fbNativeAd = "+ fbNativeAd);
					if (fbNativeAd != null) {
						Logger.debugLog("NativeModel", "getNative nativePID.sdk = "+ pid.sdk);
						AdHolder holder = new AdHolder(pid.sdk, fbNativeAd, pid.extra);
						fbNativeAd = null;
						return holder;
					}
				} else if(pid.sdk.equals("admob")) {
					Logger.debugLog("NativeModel", "getNative nativeExpressAdView = "+admobExpressAd);
					if(admobExpressAd != null) {
						Logger.debugLog("NativeModel", "getNative nativePID.sdk = "+ pid.sdk);
						AdHolder holder = new AdHolder(pid.sdk, admobExpressAd, pid.extra);
						admobExpressAd = null;
						return holder;
					}
				} else if(pid.sdk.equals("adx")) {
					Logger.debugLog("NativeModel", "getNative nativeExpressAdView = "+admobExpressAd);
					if(admobExpressAd != null) {
						Logger.debugLog("NativeModel", "getNative nativePID.sdk = "+ pid.sdk);
						AdHolder holder = new AdHolder(pid.sdk, admobExpressAd, pid.extra);
						admobExpressAd = null;
						return holder;
					}
				} else if(pid.sdk.equals("mopub")) {
					Logger.debugLog("NativeModel", "getNative moPubNative = "+mopubNativeAd);
					if(mopubNativeAd != null) {
						Logger.debugLog("NativeModel", "getNative nativePID.sdk = "+ pid.sdk);
						AdHolder holder = new AdHolder(pid.sdk, mopubNativeAd, pid.extra);
						mopubNativeAd = null;
						return holder;
					}
				} else if(pid.sdk.equals("admob_banner")) {
					Logger.debugLog("NativeModel", "getNative admob banner = "+admobBannerAd);
					if(admobBannerAd != null) {
						Logger.debugLog("NativeModel", "getNative nativePID.sdk = "+ pid.sdk);
						AdHolder holder = new AdHolder(pid.sdk, admobBannerAd, pid.extra);
						admobBannerAd = null;
						return holder;
					}
				}
			}
		}
		// Replaces any listener stored earlier; load listeners call it once and clear it.
		nativeListener = listener;
		return fallbackAd;
	}

	/**
	 * True if any of the three loaders exists and is loaded, whatever the current config or
	 * fbDisabled flag.
	 */
	public boolean hasInterstitial() {
    	return (fbInterstitial != null && fbInterstitial.isLoaded()) 
        		|| (adxInterstitial != null && adxInterstitial.isLoaded())
        		|| (admobInterstitial != null && admobInterstitial.isLoaded());
    }

    public void loadInterstitial(Context context) {
    	loadInterstitial(context, false);
    }

	/**
	 * Discards all three loaders, releasing only fb first, so prepareInterstitial builds new ones
	 * from the current config's pids.
	 */
	public void loadInterstitial(Context context, boolean fbDisabled) {
		this.fbDisabled = fbDisabled;
		this.context = context.getApplicationContext();
    	adxInterstitial = null;
    	admobInterstitial = null;
    	if(fbInterstitial != null){
    		fbInterstitial.release();
    	}
    	fbInterstitial = null;
    	prefs = context.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);
    	prepareInterstitial();
    }

    /**
     * Runs in this order: config, daily reset, a fresh percent roll, the enabled flag, the cap,
     * then loads. Loads start only in "con" mode; "seq" and "rate" start nothing.
     */
    private void prepareInterstitial() {
    	Logger.debugLog("NativeModel", "loadInterstitial start");
    	if(mNativeConfig == null) {
    		loadConfig();
    	}
		if (mNativeConfig == null) return;
		long lastReset = prefs.getLong("key_max_count_reset_" + placement, 0);
		// reset the shown counter once a day
		if(System.currentTimeMillis() - lastReset > DateUtils.DAY_IN_MILLIS) {
			prefs.edit().putLong(countKey, 0).putLong("key_max_count_reset_" + placement, System.currentTimeMillis()).apply();
		}
		// Rolled again on each call, so each loadInterstitial decides on its own whether to load
		// anything.
		updateInterEnabled();
		boolean enableInter = prefs.getBoolean(interKey, false);
		Logger.debugLog("NativeModel", "loadInterstitial enableInter = " + enableInter);
		if (enableInter) {
			long lastCount = prefs.getLong(countKey, 0);
			Logger.debugLog("NativeModel", "loadInterstitial lastCount = "+lastCount +" mKeyCount "+countKey);
			// Uses the same countKey as the native ads, so native handouts and interstitial shows
			// share one daily cap.
			if(lastCount >= mNativeConfig.maxCount) {
				Logger.debugLog("NativeModel", "loadInterstitial > maxCount");
				// >= max count
				return;
			}
			Logger.debugLog("NativeModel", "loadInterstitial mNativeConfig.mode = " + mNativeConfig.mode);
			if (mNativeConfig.mode.equals("seq")) {
			} else if (mNativeConfig.mode.equals("con")) {
				int length = mNativeConfig.pids.size();
				Logger.debugLog("NativeModel", "loadInterstitial mNativeConfig.pids.size() = " + length);
				for (int i = 0; i < length; i++) {
					final PidEntry pid = mNativeConfig.pids.get(i);
					Logger.debugLog("NativeModel", "loadInterstitial nativePID.sdk = " + pid.sdk);
					Logger.debugLog("NativeModel", "loadInterstitial nativePID.pid = " + pid.pid);
					if (pid.sdk.equals("fb") && !fbDisabled) {
						if (fbInterstitial == null) {
							fbInterstitial = new FbInterstitialLoader(context, pid.pid);
						}
						// Here the listener is set before load, so a fast load still reaches
						// interListener.
						fbInterstitial.setListener(new FbInterstitialLoader.InterstitialListener() {
                            @Override
                            public void onLoaded() {
                                if(interListener != null) {
                                    interListener.onInterstitialLoaded();
                                }
                            }

                            @Override
                            public void onShown() {
                                if(interListener != null) {
                                    interListener.onInterstitialShown();
                                }
                            }

                            @Override
                            public void onClosed() {
                                if(interListener != null) {
                                    interListener.onInterstitialClosed();
                                }
                            }
                        });
						fbInterstitial.setPlacementId(mNativeConfig.name);
						fbInterstitial.load();
                    } else if (pid.sdk.equals("admob")) {
						if (admobInterstitial == null) {
							admobInterstitial = new AdmobInterstitialLoader(context, pid.pid);
						}
						admobInterstitial.setListener(new AdmobInterstitialLoader.InterstitialListener() {
                            @Override
                            public void onLoaded() {
                                if(interListener != null) {
                                    interListener.onInterstitialLoaded();
                                }
                            }

                            @Override
                            public void onShown() {
                                if(interListener != null) {
                                    interListener.onInterstitialShown();
                                }
                            }

                            @Override
                            public void onClosed() {
                                if(interListener != null) {
                                    interListener.onInterstitialClosed();
                                }
                            }
                        });
						admobInterstitial.setPlacementId(mNativeConfig.name);
						admobInterstitial.load();
						// Reports each admob interstitial load request, counted per config name.
						StatisticManager.reportLoadInterstitialAdmob(context, mNativeConfig.name);
                    } else if (pid.sdk.equals("adx")) {
						if (adxInterstitial == null) {
							adxInterstitial = new AdxInterstitialLoader(context, pid.pid);
						}
						// Gets no listener, so interListener hears nothing from adx.
						adxInterstitial.load();
						StatisticManager.reportLoadBackAdx(context, mNativeConfig.name);
                    }
                }
            } else if (mNativeConfig.mode.equals("rate")) {
                
            }
        }
	}
    
    // rolls against the configured percent whether interstitials are enabled
    private void updateInterEnabled() {
		// Without a context the preferences keep the flag stored by an earlier roll, and
		// prepareInterstitial reads that flag. Calls through loadInterstitial always set the
		// context first.
		if(context != null) {
			prefs = context.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);
			Logger.debugLog("NativeModel", "checkInterEnable enableInter = "+prefs.getBoolean(interKey, false));
			int percent = mNativeConfig.percent;
			Logger.debugLog("NativeModel", "checkInterEnable percent = "+percent);
			// Stores the result of rollPercent for the configured percent. The built-in configs
			// all use percent 100.
			boolean enableInter = PercentChance.rollPercent(percent);
			prefs.edit().putBoolean(interKey, enableInter).apply();
		}
    }

    /**
     * Tries entries in config order. The first loaded interstitial whose show succeeds raises the
     * daily count and ends the loop, and a failed show moves on to the next entry. The interKey
     * flag is not checked here.
     */
    public void showInterstitial() {
    	if(mNativeConfig == null) return;
    	if(context != null) {
			prefs = context.getSharedPreferences("native_config_settings", Context.MODE_PRIVATE);
		}
    	if(prefs == null) return;
    	if (mNativeConfig.mode.equals("seq")) {
    	} else if (mNativeConfig.mode.equals("con")) {
            int length = mNativeConfig.pids.size();
            Logger.debugLog("NativeModel", "getInterstitial mNativeConfig.pids.size() = " +length);
            for (int i = 0; i < length; i++) {
                final PidEntry pid = mNativeConfig.pids.get(i);
                // fb entries are skipped while fb is disabled, even if an fb interstitial is
                // loaded.
                if (pid.sdk.equals("fb") && !fbDisabled) {
                    if (fbInterstitial != null) {
                        if(fbInterstitial.isLoaded()) {
                			boolean success = fbInterstitial.show();
                			// The count is read on every show attempt but written only after a
                			// show succeeds.
                			long lastCount = prefs.getLong(countKey, 0);
                			if(success) {
                				prefs.edit().putLong(countKey, ++lastCount).apply();
                				break;
                			}
                        }
                    }
                } else if(pid.sdk.equals("admob")) {
                    if(admobInterstitial != null) {
                        if(admobInterstitial.isLoaded()) {
                			boolean success = admobInterstitial.show();
                			long lastCount = prefs.getLong(countKey, 0);
                			if(success) {
                				prefs.edit().putLong(countKey, ++lastCount).apply();
                				if(context != null) {
									// Reported only for a successful admob show, counted per
									// config name.
									StatisticManager.reportShowInterstitialAdmob(context, mNativeConfig.name);
								}
                				break;
                			}
                        }
                    }
                } else if(pid.sdk.equals("adx")) {
                    if(adxInterstitial != null) {
                        if(adxInterstitial.isLoaded()) {
                			boolean success = adxInterstitial.show();
                			long lastCount = prefs.getLong(countKey, 0);
                			if(success) {
                				prefs.edit().putLong(countKey, ++lastCount).apply();
                				if(context != null) {
									// Reported only for a successful adx show.
									StatisticManager.reportShowBackAdx(context, mNativeConfig.name);
								}
                				break;
                			}
                        }
                    }
                }
            }
        } else if (mNativeConfig.mode.equals("rate")) {
            
        }
    }
    
    /**
     * The fb and admob callbacks read this field when they fire, so the listener can be set after
     * loading starts.
     */
    public void setInterstitialListener(InterstitialListener listener) {
    	this.interListener = listener;
    }
}
