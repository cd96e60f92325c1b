package com.pelvalix.color.changer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.phone.screen.theme.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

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
        // Created in the app's process, the service prints an IllegalAccessException that its own
        // process would not: that print is left out.
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        System.setErr(err);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
    }

    /**
     * The theme names the grid shows, scrolling each item into view.
     */
    public static List<String> themeNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.theme_name)).getText().toString());
        }
        return names;
    }
}
