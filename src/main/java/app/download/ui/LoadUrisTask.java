/*
 * The id query runs in run, and everything that touches views is posted to handler, so handler has
 * to be a main-thread handler. showLists replaces the activity's lists and adapters, starts one
 * manager lookup per id, and posts LoadDownloadsTask last.
 */
package app.download.ui;

import android.database.Cursor;
import android.os.Build;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.browser.adapters.DownloadAdapter;
import app.browser.database.SavedTabsDbHelper;
import app.download.core.DownloadManager;
import app.download.core.DownloadTask;

/**
 * Runs off the main thread when the downloads screen opens: reads the ids of the finished
 * downloads, then on the main thread builds both lists and asks the manager where each finished
 * file is before the in-progress rows and the finished files are loaded.
 */
public final class LoadUrisTask implements Runnable {
    public final DownloadActivity activity;
    public final Handler handler;

    public LoadUrisTask(DownloadActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<Integer> finished = new ArrayList<>();
        SavedTabsDbHelper helper = new SavedTabsDbHelper(activity.getApplicationContext());
        // Reads column ids from every row of ids_table; an empty table gives an empty list, so no
        // lookups start and the lists load at once.
        Cursor cursor = helper.getWritableDatabase().query("ids_table", new String[]{"ids"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            finished.add(cursor.getInt(0));
        }
        cursor.close();
        helper.close();
        // The list is filled and the cursor and helper closed before this post, so the main thread
        // only reads a finished list.
        handler.post(() -> showLists(finished));
    }

    private void showLists(List<Integer> finished) {
        activity.downloadList = activity.findViewById(R.id.download_list);
        activity.recyclerView = activity.findViewById(R.id.finished_list);
        activity.noDownloadsText = activity.findViewById(R.id.no_downloads);
        activity.downloadsHintText = activity.findViewById(R.id.downloads_hint);
        activity.selectedUri = MainBrowser.downloadUri;
        // New empty collections replace any left from an earlier run, so the lookups below and
        // LoadDownloadsTask fill them from nothing.
        activity.downloadTasks = new LinkedList<>();
        activity.uriEntries = new ArrayList<>();
        activity.fileEntries = new ArrayList<>();
        activity.listAdapter = new DownloadListAdapter(activity);
        activity.taskAdapter = new DownloadAdapter(activity);
        activity.taskAdapter.callback = activity;
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.downloadList.setOnItemClickListener(activity);
        activity.downloadList.setOnItemLongClickListener(activity);
        DownloadManager manager = DownloadManager.Holder.get();
        for (int id : finished) {
            // From Android 10 (Q) on, each answer goes to DownloadAddCallback; on older releases
            // the lambda below adds a DownloadFile built from the task's file and url.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                manager.observe(id, new DownloadAddCallback(activity));
            } else {
                manager.observe(id, result -> {
                    // A null result adds nothing, so that id is absent from fileEntries.
                    if (result != null) {
                        DownloadTask task = (DownloadTask) result;
                        activity.fileEntries.add(new DownloadActivity.DownloadFile(id, task.getFile(), task.getUrl()));
                    }
                });
            }
        }
        // Posted after the lookups, so their answers have arrived when the lists load.
        handler.post(() -> new DownloadActivity.LoadDownloadsTask(activity).execute());
    }
}
