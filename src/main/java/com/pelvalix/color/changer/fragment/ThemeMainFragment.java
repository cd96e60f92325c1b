/*
 * Shows the themes from ThemeManager in a two-column grid, where each cell has a call preview plus
 * download, progress and apply controls. Downloads go through FileDownloader with
 * DownloadListenerDispatcher as the listener, and this fragment, registered with the dispatcher
 * while started, matches each task to a visible row by URL to update its progress ring and
 * buttons. ThemeManager calls back here when the list is ready or the applied theme changes. The
 * applied theme's preview plays only between onStart and onStop, and a broadcast pauses it while
 * the in-call view is shown. ThemeManager is initialized in onCreate, and listeners and the
 * adapter are set in onActivityCreated, after onCreateView has built the list.
 */
package com.pelvalix.color.changer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.phone.screen.theme.R;
import com.pelvalix.color.changer.activity.NotificationAccessAlertActivity;
import com.pelvalix.color.changer.activity.ThemePreviewActivity;
import com.pelvalix.color.changer.analytics.Analytics;
import com.pelvalix.color.changer.common.DownloadListenerDispatcher;
import com.pelvalix.color.changer.common.ImageLoaderManager;
import com.pelvalix.color.changer.info.ThemeInfo;
import com.pelvalix.color.changer.manager.ThemeManager;
import com.pelvalix.color.changer.util.AppUtils;
import com.pelvalix.color.changer.util.Logger;
import com.pelvalix.color.changer.view.CallActionView;
import com.pelvalix.color.changer.view.CallThemePreview;
import com.pelvalix.color.changer.view.CircleProgress;
import com.pelvalix.color.changer.view.GridSpacingItemDecoration;

import java.io.File;
import java.util.List;

public class ThemeMainFragment extends Fragment implements DownloadListenerDispatcher.DownloadListener,
        ThemeManager.ThemeChangeListener, ThemeManager.ThemeRefreshListener {

    private RecyclerView themeList;
    /**
     * Same list object that ThemeManager returned; the adapter and every position lookup index
     * into it.
     */
    private List<ThemeInfo> themes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cfcp_theme_list_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before loadThemes so a list-ready callback arriving after the adapter exists
        // can refresh it.
        ThemeManager.getInstance().setRefreshListener(this);
        ThemeManager.getInstance().setChangeListener(this);
        loadThemes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // playAppliedPreview starts the applied theme's preview and pauseAppliedPreview pauses it,
        // so the preview only plays while this screen is started.
        playAppliedPreview();
        // Download callbacks reach this fragment only while it is started; onStop removes it
        // again.
        DownloadListenerDispatcher.getInstance().addListener(this);
        //register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.webeye.colorphone.intent.action.SHOW_INCALL_VIEW");
        filter.addAction("com.webeye.colorphone.intent.action.HIDE_INCALL_VIEW");
        getActivity().registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseAppliedPreview();
        DownloadListenerDispatcher.getInstance().removeListener(this);
        //unregister broadcast
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch swallows.
            getActivity().unregisterReceiver(themeReceiver);
        } catch (Exception e) {
            // do nothing...
        }
    }

    private void initViews(View view) {
        themeList = (RecyclerView) view.findViewById(R.id.theme_list);
        // Two columns; onCreateViewHolder sizes each cell to half the list width to match.
        themeList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        themeList.setItemAnimator(new DefaultItemAnimator());
        int spacing = AppUtils.dpToPx(getActivity(), 7.0F);
        themeList.addItemDecoration(new GridSpacingItemDecoration(0, spacing));
        themeList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // stop loading images while flinging fast
                if (Math.abs(velocityY) > 10000) {
                    ImageLoader.getInstance().pause();
                }
                // Returning false leaves the fling to RecyclerView's normal handling; the only
                // effect here is pausing image loads when vertical speed exceeds 10000.
                return false;
            }
        });
        themeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image loading paused by a fast fling resumes once scrolling stops.
                    ImageLoader.getInstance().resume();
                }
            }
        });
    }

    private void loadThemes() {
        // A new adapter is set each time, so it always reads the list just fetched.
        themes = ThemeManager.getInstance().getThemes();
        themeList.setAdapter(new ThemeAdapter());
    }

    @Override
    public void onThemeListReady() {
        // Called before onActivityCreated has set an adapter, this does nothing.
        if (themeList != null && themeList.getAdapter() != null) {
            themeList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(ThemeInfo old, ThemeInfo current) {
        // Only visible rows are updated here; findPosition gives -1 for an off-screen theme, and
        // no holder is found for it.
        int position = findPosition(current);
        ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.callPreview.setTheme(current);
            holder.callPreview.setAutoRun(current.isSelected());
            holder.callAction.setTheme(current);
            holder.callAction.setAutoRun(current.isSelected());
            // The layout may lack the apply box, so it is null-checked everywhere.
            if (holder.applyCheck != null) {
                holder.applyCheck.setChecked(true);
            }
        }

        position = findPosition(old);
        holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.callPreview.setAutoRun(false);
            holder.callAction.setAutoRun(false);
            if (holder.applyCheck != null) {
                holder.applyCheck.setChecked(false);
            }
        } else {
            // When the old theme's row is not on screen, the whole list is rebound so off-screen
            // rows pick up the new selection when shown.
            if (themeList != null && themeList.getAdapter() != null) {
                themeList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the two in-call actions are registered, so any other action here is the
                // hide action and restarts the preview.
                if ("com.webeye.colorphone.intent.action.SHOW_INCALL_VIEW".equals(intent.getAction())) {
                    pauseAppliedPreview();
                } else {
                    playAppliedPreview();
                }
            }
        }
    };

    private void playAppliedPreview() {
        // A null holder or any other failure, such as the applied theme being off screen, lands in
        // the catch and is ignored.
        try {
            int position = findPosition(ThemeManager.getInstance().getCurrentTheme());
            ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
            holder.callPreview.play();
        } catch (Exception e) {
            // do nothing
        }
    }

    private void pauseAppliedPreview() {
        try {
            int position = findPosition(ThemeManager.getInstance().getCurrentTheme());
            ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
            holder.callPreview.pause();
        } catch (Exception e) {
            // do nothing
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        /**
         * Cell height to width ratio: with a 1080 px list, a cell is 540 px wide and 1026 px tall.
         */
        private final float itemRatio = 1.9f;
        private RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Before the list is laid out its width is 0, and the cell keeps the sizes from its
            // own layout.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.cfcp_theme_item_layout, null);
            int width = themeList.getWidth() / 2;
            if (width > 0) {
                // One LayoutParams object is shared by every cell this adapter creates.
                itemParams.width = width;
                itemParams.height = (int) (width * itemRatio);
                itemView.setLayoutParams(itemParams);
            }
            ThemeViewHolder holder = new ThemeViewHolder(itemView);
            if (holder.applyCheck != null) {
                // Click listeners are attached once per holder; onBindViewHolder updates the
                // position tags that onClick reads.
                holder.applyCheck.setOnClickListener(this);
            }
            holder.callLayout.setOnClickListener(this);
            holder.downloadView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            if (holder.applyCheck != null) {
                // Position tags let the shared onClick find the theme; the download button also
                // carries its holder under the theme_download key.
                holder.applyCheck.setTag(position);
            }
            holder.callLayout.setTag(position);
            holder.downloadView.setTag(position);
            holder.downloadView.setTag(R.id.theme_download, holder);

            if(holder.applyCheck != null) {
                // Recycled holders may still show the previous theme's buttons, so all three are
                // hidden before bindDownloadState shows the ones that fit.
                holder.applyCheck.setVisibility(View.GONE);
            }
            holder.downloadView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            ThemeInfo info = themes.get(position);
            bindDownloadState(info, holder);
            holder.newFlagView.setVisibility(info.isAutoRun() ? View.VISIBLE : View.GONE);
            holder.nameView.setText(info.getName());
            holder.favoriteView.setText(String.valueOf(info.getLikeCount()));
            holder.callPreview.setTheme(info);
            holder.callPreview.setAutoRun(info.isSelected());
            holder.callAction.setTheme(info);
            holder.callAction.setAutoRun(info.isSelected());
            if (holder.applyCheck != null) {
                // The listener is set before setChecked so the checkbox's enabled state follows
                // the bound selection right away.
                holder.applyCheck.setOnCheckedChangeListener(this);
                holder.applyCheck.setChecked(info.isSelected());
            }

            ImageView coverView = holder.callPreview.getCoverView();
            // Cover images are requested at half the cell size: a 1080 px list gives 270 by 513
            // px.
            int width = themeList.getWidth() / 2 / 2;
            int height = (int) (width * itemRatio);
            ImageLoaderManager.getInstance().displayImage(coverView, info.getCoverUrl(), width, height, R.drawable.theme_loading_holder);
        }

        @Override
        public int getItemCount() {
            return themes != null ? themes.size() : 0;
        }

        @Override
        public void onClick(View v) {
            int position = -1;
            try {
                // A missing or non-Integer tag fails the cast and leaves position at -1, so the
                // click is ignored.
                position = (Integer) v.getTag();
            } catch (Exception e) {
                // do nothing
            }

            if (position >= 0) {
                if (v.getId() == R.id.theme_apply) {
                    Analytics.getInstance(getActivity()).logEvent("direct_set_button", "theme");
                    // The notification access check runs after applying, and only this path
                    // triggers it.
                    applyThemeAt(position);
                    checkNotificationAccess();
                } else if (v.getId() == R.id.call_layout) {
                    Analytics.getInstance(getActivity()).logEvent("view_click", "theme");
                    // The list's preview is paused before the full-screen preview opens, and
                    // onStart plays it again on return.
                    pauseAppliedPreview();
                    ThemeInfo info = themes.get(position);
                    Intent intent = new Intent(getActivity(), ThemePreviewActivity.class);
                    intent.putExtra("extra_themeinfo", info);
                    getActivity().startActivity(intent);
                } else if (v.getId() == R.id.theme_download) {
                    Analytics.getInstance(getActivity()).logEvent("download_main_click", "theme");
                    ThemeInfo info = themes.get(position);
                    ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
                    String url = info.getUrl();
                    String path = info.getFilePath();
                    // The dispatcher, not this fragment, is the task listener; it forwards to
                    // whatever listeners are registered, including this fragment while started.
                    FileDownloader.getImpl().create(url).setPath(path)
                            .setListener(DownloadListenerDispatcher.getInstance())
                            .start();
                    if (holder != null) {
                        // Rebinds at once so the cell switches from the download button to the
                        // progress ring without waiting for the first callback.
                        bindDownloadState(info, holder);
                    }
                }
            }
        }

        private void applyThemeAt(int position) {
            ThemeInfo info = themes.get(position);
            // Tapping the already applied theme does nothing; otherwise the current preview is
            // paused before the theme is applied.
            if (!info.isSelected()) {
                pauseAppliedPreview();
                ThemeManager.getInstance().applyTheme(info);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked box is disabled so the applied theme can't be unchecked by tapping; a box
            // bound as unchecked is enabled again.
            buttonView.setEnabled(!isChecked);
        }
    }

    @Override
    public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int position = findPositionByTask(task);
        if (position > -1) {
            ThemeInfo info = themes.get(position);
            if (info != null) {
                // The task id is saved on the theme so bindDownloadState can later read its
                // percent with getDownloadId when the cell is rebound.
                info.setDownloadId(task.getId());
            }
            // Example: 512 of 2048 bytes gives 0.25 * 100 = 25; an unknown or zero total gives 0.
            int percentage = totalBytes > 0 ? (int) ((float) soFarBytes / (float) totalBytes * 100) : 0;
            updateProgress(task, percentage);
        }
    }

    @Override
    public void onStarted(BaseDownloadTask task) {
        updateProgress(task, 0);
    }

    @Override
    public synchronized void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int percentage = totalBytes > 0 ? (int) ((float) soFarBytes / (float) totalBytes * 100) : 0;
        updateProgress(task, percentage);
    }

    @Override
    public void onCompleted(BaseDownloadTask task) {
        Analytics.getInstance(getActivity()).logEvent("download_success", "theme");
        // After the ring is set to 100 the row is rebound, so the apply box appears once the file
        // is on disk.
        updateProgress(task, 100);
        int position = findPositionByTask(task);
        if (position > -1) {
            ThemeInfo info = themes.get(position);
            ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
            // The holder may be null when the row left the screen; bindDownloadState returns early
            // then.
            bindDownloadState(info, holder);
        }
    }

    private void updateButtons(ThemeViewHolder holder, String url, String path) {
        boolean isDownload = AppUtils.isDownloading(url, path);
        // Shows either the progress ring or the download button, by whether AppUtils reports the
        // URL and path as downloading.
        holder.progressView.setVisibility(isDownload ? View.VISIBLE : View.GONE);
        holder.downloadView.setVisibility(isDownload ? View.GONE : View.VISIBLE);
    }

    private void updateProgress(BaseDownloadTask task, int percentage) {
        int position = findPositionByTask(task);
        ThemeViewHolder holder = (ThemeViewHolder) themeList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            updateButtons(holder, task.getUrl(), task.getPath());
            // Whatever updateButtons chose, the progress ring is then shown and the download
            // button hidden while a callback is reported.
            holder.progressView.setMaxProgress(100);
            holder.progressView.setProgress(percentage);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.downloadView.setVisibility(View.GONE);
        }
    }

    private void bindDownloadState(ThemeInfo info, ThemeViewHolder holder) {
        if (holder != null) {
            String url = info.getUrl();
            String path = info.getFilePath();
            // An empty path counts as not downloaded, so no File is built for it.
            boolean isExist = TextUtils.isEmpty(path) ? false : new File(path).exists();
            boolean isDownload = AppUtils.isDownloading(url, path);
            // Not on disk: show the download button unless isDownloading is true, when the progress
            // ring shows instead. On disk: show the apply box.
            if (!isExist) {
                holder.downloadView.setVisibility(isDownload ? View.GONE : View.VISIBLE);
            } else {
                if (holder.applyCheck != null) {
                    holder.applyCheck.setVisibility(View.VISIBLE);
                }
            }
            // The ring's visibility depends only on the download state, whether or not the file
            // exists.
            holder.progressView.setVisibility(isDownload ? View.VISIBLE : View.GONE);
            if (isDownload) {
                int id = info.getDownloadId();
                // Uses the id saved by onProgress, so a cell bound before any progress callback
                // reads the percent for the id the theme already held.
                int percent = AppUtils.getDownloadPercent(id);
                holder.progressView.setProgress(percent);
            }
        }
    }

    // searches only the visible items
    private int findPosition(ThemeInfo info) {
        int position = -1;
        GridLayoutManager layoutManager = (GridLayoutManager) themeList.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first >= 0) {
            for (int i = first; i <= last; i++) {
                ThemeInfo item = themes.get(i);
                if (item.getUrl() != null && item.getUrl().equals(info.getUrl())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Same visible-range URL search as findPosition, keyed by the task's URL; -1 when that row is
     * off screen.
     */
    private int findPositionByTask(BaseDownloadTask task) {
        int position = -1;
        GridLayoutManager layoutManager = (GridLayoutManager) themeList.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first >= 0) {
            for (int i = first; i <= last; i++) {
                ThemeInfo info = themes.get(i);
                if (info.getUrl() != null && info.getUrl().equals(task.getUrl())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cached bitmaps are recycled before the memory cache is cleared; failures are logged,
            // not thrown.
            recycleBitmaps();
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
        } catch (Exception e) {
            Logger.error("cfcp_log", "error : " + e);
        }
    }

    private void recycleBitmaps() {
        try {
            // Every entry in the image loader's memory cache is recycled, including any not shown
            // by this fragment.
            for (String url : ImageLoader.getInstance().getMemoryCache().keys()) {
                Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(url);
                // Entries that are already gone or recycled are skipped.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } catch (Exception e) {
            Logger.error("cfcp_log", "error : " + e);
        }
    }

    /**
     * Views of one grid cell, looked up once per created cell; applyCheck is null when the cell
     * layout lacks the apply box.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView favoriteView;
        private CircleProgress progressView;
        private CheckBox applyCheck;
        private View downloadView;
        private View callLayout;
        private View newFlagView;
        private CallThemePreview callPreview;
        private CallActionView callAction;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            callPreview = (CallThemePreview) itemView.findViewById(R.id.call_theme_preview);
            callAction = (CallActionView) itemView.findViewById(R.id.call_action_view);
            nameView = (TextView) itemView.findViewById(R.id.theme_name);
            favoriteView = (TextView) itemView.findViewById(R.id.theme_favorite);
            progressView = (CircleProgress) itemView.findViewById(R.id.theme_progress);
            applyCheck = (CheckBox) itemView.findViewById(R.id.theme_apply);
            downloadView = itemView.findViewById(R.id.theme_download);
            callLayout = itemView.findViewById(R.id.call_layout);
            newFlagView = itemView.findViewById(R.id.newflag_view);
        }
    }

    private void checkNotificationAccess() {
        // When notification access is off, an alert screen opens; otherwise nothing happens.
        if (!AppUtils.isNotificationAccessEnabled(getActivity())) {
            Intent intent = new Intent(getActivity(), NotificationAccessAlertActivity.class);
            startActivity(intent);
        }
    }
}
