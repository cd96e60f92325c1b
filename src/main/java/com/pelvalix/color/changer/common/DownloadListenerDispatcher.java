/*
 * Fans out FileDownloader callbacks to any number of registered listeners through one shared
 * instance. When it is set as a task's listener, the started, pending, progress and completed
 * events are forwarded to each DownloadListener in registration order. The error, paused and warn
 * events are received but not passed on, so listeners never hear of them.
 */
package com.pelvalix.color.changer.common;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadListenerDispatcher extends FileDownloadListener {

    /**
     * The list is created here and never reassigned, so the null checks below always pass. A
     * listener must not add or remove itself inside a callback, because the for-each loops would
     * then throw ConcurrentModificationException.
     */
    private List<DownloadListener> listeners = new ArrayList<>();

    private DownloadListenerDispatcher() {
    }

    /**
     * The holder class is initialised on the first call here, which the JVM makes thread-safe
     * without locking.
     */
    public static DownloadListenerDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void started(BaseDownloadTask task) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onStarted(task);
            }
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onProgress(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable throwable) {
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onPending(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onCompleted(task);
            }
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    /**
     * Duplicates are refused by equals, so a listener registered twice still gets each event once,
     * and one removeListener call unregisters it.
     */
    public void addListener(DownloadListener listener) {
        if (this.listeners != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        if (this.listeners != null && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    private static class InstanceHolder {
        private static final DownloadListenerDispatcher INSTANCE = new DownloadListenerDispatcher();
    }

    /**
     * Its four callbacks match the forwarded events, with byte counts passed through as the int
     * values FileDownloader supplies.
     */
    public interface DownloadListener {

        void onStarted(BaseDownloadTask task);

        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(BaseDownloadTask task);

        void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }
}
