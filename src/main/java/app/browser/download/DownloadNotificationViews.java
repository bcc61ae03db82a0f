/*
 * Ties one custom notification layout to one download. The object is itself the RemoteViews given
 * to its own builder, so views set on it travel with that builder. Updater keeps one instance per
 * task id in a map, creates it on the first callback for that task, and hands it with the task to
 * a notifier for each state change. The task id is also stored as the notification id and used as
 * the broadcast request code, and onRemoved cancels the notification under that id. Removal and
 * deletion both drop the map entry, so a later callback for that id starts a fresh instance.
 */
package app.browser.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.NotificationReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.blocks.DownloadSegment;
import app.download.core.DownloadListenerAdapter;
import app.download.core.DownloadResult;
import app.download.core.DownloadTask;
import app.download.ui.StatusBarUtils;

/**
 * The notification of one download: its views, its builder and its id. The button pauses or
 * resumes the download through NotificationReceiver; a tap opens the downloads of the browser.
 */
public final class DownloadNotificationViews extends RemoteViews {
    public static final String CHANNEL = "downloads";

    public final Context context;
    public final NotificationCompat.Builder builder;
    public final NotificationManagerCompat manager;
    public final int notificationId;
    public final String fileName;

    public DownloadNotificationViews(Context context, int notificationId, String fileName) {
        super(context.getPackageName(), R.layout.download_notification);
        this.context = context;
        this.notificationId = notificationId;
        this.fileName = fileName;
        this.manager = NotificationManagerCompat.from(context);
        // Newer Android versions require mutability to be stated explicitly. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent toggle = new Intent(context, NotificationReceiver.class).putExtra("id", notificationId);
        // The request code is the download's id, so each download gets its own PendingIntent; with
        // one shared code, FLAG_UPDATE_CURRENT would rewrite the "id" extra for all of them.
        setOnClickPendingIntent(R.id.playN, PendingIntent.getBroadcast(context, notificationId, toggle, flags));
        // NEW_TASK is needed because the context may be the application context, which is the one
        // Updater builds these from.
        Intent open = new Intent(context, MainBrowser.class).setAction("download").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.builder = new NotificationCompat.Builder(context, CHANNEL)
                .setCustomContentView(this)
                .setContentIntent(PendingIntent.getActivity(context, NotificationReceiver.REQUEST_CODE, open, flags));
    }

    /** Keeps one notification per download up to date with the manager's callbacks. */
    public static final class Updater extends DownloadListenerAdapter {
        public final Context context;
        public final Map<Integer, DownloadNotificationViews> views = new HashMap<>();

        public Updater(Context context) {
            // Only the application context is kept, since instances built from it live in the map
            // beyond any single screen.
            this.context = context.getApplicationContext();
            // Channels exist from Android O on. Creating the same channel again has no effect, so
            // each Updater may do it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL, context.getString(R.string.Download), NotificationManager.IMPORTANCE_LOW));
            }
        }

        DownloadNotificationViews of(DownloadTask task) {
            DownloadNotificationViews notification = views.get(task.getId());
            if (notification == null) {
                // The title is the last path segment of the file URI, for example "a.zip" for a
                // URI ending in "/Download/a.zip".
                notification = new DownloadNotificationViews(context, task.getId(), task.getFileUri().getLastPathSegment());
                views.put(task.getId(), notification);
            }
            return notification;
        }

        @Override
        public void onQueued(DownloadTask task, boolean waitingOnNetwork) {
            new DownloadWaitingNotifier(of(task)).call(task);
        }

        @Override
        public void onStarted(DownloadTask task, List<? extends DownloadSegment> segments, int totalSegments) {
            new DownloadProgressNotifier(of(task), "").call(task);
        }

        @Override
        public void onProgress(DownloadTask task, long etaInMillis, long bytesPerSecond) {
            new DownloadProgressNotifier(of(task), StatusBarUtils.formatSpeed(context, bytesPerSecond)).call(task);
        }

        @Override
        public void onPaused(DownloadTask task) {
            new DownloadPausedNotifier(of(task)).call(task);
        }

        @Override
        public void onCompleted(DownloadTask task) {
            new DownloadFinishedNotifier(of(task)).call(task);
        }

        @Override
        public void onError(DownloadTask task, DownloadResult result, Throwable throwable) {
            new DownloadStatusNotifier(of(task), result).call(task);
        }

        @Override
        public void onCancelled(DownloadTask task) {
            new DownloadCanceledNotifier(of(task)).call(task);
        }

        @Override
        public void onRemoved(DownloadTask task) {
            NotificationManagerCompat.from(context).cancel(task.getId());
            views.remove(task.getId());
        }

        @Override
        public void onDeleted(DownloadTask task) {
            onRemoved(task);
        }
    }
}
