/*
 * Singleton that builds the theme list from three sources and tracks which theme is applied. The
 * sources, in order, are a downloaded list cached on disk, a list bundled as an asset, and a
 * built-in default. init copies the default theme's image and video in the background, rebuilds
 * the list, picks the applied theme from the id saved in preferences, and makes sure a saved-theme
 * file exists. downloadThemeList fetches a fresh list to a temp file. If the fetched list differs
 * from the cached one, it replaces the cache, rebuilds the list, picks the applied theme again and
 * notifies the refresh listener. applyTheme changes the selection, stores the id and the theme
 * JSON, and notifies the change listener.
 */
package com.pelvalix.color.changer.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeManager {
	private Context context;
	private ThemeRefreshListener refreshListener;
	/**
	 * Holds the server themes first, then the bundled themes, then the default theme. It is
	 * rebuilt in place, so the reference returned by getThemes stays valid.
	 */
	private List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
	private ThemeChangeListener changeListener;
	private ThemeInfo currentTheme;
	private Thread copyThread = null;
	/**
	 * Set as a side effect of parseThemeList. The bundled list is parsed after the cached one, so
	 * an "order" in the bundled list overrides the cached value. A list without the key leaves the
	 * previous value.
	 */
	private String order = null;
	/**
	 * Created in init on the caller's thread. The copy thread posts the refresh callback through
	 * it so the callback runs on that thread.
	 */
	private Handler handler = null;
	
	private static ThemeManager instance = null;

	//Return instance
	public static ThemeManager getInstance(){
		synchronized (ThemeManager.class) {
			if(instance == null){
				createInstance();
			}
		}
		return instance;
	}
	
	private static void createInstance(){
		synchronized (ThemeManager.class) {
			if(instance == null){
				instance = new ThemeManager();
			}
		}
	}
	
	public void init(Context context){
		// Storing the application context keeps this long-lived singleton from holding whatever
		// context was passed in.
		this.context = context.getApplicationContext();
		this.handler = new Handler();
		// The copy runs alongside the next two calls. If the default video is not yet on disk, the
		// loadAppliedTheme below can skip it; the copy thread calls loadAppliedTheme again after
		// copying.
		this.startDefaultThemeCopy();
		this.reloadThemes();
		this.loadAppliedTheme();
		ensureDefaultThemeSaved();
	}
	
	public ThemeInfo getCurrentTheme() {
		// With no applied theme, a new default is built and cached in the field. The flag is set
		// on every call.
		if (currentTheme == null) {
			currentTheme = createDefaultTheme();
		}
		currentTheme.setSelected(true);
		return currentTheme;
	}
	
	private synchronized void loadAppliedTheme(){
		// An empty list leaves currentTheme unchanged.
		if(this.themes == null || this.themes.isEmpty()){
			return;
		}
		String themeId = AppUtils.getPrefString(this.context, "apply_theme");
		if(TextUtils.isEmpty(themeId)){
			// With nothing saved, the default theme's id is written to preferences, so later loads
			// look for the default.
			themeId = createDefaultTheme().getId();
			AppUtils.putPrefString(this.context, "apply_theme", themeId);
		}
		ThemeInfo realTheme = null;
		for(ThemeInfo theme: this.themes){
			if(theme != null && themeId.equals(theme.getId())){
				realTheme = theme;
				break;
			}
		}
		// A theme whose local file does not exist yet is not applied, and the previous
		// currentTheme is kept.
		if(realTheme == null || !isThemeFileReady(realTheme)){
			return;
		}
		if(realTheme != null){
			this.currentTheme = realTheme;
			this.currentTheme.setSelected(true);
		}
	}

	/**
	 * The theme must be non-null. Readiness means only that a file exists at the computed path,
	 * not that it is complete.
	 */
	public boolean isThemeFileReady(ThemeInfo theme) {
		String filePath = theme.getFilePath();
		if(TextUtils.isEmpty(filePath)){
			return false;
		}else{
			return new File(theme.getFilePath()).exists();
		}
	}
	private ThemeInfo createDefaultTheme(){
		// The generator is seeded with the time, so each call gives a different like count from 0
		// to 99999. The id is always "1", so id matching treats every default as the same theme.
		Random random = new Random(System.currentTimeMillis());
		ThemeInfo theme = new ThemeInfo();
		theme.setType("video");
		theme.setName("Snow");
		theme.setLikeCount(random.nextInt(100000));
		// The cover and file path point at the copies made by startDefaultThemeCopy; the url
		// points at the bundled asset.
		theme.setCoverUrl("file://" + this.getDefaultImagePath());
		theme.setFilePath(this.getDefaultVideoPath());
		theme.setUrl("file:///android_asset/default_theme.mp4");
		theme.setId("1");
		return theme;
	}
	/**
	 * Only themes in the current list can become currentTheme; the list entry with the same id is
	 * stored, not the argument.
	 */
	public synchronized void applyTheme(ThemeInfo theme){
		if(theme == null || theme.getId() == null){
			return;
		}
		// Captured before the loop so the listener gets both the previous and the new theme.
		ThemeInfo oldTheme = this.currentTheme;
		for(ThemeInfo item: this.themes){
			if(item != null && TextUtils.equals(item.getId(), theme.getId())){
				item.setSelected(true);
				this.currentTheme = item;
			}else{
				item.setSelected(false);
			}
		}
		AppUtils.putPrefString(this.context, "apply_theme", this.currentTheme.getId());
		if(this.changeListener != null){
			this.changeListener.onThemeChanged(oldTheme, this.currentTheme);
		}
		// Writes the argument itself, not the matching list entry.
		saveTheme(context, theme);
	}
	
	private String getDefaultImagePath(){
		File defaultImageFile = new File(AppUtils.getThemeDir(this.context), "default_theme.png");
		return defaultImageFile.getAbsolutePath();
	}
	
	private String getDefaultVideoPath(){
		File defaultVideoFile = new File(AppUtils.getThemeDir(this.context), "default_theme.mp4");
		return defaultVideoFile.getAbsolutePath();
	}

	private void startDefaultThemeCopy(){
		// A new thread starts only when no copy is running, so repeated init calls do not copy
		// twice at once.
		if(this.copyThread == null || !this.copyThread.isAlive()){
			this.copyThread = new Thread(){
				public void run() {
					AppUtils.copyAsset(context, "default_theme.png", getDefaultImagePath());
					AppUtils.copyAsset(context, "default_theme.mp4", getDefaultVideoPath());
					if(copyThread != null){
						copyThread = null;
					}
					// Retried here because the default video may have been missing when init first
					// tried.
					loadAppliedTheme();
					if(handler != null){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(refreshListener != null){
									refreshListener.onThemeListReady();
								}
							}
						});
					}
				};
			};
			this.copyThread.start();
		}
	}
	public List<ThemeInfo> getThemes(){
		return this.themes;
	}
	/**
	 * The time query makes each request URL distinct. The cache path is built from the URL without
	 * it, so it stays the same across downloads. The file goes to a .tmp path first, so a partial
	 * download never overwrites the cache.
	 */
	public void downloadThemeList(){
		final String themeListUrl = "https://download.themes.example/theme_list.png?random=" + System.currentTimeMillis();
		final String cachePath = AppUtils.getDownloadPath(this.context, "https://download.themes.example/theme_list.png");
		final String tmpPath = cachePath + ".tmp";
		FileDownloader.getImpl().create(themeListUrl).setListener(new FileDownloadSampleListener() {
			@Override
			protected void completed(BaseDownloadTask task) {
				onThemeListDownloaded(tmpPath, cachePath);
			}
		}).setForceReDownload(true).setPath(tmpPath).start();
	}
	
	/**
	 * Runs in the download completion callback, and the refresh listener is called directly on
	 * that thread. When the MD5 values match, nothing is rebuilt and no one is notified.
	 */
	private void onThemeListDownloaded(String currentPath, String cachePath){
		String md5Cached = AppUtils.getFileMd5(cachePath);
		String md5Current = AppUtils.getFileMd5(currentPath);
		if(!TextUtils.equals(md5Cached, md5Current)){
			this.replaceFile(currentPath, cachePath);
			this.reloadThemes();
			this.loadAppliedTheme();
			if(this.refreshListener != null){
				this.refreshListener.onThemeListReady();
			}
		}
	}
	
	/**
	 * The existing output is deleted before renaming. Copying is the fallback taken only when an
	 * exception is thrown.
	 */
	private synchronized void replaceFile(String inputPath, String outputPath){
		try {
			File outputFile = new File(outputPath);
			if(outputFile.exists()){
				outputFile.delete();
			}
			File inputFile = new File(inputPath);
			inputFile.renameTo(outputFile);
		} catch (Exception e) {
			AppUtils.copyFile(inputPath, outputPath);
		}
	}
	
	/**
	 * Example: server [A, B] and bundled [B, C] give [A, B, C, default]. Bundled B is dropped by
	 * id, so the server version wins.
	 */
	private synchronized void reloadThemes(){
		String json = this.readCachedThemeList();
		List<ThemeInfo> serverThemes = parseThemeList(json);
		json = readBundledThemeList();
		List<ThemeInfo> builtinThemes = parseThemeList(json);
		if(this.themes == null){
			this.themes = new ArrayList<>();
		}else{
			// Cleared in place rather than replaced, so lists already handed out by getThemes see
			// the rebuild.
			this.themes.clear();
		}
		if(serverThemes != null && !serverThemes.isEmpty()){
			for(ThemeInfo theme:serverThemes){
				if(isNewTheme(theme)){
					this.themes.add(theme);
				}
			}
		}
		if(builtinThemes != null && !builtinThemes.isEmpty()){
			for(ThemeInfo theme:builtinThemes){
				if(isNewTheme(theme)){
					this.themes.add(theme);
				}
			}
		}
		// Added without the isNewTheme check, so a listed theme with id "1" sits next to the
		// default.
		this.themes.add(this.createDefaultTheme());
		
		// Collections.sort is stable, so themes that compare equal keep their source order. An
		// unknown or null order keeps insertion order.
		sortThemes(this.themes, this.order);
	}
	
	/**
	 * A matching id anywhere in the list rejects the theme. A shared cover or video URL is tagged
	 * with the theme id.
	 */
	private synchronized boolean isNewTheme(ThemeInfo theme){
		if(this.themes == null || theme == null){
			return false;
		}
		if(!this.themes.isEmpty()){
			for(ThemeInfo t: this.themes){
				if(t != null && TextUtils.equals(t.getId(), theme.getId())){
					return false;
				}
				// Shared cover or video URL: make it unique with the theme id
				if(t != null && TextUtils.equals(t.getCoverUrl(), theme.getCoverUrl())){
					// Example: two themes sharing a cover URL "c.png", the new one with id 7, give
					// "c.png?tid=7". The tag can be appended again if several existing entries
					// share the URL.
					theme.setCoverUrl(appendQuery(theme.getCoverUrl(), "tid=" + theme.getId()));
				}
				if(t != null && TextUtils.equals(t.getUrl(), theme.getUrl())){
					theme.setUrl(appendQuery(theme.getUrl(), "tid=" + theme.getId()));
					// The file path is recomputed from the tagged URL, so the two themes no longer
					// map to the same local file.
					theme.setFilePath(AppUtils.getThemeFilePath(this.context, theme.getUrl()));
				}
			}
		}
		return true;
	}
	
	/**
	 * Examples with query "tid=7": "v" gives "v?tid=7", "v?a=1" gives "v?a=1&tid=7", "v?a=1&"
	 * gives "v?a=1&tid=7". A "?" only at position 0 counts as no query. A null url throws inside
	 * the try, and null is returned.
	 */
	private String appendQuery(String url, String query){
		String result = url;
		try {
			if(url.indexOf("?") > 0){
				if(url.endsWith("&")){
					result += query;
				}else{
					result += "&";
					result += query;
				}
			}else{
				result += "?";
				result += query;
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Null or malformed JSON, a missing "theme_list", or any entry that fails to parse all throw
	 * inside the try, and the method returns null. An empty array also returns null rather than an
	 * empty list.
	 */
	private List<ThemeInfo> parseThemeList(String json){
		try {
			JSONObject root = new JSONObject(json);
			JSONArray list = root.getJSONArray("theme_list");
			if(root.has("order")){
				this.order = root.getString("order");
			}
			int themeCount = list.length();
			if(themeCount > 0){
				List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
				for (int i = 0; i < themeCount; i++) {
					JSONObject item = list.getJSONObject(i);
					ThemeInfo theme = new ThemeInfo();
					if(item.has("id")){
						theme.setId(item.getString("id"));
					}
					if(item.has("name")){
						theme.setName(item.getString("name"));
					}
					if(item.has("type")){
						theme.setType(item.getString("type"));
					}
					if(item.has("link_count")){
						// The like count is read from the "link_count" key.
						theme.setLikeCount(item.getInt("link_count"));
					}
					if(item.has("cover_url")){
						theme.setCoverUrl(item.getString("cover_url"));
					}
					if(item.has("theme_url")){
						theme.setUrl(item.getString("theme_url"));
					}
					if(item.has("accept_url")){
						theme.setAcceptUrl(item.getString("accept_url"));
					}
					if(item.has("reject_url")){
						theme.setRejectUrl(item.getString("reject_url"));
					}
					if(item.has("new_flag")){
						theme.setAutoRun(item.getBoolean("new_flag"));
					}
					// The file path comes from the theme URL before any id fallback. Without an
					// id, the id becomes the MD5 of that URL.
					theme.setFilePath(AppUtils.getThemeFilePath(this.context, theme.getUrl()));
					if (TextUtils.isEmpty(theme.getId())) {
						theme.setId(AppUtils.md5(theme.getUrl()));
					}
					// Entries missing a required field are dropped without a log message.
					if(isThemeComplete(theme)){
						themes.add(theme);
					}
				}
				return themes;
			}
		} catch (Exception e) {
			Logger.debug("applog", "error : " + e);
		}
		return null;
	}
	/**
	 * A theme counts as complete only when it is non-null and its id, name, type, cover URL, URL
	 * and file path are all non-empty.
	 */
	private boolean isThemeComplete(ThemeInfo theme){
		boolean complete = theme != null;
		if (theme != null) {
			complete = complete && !TextUtils.isEmpty(theme.getId());
			complete = complete && !TextUtils.isEmpty(theme.getName());
			complete = complete && !TextUtils.isEmpty(theme.getType());
			complete = complete && !TextUtils.isEmpty(theme.getCoverUrl());
			complete = complete && !TextUtils.isEmpty(theme.getUrl());
			complete = complete && !TextUtils.isEmpty(theme.getFilePath());
		}
		return complete;
	}
	private void sortThemes(List<ThemeInfo> themes, String order){
		if(themes == null || themes.isEmpty()){
			return;
		}
		// Ascending by like count; for example, counts 5 and 12 give -7, so 5 sorts first.
		if("like_count".equals(order)){
			Logger.debug("applog", "order by : " + order);
			Collections.sort(themes, new Comparator<ThemeInfo>() {

				@Override
				public int compare(ThemeInfo lhs, ThemeInfo rhs) {
					return lhs.getLikeCount() - rhs.getLikeCount();
				}
			});
		}else if("name".equals(order)){
			Logger.debug("applog", "order by : " + order);
			// Ascending by String.compareTo, which is case-sensitive, so "Z" sorts before "a".
			Collections.sort(themes, new Comparator<ThemeInfo>() {

				@Override
				public int compare(ThemeInfo lhs, ThemeInfo rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
		}
	}
	
	/**
	 * Reads the whole cached list and decodes it with the platform default charset. Returns null
	 * when the file is missing or reading fails.
	 */
	private synchronized String readCachedThemeList(){
		String filePath = AppUtils.getDownloadPath(this.context, "https://download.themes.example/theme_list.png");
		File themesFile = new File(filePath);
		if(themesFile.exists()){
			ByteArrayOutputStream themesStr = new ByteArrayOutputStream();
			try {
				FileInputStream themesInput = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];
		        int len;
		        while ((len = themesInput.read(buffer)) > 0) {
		        	themesStr.write(buffer, 0, len);
		        }
		        themesInput.close();
				return themesStr.toString();
			} catch (Exception e) {
				Logger.debug("applog", "error : " + e);
			}
		}
		return null;
	}
	
	private String readBundledThemeList(){
		String json = null;
		try {
			ByteArrayOutputStream themesStr = new ByteArrayOutputStream();
			// Returns null when the asset cannot be opened or read. parseThemeList then also
			// returns null, and no bundled themes are added.
			InputStream themesInput = this.context.getAssets().open("theme_list.dat");
			byte[] buffer = new byte[1024];
	        int len;
	        while ((len = themesInput.read(buffer)) > 0) {
	        	themesStr.write(buffer, 0, len);
	        }
	        themesInput.close();
			json = themesStr.toString();
		} catch (Exception e) {
			Logger.debug("applog", "error : " + e);
		}
		return json;
	}
	
	public void setRefreshListener(ThemeRefreshListener listener){
		this.refreshListener = listener;
	}
	
	public void setChangeListener(ThemeChangeListener listener){
		this.changeListener = listener;
	}
	public interface ThemeRefreshListener{
		public void onThemeListReady();
	}
	
	public interface ThemeChangeListener{
		public void onThemeChanged(ThemeInfo oldTheme, ThemeInfo currentTheme);
	}
	
	/**
	 * Writes whatever getCurrentTheme returns, which is the default when no applied theme could be
	 * loaded. An existing non-empty file is left as it is.
	 */
	private void ensureDefaultThemeSaved() {
		String json = AppUtils.readFile(AppUtils.getSavedThemeFile(context));
		if (TextUtils.isEmpty(json)) {
			saveTheme(context, getCurrentTheme());
		}
	}
	
	/**
	 * A null theme is ignored. Otherwise the file is replaced with this theme's JSON.
	 */
	public static void saveTheme(Context context, ThemeInfo theme){
		if (theme != null) {
			AppUtils.writeFile(AppUtils.getSavedThemeFile(context), theme.toJson());
		}
	}
	
	/**
	 * Parsing is tried even when the file is empty. defaultTheme is used only if fromJson throws,
	 * and the default is built through the singleton's own context.
	 */
	public static ThemeInfo loadSavedTheme(Context context){
		String json = AppUtils.readFile(AppUtils.getSavedThemeFile(context));
		ThemeInfo defaultTheme = null;
		if(TextUtils.isEmpty(json)){
			defaultTheme = ThemeManager.getInstance().createDefaultTheme();
		}
		ThemeInfo theme;
		try {
			theme = new ThemeInfo();
			theme.fromJson(json);
		} catch (Exception e) {
			theme = defaultTheme;
		}
		// Covers a non-empty file that fails to parse: defaultTheme was never built, so the catch
		// set theme to null.
		if(theme == null){
			theme = ThemeManager.getInstance().createDefaultTheme();
		}
		theme.setSelected(true);
		return theme;
	}
}
