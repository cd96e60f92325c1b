package com.pelvalix.color.changer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out: a bound service is never created by itself, so
 * FileDownloader's download service is built here and handed to its binding. App and service
 * share one process here, and a service built after FileDownloader's first task takes over its
 * message flow, so the flow goes back to the app's side; and the disk has room (FileDownloader
 * checks for free space before it writes a file of known size).
 */
public class Host {

    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
    }
}
