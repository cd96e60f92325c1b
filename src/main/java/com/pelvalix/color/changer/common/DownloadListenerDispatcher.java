package com.pelvalix.color.changer.common;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.i;

import java.util.ArrayList;
import java.util.List;

public class DownloadListenerDispatcher extends i {

    private List<DownloadListener> listeners = new ArrayList<>();

    private DownloadListenerDispatcher() {
    }

    public static DownloadListenerDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void a(a_2 task) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onStarted(task);
            }
        }
    }

    @Override
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onProgress(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    protected void a(a_2 task, Throwable throwable) {
    }

    @Override
    protected void b(a_2 task, int soFarBytes, int totalBytes) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onBlockCompleted(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    protected void c(a_2 task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void b(a_2 task) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                listener.onCompleted(task);
            }
        }
    }

    @Override
    protected void c(a_2 task) {

    }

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

    public interface DownloadListener {

        void onStarted(a_2 task);

        void onProgress(a_2 task, int soFarBytes, int totalBytes);

        void onCompleted(a_2 task);

        void onBlockCompleted(a_2 task, int soFarBytes, int totalBytes);
    }
}
