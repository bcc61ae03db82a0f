/*
 * Shows the download screen: a list of in-progress downloads (downloadItems, rows of
 * DownloadViewHolder bound through listAdapter), a list of finished files (downloadTasks,
 * DownloadItem entries shown by taskAdapter in recyclerView), and a draggable mini player
 * controller. Loading runs as a chain: LoadDownloadsTask reads the "downloading" table, sorts and
 * binds the rows, registers downloadListener with the DownloadManager, and then starts
 * ScanDownloadsTask, which turns uriEntries (Android Q and later) or fileEntries (older versions)
 * into finished items. downloadListener then keeps the rows current from manager callbacks and, on
 * completion, moves a row from downloadItems into downloadTasks. Popup menus open, share, rename,
 * copy the link of or delete entries. EventBus messages swap in a fresh manager or update the
 * player buttons; the bus is registered in onStart and unregistered in onDestroy.
 */
package com.renlario.fast.web.browser.utils;

import app.browser.BaseThemedActivity;
import app.browser.adapters.DownloadAdapter;
import app.browser.database.BackupDatabase;
import app.browser.database.SavedTabsDbHelper;
import app.browser.support.BrowserUtils;
import app.browser.tabs.OptionsFragment;
import app.download.blocks.DownloadSegment;
import app.download.core.DownloadListener;
import app.download.core.DownloadListenerAdapter;
import app.download.core.DownloadManager;
import app.download.core.DownloadResult;
import app.download.core.DownloadTask;
import app.download.model.DownloadItem;
import app.download.model.DownloadViewHolder;
import app.settings.listener.DialogDismissListener;
import app.download.ui.ConfirmClickListener;
import app.download.ui.DeleteDownloadCallback;
import app.download.ui.FastForwardClickListener;
import app.download.ui.FileRenameTask;
import app.download.ui.FileTypeClassifier;
import app.download.ui.DownloadToggleCallback;
import app.download.ui.LoadUrisTask;
import app.download.ui.MediaScanListener;
import app.download.ui.MenuTitleCallback;
import app.download.ui.MoreOptionsClickListener;
import app.download.ui.MusicPlayClickListener;
import app.download.ui.NextClickListener;
import app.download.ui.PrevClickListener;
import app.download.ui.RewindClickListener;
import app.download.ui.SortClickListener;
import app.download.ui.StatusBarUtils;
import app.download.ui.HelperCheckListener;
import app.download.ui.ToggleVisibilityClickListener;
import app.log.AppLog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;
import com.renlario.adblocker.web.browser.MusicPlayerService;
import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter callback, as the click and long-click listener for in-progress rows, and as
 * the drag handler for the player controller. A tap passes the row index to resumeDownload and a
 * long press opens showItemMenu for that index.
 */
public class DownloadActivity extends BaseThemedActivity implements DownloadAdapter.DownloadCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Column order matters. The code reads index 0 as the document id, 1 as the last-modified
     * time, 2 as the display name and 3 as the size. Index 4, the MIME type, is requested but
     * never read in this class.
     */
    public static final String[] DOCUMENT_PROJECTION = new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_LAST_MODIFIED, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_MIME_TYPE,};

    public ListView downloadList;
    public NestedScrollView scrollView;
    /**
     * Loading spinner, shown by both load tasks and by the Android Q rename path;
     * ScanDownloadsTask.onPostExecute hides it.
     */
    public ProgressBar progressBar;
    public TextView emptyInfoText;
    public TextView noDownloadsText;
    public TextView downloadsHintText;
    public ImageView emptyImage;
    public BaseAdapter listAdapter;
    /**
     * Set in onCreate to 30 dp and 60 dp in pixels; limitImageSize caps images at smallIconSize.
     */
    public int smallIconSize;
    public int iconSize;
    public FileTypeClassifier mimeResolver;
    /**
     * The manager can be released. Most call sites re-fetch DownloadManager.Holder.get() when
     * isReleased() reports true before using it.
     */
    public DownloadManager downloadManager;
    public DownloadAdapter taskAdapter;
    public FrameLayout fragmentContainer;
    /**
     * Finished files. ScanDownloadsTask returns this very list and assigns it to
     * taskAdapter.items, so code that edits it later only needs taskAdapter.notifyDataSetChanged()
     * to show the change.
     */
    public LinkedList<DownloadItem> downloadTasks;
    /**
     * In-progress rows, one per entry of the "downloading" table. Listener callbacks match a row
     * to a task by taskId. LoadDownloadsTask and onRemoved replace the whole list; onCompleted
     * removes single rows.
     */
    public List<DownloadViewHolder> downloadItems = new ArrayList<>();
    /**
     * Stored in the "fileSize" preferences file. Before Android Q it maps an original file path,
     * with every "/" removed, to the name the file was renamed to, so ScanDownloadsTask can still
     * find a renamed file.
     */
    public SharedPreferences fileSizePrefs;
    public RecyclerView recyclerView;
    /**
     * Distance from the finger to the controller's top-left corner, captured on ACTION_DOWN so the
     * view keeps that offset while it is dragged.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    public ImageButton pauseButton;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public ImageButton ffwdButton;
    public ImageButton rewButton;
    public ImageView collapseButton;
    public LinearLayout controllerLayout;
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;

    /**
     * Tree URI of the download folder; the Android Q and later delete path looks files up by name
     * under it.
     */
    public Uri selectedUri = null;

    /**
     * uriEntries is used on Android Q and later, fileEntries on older versions. Both start null,
     * and ScanDownloadsTask iterates the one for the running version, so that list must be filled
     * before the task starts.
     */
    public List<DownloadUri> uriEntries = null;
    public List<DownloadFile> fileEntries = null;
    /**
     * pausedInBackground, adCounter and canShowAd count returns to this screen; onResume and
     * openDownloadedFile update them.
     */
    public boolean pausedInBackground = false;
    public boolean canShowAd = true;
    public int adCounter = 0;
    /**
     * Created in onCreate; onBackPressed removes it while it is added.
     */
    public OptionsFragment optionsFragment;

    /**
     * Receives DownloadManager callbacks and updates the matching in-progress rows. It is added in
     * LoadDownloadsTask.onPostExecute or on a "fetchPref" event, and removed and nulled in
     * onDestroy.
     */
    public DownloadListener downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onStarted(DownloadTask task, List<? extends DownloadSegment> segments, int totalSegments) {
            // Fallback when no in-progress list exists: rows and tab settings are read from
            // BackupDatabase, and its database is closed afterwards.
            if (downloadItems == null) {
                BackupDatabase backupDatabase = new BackupDatabase(getApplicationContext());
                backupDatabase.open(true);
                prefs.getString("sort", "mime_type desc");
                downloadItems = backupDatabase.loadDownloads();
                prefs.getString("sort", "mime_type desc");
                MainBrowser.tabList = backupDatabase.getSettings();
                backupDatabase.database.close();
            }
            // The size text reads "downloaded / total", both values formatted by
            // BrowserUtils.formatSize.
            String writtenSize = BrowserUtils.formatSize(task.getDownloaded());
            String sizeTotal = BrowserUtils.formatSize(task.getTotal());
            String size = writtenSize + " / " + sizeTotal;
            int progress = task.getProgress();
            for (final DownloadViewHolder item : downloadItems) {
                // Only rows whose view is bound (sizeView set) are touched. A row with no view yet
                // has nothing to update, and a task id with no row changes nothing.
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    // While nothing has been written, the indeterminate loading bar replaces the
                    // progress bar. Once bytes arrive, the loading bar is hidden and the
                    // determinate progress is set. The visibility checks change visibility only
                    // when it differs.
                    if (task.getDownloaded() <= 0) {
                        if (item.loadingBar.getVisibility() == View.GONE)
                            item.loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        if (item.loadingBar.getVisibility() == View.VISIBLE)
                            item.loadingBar.setVisibility(View.GONE);
                        item.progressBar.setProgress(progress);
                    }
                    // A running download shows the pause icon, so a tap on it means pause.
                    item.statusView.setImageResource(R.drawable.download_pause_button);
                    item.speedView.setText("Starting");
                    item.timeLeftView.setText("");
                }
            }

            AppLog.log("Starting");
        }


        @Override
        public void onProgress(DownloadTask task, long timeLeftInMillis, long speed) {
            int progress = task.getProgress();
            String writtenSize = BrowserUtils.formatSize(task.getDownloaded());
            String sizeTotal = BrowserUtils.formatSize(task.getTotal());
            String size = writtenSize + " / " + sizeTotal;
            // Same row update as onStarted. The speed and time-left texts come from StatusBarUtils
            // using the values the manager reports.
            for (final DownloadViewHolder item : downloadItems) {
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    if (task.getDownloaded() <= 0) {
                        if (item.loadingBar.getVisibility() == View.GONE)
                            item.loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        if (item.loadingBar.getVisibility() == View.VISIBLE)
                            item.loadingBar.setVisibility(View.GONE);
                        item.progressBar.setProgress(progress);
                    }
                    item.statusView.setImageResource(R.drawable.download_pause_button);
                    item.speedView.setText(StatusBarUtils.formatSpeed(getApplicationContext(), speed));
                    item.timeLeftView.setText(StatusBarUtils.formatTimeLeft(getApplicationContext(), timeLeftInMillis));
                }
            }
        }

        @Override
        public void onPaused(DownloadTask task) {
            String downloadSize = BrowserUtils.formatSize(task.getDownloaded());
            String totalSize = BrowserUtils.formatSize(task.getTotal());
            String size = downloadSize + " / " + totalSize;
            int progress = task.getProgress();

            // A paused row shows the start icon, the pause text and no time left, and its loading
            // bar is always hidden.
            for (DownloadViewHolder item : downloadItems) {
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    item.progressBar.setProgress(progress);
                    item.statusView.setImageResource(R.drawable.download_start_button);
                    item.speedView.setText(getApplicationContext().getString(R.string.download_pause));
                    item.timeLeftView.setText("");
                    item.loadingBar.setVisibility(View.GONE);
                }
            }
            AppLog.log("Paused");
        }

        @Override
        public void onError(DownloadTask task, DownloadResult result, Throwable throwable) {
            String reason = "";
            AppLog.log(task.getNamespace() + " " + result.name());
            String downloadSize = BrowserUtils.formatSize(task.getDownloaded());
            String totalSize = BrowserUtils.formatSize(task.getTotal());
            String size = downloadSize + " / " + totalSize;
            int progress = task.getProgress();
            reason = getStatusMessage(getApplicationContext(), result);
            int icon = R.drawable.ic_refresh_24dp;
            String pausedText = getApplicationContext().getString(R.string.download_pause);
            for (DownloadViewHolder item : downloadItems) {
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    item.progressBar.setProgress(progress);
                    item.statusView.setImageResource(R.drawable.download_start_button);

                    // Example: a NO_STORAGE_SPACE result gives the no-space text, which differs
                    // from the pause text. The row therefore turns red and the refresh icon
                    // replaces the start icon set just above. Unlisted results keep the paused
                    // look.
                    if (reason.equals(pausedText)) {
                        item.speedView.setText(pausedText);
                    } else {
                        item.speedView.setTextColor(getResources().getColor(R.color.red));
                        item.speedView.setText(reason);
                        item.statusView.setImageResource(icon);
                    }
                    item.timeLeftView.setText("");
                    item.loadingBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onDeleted(DownloadTask task) {
        }

        @Override
        public void onCancelled(DownloadTask task) {
        }

        @Override
        public void onResumed(DownloadTask task) {
            AppLog.log("%s Resumed", task.getNamespace());
        }

        @Override
        public void onQueued(DownloadTask task, boolean byNetwork) {
            String downloadSize = BrowserUtils.formatSize(task.getDownloaded());
            String totalSize = BrowserUtils.formatSize(task.getTotal());
            String size = downloadSize + " / " + totalSize;
            // byNetwork picks between the waiting-for-network text and the general waiting text.
            // Either way the row keeps the pause icon and shows the loading bar.
            String reason = byNetwork
                    ? getApplicationContext().getString(R.string.download_waiting_for_network)
                    : getApplicationContext().getString(R.string.download_waiting);
            int progress = task.getProgress();
            for (final DownloadViewHolder item : downloadItems) {
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    if (item.loadingBar.getVisibility() == View.GONE)
                        item.loadingBar.setVisibility(View.VISIBLE);
                    item.progressBar.setProgress(progress);
                    item.statusView.setImageResource(R.drawable.download_pause_button);
                    item.speedView.setText(reason);
                    item.timeLeftView.setText("");
                }
            }
            AppLog.log("Waiting for network");
        }

        @Override
        public void onCompleted(DownloadTask task) {
            // The matched row is kept in item and removed only after the loop. Removing from
            // downloadItems inside the for-each would throw ConcurrentModificationException.
            DownloadViewHolder item = null;
            for (DownloadViewHolder row : downloadItems) {
                if (row.taskId == task.getId() && row.sizeView != null) {
                    item = row;
                    Context context = getApplicationContext();
                    BackupDatabase backupDatabase = new BackupDatabase(context);
                    backupDatabase.open(true);
                    // Records the task id in BackupDatabase if it is absent, then drops the task's
                    // in-progress entry there.
                    if (!backupDatabase.containsId(task.getId())) {
                        backupDatabase.insertId(task.getId());
                    }
                    backupDatabase.removeDownload(task.getId());
                    // On Android Q and later the finished file is read through its content URI.
                    // The document id in column 0 is cast to int and later used to rebuild a
                    // document URI for APK installs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            Cursor cursor = getContentResolver().query(task.getFileUri(), DOCUMENT_PROJECTION, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                // The new item is sorted into place and shown at once, because
                                // taskAdapter shares downloadTasks.
                                downloadTasks.add(new DownloadItem(cursor.getString(2), BrowserUtils.formatSize(cursor.getLong(3)), cursor.getLong(1), (int) cursor.getLong(0), task.getId(), task.getFile(), task.getFile(), task.getUrl()));
                                AppLog.log(task.getFileUri().toString() + " name = " + cursor.getString(2));
                                sortTasks();
                                taskAdapter.notifyDataSetChanged();
                                cursor.close();
                            }
                        } catch (Exception e) {
                            AppLog.log("File not found");
                        }
                    } else {
                        // Before Q the stored file path is used directly. The item gets -1 in the
                        // document-id slot, and the media scanner is asked to index the file. A
                        // null path or a missing file adds nothing.
                        String path = task.getFile();
                        if (path != null) {
                            File download = new File(path);
                            AppLog.log("%s Second", download.getName());
                            if (download.exists()) {
                                downloadTasks.add(new DownloadItem(download.getName(), BrowserUtils.formatSize(download.length()), download.lastModified(), -1, task.getId(), path, path, task.getUrl()));
                                MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{download.toString()}, null, MediaScanListener.INSTANCE);
                                sortTasks();
                                taskAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    backupDatabase.database.close();
                    AppLog.log(task.getNamespace() + " " + task.getStatus().name());
                }
            }
            // Clearing and re-setting the adapter makes the ListView rebuild its rows. Its fixed
            // height is then recomputed for the new count and the empty-state views are updated.
            if (item != null) {
                downloadItems.remove(item);
                downloadList.setAdapter(null);
                downloadList.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(downloadList);
                refreshEmptyState(DownloadActivity.this);
            }
        }

        @Override
        public void onWaitingNetwork(DownloadTask task) {
            String reason = getApplicationContext().getString(R.string.download_waiting_for_network);
            String downloadSize = BrowserUtils.formatSize(task.getDownloaded());
            String totalSize = BrowserUtils.formatSize(task.getTotal());
            String size = downloadSize + " / " + totalSize;
            int progress = task.getProgress();
            for (DownloadViewHolder item : downloadItems) {
                if (item.taskId == task.getId() && item.sizeView != null) {
                    item.sizeView.setText(size);
                    if (item.loadingBar.getVisibility() == View.GONE)
                        item.loadingBar.setVisibility(View.VISIBLE);
                    item.progressBar.setProgress(progress);
                    item.statusView.setImageResource(R.drawable.download_pause_button);
                    item.speedView.setText(reason);
                    item.timeLeftView.setText("");
                }
            }
            AppLog.log("Waiting for network");
        }

        @Override
        public void onAdded(DownloadTask task) {
        }

        @Override
        public void onRemoved(DownloadTask task) {
            // Rebuilds downloadItems from the "downloading" table. d_URL becomes title, id becomes
            // taskId, file_name becomes path, and the mime_type column is read as a long into
            // size, which sortDownloads uses as its default key.
            Context context = getApplicationContext();
            SQLiteOpenHelper savedTabsDbHelper = new SavedTabsDbHelper(context);
            SQLiteDatabase database = savedTabsDbHelper.getWritableDatabase();
            prefs.getString("sort", "mime_type desc");
            List<DownloadViewHolder> newListOfDownloads = new ArrayList<>();
            String DDB_TABLE = "downloading";
            Cursor cursor = database.query(DDB_TABLE, new String[]{"d_URL", "id", "file_name", "mime_type"}, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadViewHolder download = new DownloadViewHolder();
                download.title = cursor.getString(0);
                download.taskId = cursor.getInt(1);
                download.path = cursor.getString(2);
                download.size = cursor.getLong(3);
                newListOfDownloads.add(download);
                cursor.moveToNext();
            }
            cursor.close();
            // The list is swapped as a whole, then sorted, rebound and resized so the ListView
            // matches the new count.
            downloadItems = newListOfDownloads;
            sortDownloads();
            downloadList.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(downloadList);
            refreshEmptyState(DownloadActivity.this);
            savedTabsDbHelper.close();
        }
    };
    /**
     * Default shared preferences, assigned in onCreate if still null. The listener, both sorts and
     * openDownloadedFile read the "sort", "open_inside" and "showHelper" keys from it.
     */
    public SharedPreferences prefs;

    /**
     * Chooses visibility from the two list sizes. Both empty: the empty image and text show and
     * the scroll view hides. Only in-progress rows, or only finished files: the empty views hide
     * and the scroll view shows. Both non-empty: the empty views hide and the hint text shows.
     * Views a branch does not mention keep their previous visibility.
     */
    public static void refreshEmptyState(DownloadActivity activity) {
        if (activity.downloadTasks.size() == 0 && activity.downloadItems.size() == 0) {
            activity.emptyImage.setVisibility(View.VISIBLE);
            activity.emptyInfoText.setVisibility(View.VISIBLE);
            activity.noDownloadsText.setVisibility(View.GONE);
            activity.downloadsHintText.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.GONE);
            activity.prefs.getBoolean("show_meter", false);
        } else if (activity.downloadItems.size() > 0 && activity.downloadTasks.size() == 0) {
            activity.emptyImage.setVisibility(View.GONE);
            activity.emptyInfoText.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.downloadsHintText.setVisibility(View.GONE);
            activity.prefs.getBoolean("show_meter", false);
        } else if (activity.downloadTasks.size() > 0 && activity.downloadItems.size() == 0) {
            activity.emptyImage.setVisibility(View.GONE);
            activity.emptyInfoText.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.noDownloadsText.setVisibility(View.GONE);
            activity.downloadsHintText.setVisibility(View.GONE);
            activity.prefs.getBoolean("show_meter", false);
        } else if (activity.downloadTasks.size() > 0 && activity.downloadItems.size() > 0) {
            activity.emptyImage.setVisibility(View.GONE);
            activity.emptyInfoText.setVisibility(View.GONE);
            activity.downloadsHintText.setVisibility(View.VISIBLE);
            activity.prefs.getBoolean("show_meter", false);
        }
    }

    // Maps the error to a user-facing message
    public static String getStatusMessage(Context context, DownloadResult result) {
        // Any result not listed falls back to the pause text, and onError compares against that
        // exact text to decide between a paused look and a red error look.
        switch (result) {
            case UNKNOWN:
                return context.getString(R.string.download_unknown_error);

            case FILE_NOT_CREATED:
            case WRITE_PERMISSION_DENIED:
                return context.getString(R.string.download_permission_denied);

            case NO_STORAGE_SPACE:
            case STORAGE_FULL:
                return context.getString(R.string.download_no_space);

            case REQUEST_EXPIRED:
            case URL_EXPIRED:
                return context.getString(R.string.download_expired);

            case REQUEST_NOT_SUCCESSFUL:
                return context.getString(R.string.download_request_not_successful);

            case DOWNLOAD_FAILED:
                return context.getString(R.string.download_Failed);

            case FILE_NOT_FOUND:
                return context.getString(R.string.download_file_not_found);

            default:
                return context.getString(R.string.download_pause);
        }
    }

    /**
     * Gives the list a fixed height equal to its own measured height times the item count, plus
     * the dividers between items. Example: a measured height of 120 px, 4 items and a 2 px divider
     * give 480 + 3 × 2 = 486 px. A list without an adapter is left as it is.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A measure spec of 0 means UNSPECIFIED with size 0. Under an unspecified height a
        // ListView measures to about one row, which is why the result is multiplied by the item
        // count.
        listView.measure(0, 0);
        int height = listView.getMeasuredHeight() * listAdapter.getCount();
        int divider = listView.getDividerHeight();
        height += (listAdapter.getCount() - 1) * divider;
        params.height = height;
        listView.setLayoutParams(params);
    }

    /**
     * Animates a view open over 200 ms, from 1 px to its wrap-content height. Example: a
     * targetHeight of 300 at interpolatedTime 0.5 gives 150 px. At exactly 1 the height becomes
     * WRAP_CONTENT, so later content changes still resize the view.
     */
    public static void expand(final View c) {
        c.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = c.getMeasuredHeight();
        c.getLayoutParams().height = 1;
        c.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                c.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                c.requestLayout();
            }
        };
        animation.setDuration(200);
        c.startAnimation(animation);
    }

    /**
     * Popup for a finished item anchored at v. Each action works on the given download.
     */
    public void showDownloadMenu(View v, int position, DownloadItem download) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.down_pop_up, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.open_with:
                        DownloadActivity.this.openDownloadedFile(download);
                        break;
                    case R.id.share:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // On Android Q and later, uri holds a content URI string and is parsed. On
                        // N through P the file path is wrapped with the app's FileProvider
                        // authority, because file URIs cannot be handed to other apps from N on.
                        // Older versions use a plain file URI.
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(download.uri) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(DownloadActivity.this.getApplicationContext(), "com.renlario.adblocker.web.browser.pro.provider", new File(download.uri)) : Uri.fromFile(new File(download.uri));
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        DownloadActivity.this.startActivity(Intent.createChooser(intent, "Share file using..."));
                        break;
                    case R.id.rename:
                        DownloadActivity.this.renameDownload(download);
                        break;
                    case R.id.copy_url:
                        ClipboardManager clipboard = (ClipboardManager) DownloadActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // requireNonNull turns a missing clipboard service into an immediate
                        // NullPointerException.
                        Objects.requireNonNull(clipboard).setPrimaryClip(ClipData.newPlainText("", download.url));
                        Toast.makeText(DownloadActivity.this.getApplicationContext(), "Link copied to clipboard", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.deleteTask:
                        Context context = DownloadActivity.this.getApplicationContext();
                        SQLiteOpenHelper savedTabsDbHelper = new SavedTabsDbHelper(context);
                        SQLiteDatabase database = savedTabsDbHelper.getWritableDatabase();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (downloadManager.isReleased())
                                downloadManager = DownloadManager.Holder.get();

                            // Finds the file by name inside the tree at selectedUri. The labelled
                            // block lets a name that is not found leave quietly, with no toast,
                            // straight to closing the helper.
                            urifile:
                            {
                                DocumentFile treeFolder = DocumentFile.fromTreeUri(DownloadActivity.this.getApplicationContext(), selectedUri);
                                if (treeFolder.exists()) {
                                    DocumentFile treeFile = treeFolder.findFile(download.fileName);
                                    if (treeFile == null) {
                                        break urifile;
                                    }
                                    if (treeFile.exists()) {
                                        // Only a successful delete updates the list, the manager
                                        // and ids_table; a failed delete only shows a toast.
                                        if (treeFile.delete()) {
                                            downloadTasks.remove(download);
                                            taskAdapter.notifyDataSetChanged();
                                            downloadManager.remove(download.position);
                                            if(download.position != -1)
                                                database.execSQL("DELETE FROM ids_table WHERE ids = \"" + download.position + "\"");
                                            Toast.makeText(DownloadActivity.this, "File deleted successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(DownloadActivity.this, "Failed to delete", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            File file = new File(download.uri);
                            if (file.exists()) {
                                if (file.delete()) {
                                    // Drops any rename record kept under the stripped original
                                    // path. For example, /storage/emulated/0/Download/a.mp3
                                    // becomes the key storageemulated0Downloada.mp3.
                                    String key = download.folder.replace("/", "");
                                    if (fileSizePrefs.contains(key)) {
                                        fileSizePrefs.edit().remove(key).apply();
                                    }
                                    if (downloadManager.isReleased())
                                        downloadManager = DownloadManager.Holder.get();
                                    downloadManager.remove(download.position);
                                    downloadTasks.remove(download);
                                    taskAdapter.notifyDataSetChanged();
                                    if(download.position != -1)
                                        database.execSQL("DELETE FROM ids_table WHERE ids = \"" + download.position + "\"");
                                    Toast.makeText(DownloadActivity.this, "File deleted successfully", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(DownloadActivity.this, "Failed to delete", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached by both version branches, so the helper is closed whatever the
                        // delete outcome.
                        savedTabsDbHelper.close();
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Picks how to open a finished item from the category at index 1 of mimeResolver.classifyFile.
     * With "open_inside" on (the default), audio plays in MusicPlayerService and video opens in
     * MediaPlayerActivity. Other categories, and audio or video with the setting off, go to an
     * external app with a matching MIME type. Categories outside the checked ones open nothing.
     */
    public final void openDownloadedFile(DownloadItem download) {
        String[] fileType = mimeResolver.classifyFile(download.fileName.toLowerCase());
        String name = download.fileName.toLowerCase();
        if (fileType != null) {
            String type = fileType[1];
            if (prefs.getBoolean("open_inside", true)) {
                download.fileName.toLowerCase();
                if (type.equals("Audio")) {
                    Intent intent = new Intent(this, MusicPlayerService.class);
                    intent.setAction("play");
                    intent.putExtra("data_source", download.uri);
                    intent.putExtra("from_pending", false);
                    intent.putExtra("song_name", download.fileName);
                    // Starting playback shows the floating controller. adCounter also counts this
                    // play, up to 2.
                    startService(intent);
                    if (controllerLayout.getVisibility() == View.GONE)
                        controllerLayout.setVisibility(View.VISIBLE);

                    if (adCounter < 2) {
                        adCounter++;
                    }
                    return;
                }
                if (type.equals("Video")) {
                    Intent intent = new Intent(this, MediaPlayerActivity.class);
                    intent.setAction("play");
                    intent.putExtra("data_source", download.uri);
                    intent.putExtra("song_name", download.fileName);
                    startActivity(intent);
                    return;
                }
            }
            String fileName = download.fileName.toLowerCase();
            String destinationPath = download.uri;
            int downloadId = download.downloadId;
            // Order matters. An Audio file opens as audio even if it is named .apk, and a .apk in
            // any other category goes to the installer before the Video check.
            if (type.equals("Audio")) {
                openFileWithType(destinationPath, "audio/*");
            } else if (fileName.endsWith(".apk")) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the APK URI is rebuilt from the download tree URI and the
                        // stored document id, not from the path string.
                        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(MainBrowser.downloadUri, String.valueOf(downloadId));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        File fileToOpen = new File(destinationPath);
                        // Before Q a missing file opens nothing. N and later need a FileProvider
                        // URI; older versions use a file URI.
                        if (fileToOpen.exists()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri uri = FileProvider.getUriForFile(DownloadActivity.this, "com.renlario.adblocker.web.browser.pro.provider", fileToOpen);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                intent.setData(uri);
                                DownloadActivity.this.startActivity(intent);
                            } else {
                                Uri uri = Uri.fromFile(new File(destinationPath));
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                install.setDataAndType(uri, "application/vnd.android.package-archive");
                                startActivity(install);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals("Video")) {
                openFileWithType(destinationPath, "video/*");
            } else if (type.equals("Text")) {
                if (fileName.endsWith(".pdf")) {
                    openFileWithType(destinationPath, "application/pdf");
                } else {
                    openFileWithType(destinationPath, "text/plain");
                }
            } else if (type.equals("Image")) {
                openFileWithType(destinationPath, "image/*");
            } else if (type.equals("Archive")) {
                openFileWithType(destinationPath, "application/zip");
            }
        } else if (name != null && name.endsWith(".apk")) {
            Toast.makeText(this, "To install APK files you need to go to your files manager", Toast.LENGTH_LONG).show();
        } else {
            if (!prefs.getBoolean("showHelper", false)) {
                View dialogLayout = View.inflate(this, R.layout.help_layout, null);
                Button acceptButton = dialogLayout.findViewById(R.id.button_ok);
                Button rejectButton = dialogLayout.findViewById(R.id.button_cancel);
                CheckBox disableDialog = dialogLayout.findViewById(R.id.choices);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogLayout);
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.popupAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                disableDialog.setOnCheckedChangeListener(new HelperCheckListener(this));
                acceptButton.setOnClickListener(new ConfirmClickListener(this, dialog, download));
                rejectButton.setOnClickListener(new DialogDismissListener(dialog));
                dialog.show();
            } else {
                Toast.makeText(this, getString(R.string.no_app_to_open_the_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Q and later filePath is already a content URI string. Before Q it is a file path that
     * must exist, wrapped by FileProvider on N and later. Both paths grant read permission to the
     * receiving app. A failure to start shows the no-app toast, while a missing pre-Q file does
     * nothing.
     */
    public final void openFileWithType(String filePath, String mime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(filePath), mime);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(DownloadActivity.this, getString(R.string.no_app_to_open_the_file), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            try {
                File fileToOpen = new File(filePath);
                if (fileToOpen.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType(mime);
                    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.renlario.adblocker.web.browser.pro.provider", fileToOpen) : Uri.fromFile(fileToOpen), mime);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DownloadActivity.this, getString(R.string.no_app_to_open_the_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * item is an index into downloadItems. A fresh manager from DownloadManager.Holder.get() and
     * the row at that index go to DownloadToggleCallback through observe on the row's task id.
     */
    public void resumeDownload(int item) {
        DownloadManager downloadManager = DownloadManager.Holder.get();
        DownloadViewHolder current = downloadItems.get(item);
        downloadManager.observe(current.taskId, new DownloadToggleCallback(downloadManager, current));
    }

    /**
     * Caps an image at smallIconSize (30 dp) on both sides when its current height is larger.
     * Before layout getHeight() returns 0, so an unmeasured view is left unchanged.
     */
    public final void limitImageSize(ImageView img) {
        if (img.getHeight() > this.smallIconSize) {
            img.getLayoutParams().width = this.smallIconSize;
            img.getLayoutParams().height = this.smallIconSize;
        }
    }

    /**
     * position indexes downloadItems, and every menu action reads the row at that
     * index again when it runs.
     */
    public void showItemMenu(int position, View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.down_pop_up2, popupMenu.getMenu());
        // The first menu item is handed to MenuTitleCallback together with the row's task id, so
        // the callback can set its title while observing.
        MenuItem menuItem = popupMenu.getMenu().getItem(0);
        if (downloadManager.isReleased())
            downloadManager = DownloadManager.Holder.get();
        downloadManager.observe(downloadItems.get(position).taskId, new MenuTitleCallback(this, menuItem));
        popupMenu.setOnMenuItemClickListener(new ItemMenuListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The manager is checked again at click time, since it may have been released
                // while the menu was open.
                if (downloadManager.isReleased())
                    downloadManager = DownloadManager.Holder.get();
                switch (item.getItemId()) {
                    case R.id.pauseResume:
                        DownloadActivity.this.resumeDownload(position);
                        break;
                    case R.id.pauseAll:
                        downloadManager.pauseAll();
                        break;
                    case R.id.resumeAll:
                        downloadManager.resumeAll();
                        break;
                    case R.id.copy_url:
                        ClipboardManager clipboard = (ClipboardManager) DownloadActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        Objects.requireNonNull(clipboard).setPrimaryClip(ClipData.newPlainText("", DownloadActivity.this.downloadItems.get(position).title));
                        Toast.makeText(DownloadActivity.this.getApplicationContext(), "Link copied to clipboard", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.deleteTask:
                        // Passes this listener, not the activity, together with the position to
                        // DeleteDownloadCallback; the listener's outer field reaches the activity.
                        DownloadActivity.this.downloadManager.observe(DownloadActivity.this.downloadItems.get(position).taskId, new DeleteDownloadCallback(this, position));
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }


    /**
     * Shows a dialog prefilled with the current name. An empty name gives a toast and names under
     * 3 characters are refused; otherwise the dialog closes and the rename runs.
     */
    public void renameDownload(DownloadItem download) {
        View dialogLayout = View.inflate(this, R.layout.exclude_site_dialog, null);
        Button accept = dialogLayout.findViewById(R.id.button_ok);
        Button cancel = dialogLayout.findViewById(R.id.button_cancel);
        EditText input = dialogLayout.findViewById(R.id.editUrl);
        input.setText(download.fileName);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogLayout);
        accept.setOnClickListener(new RenameDialogListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text != null) {
                    if (!text.equals("")) {
                        if (text.length() < 3) {
                            Toast.makeText(DownloadActivity.this, "Name is too shot", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppLog.log("Uri before name changes = " + download.uri);
                        dialog.dismiss();
                        // On Q and later, FileRenameTask runs on its own single-thread executor
                        // with a main-thread Handler while the spinner shows. It receives this
                        // listener, the new name, the item, the handler and the executor.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            progressBar.setVisibility(View.VISIBLE);
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            executor.execute(new FileRenameTask(this, text, download, handler, executor));
                        } else {
                            String path = download.uri;
                            if (path != null) {
                                File file = new File(path);
                                if (file.exists()) {
                                    // Before Q the file always moves into the public Downloads
                                    // directory under the new name, whatever folder it was in. An
                                    // existing file with that name aborts with a toast after the
                                    // dialog has already closed.
                                    File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                    if (new File(downloadsDir, text).exists()) {
                                        Toast.makeText(DownloadActivity.this, DownloadActivity.this.getString(R.string.already_exists), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (file.renameTo(new File(downloadsDir, text))) {
                                        File renamedFile = new File(downloadsDir, text);
                                        // The new name is saved under the original path with
                                        // slashes removed, so a later scan that finds the original
                                        // path missing can still locate the renamed file.
                                        String key = download.folder.replace("/", "");
                                        DownloadActivity.this.fileSizePrefs.edit().putString(key, text).apply();
                                        AppLog.log("%s Second", file.getName());
                                        if (renamedFile.exists()) {
                                            downloadTasks.remove(download);
                                            // The old item is replaced rather than edited. The new
                                            // one keeps the original folder, position and URL,
                                            // points uri at the new absolute path, and has -1 in
                                            // the document-id slot.
                                            downloadTasks.add(new DownloadItem(renamedFile.getName(), BrowserUtils.formatSize(renamedFile.length()), renamedFile.lastModified(), -1, download.position, download.folder, renamedFile.getAbsolutePath(), download.url));
                                            MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{renamedFile.toString()}, null, MediaScanListener.INSTANCE);
                                            sortTasks();
                                            taskAdapter.notifyDataSetChanged();
                                            Toast.makeText(DownloadActivity.this, DownloadActivity.this.getString(R.string.renamed_successfully), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(DownloadActivity.this, DownloadActivity.this.getString(R.string.failed_to_rename), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        // Returning here means the empty-name toast below is reached only when the
                        // text is empty.
                        return;
                    }
                }
                Toast.makeText(DownloadActivity.this, "Name cannot be empty", Toast.LENGTH_SHORT).show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Orders finished items by the "sort" preference. The default "mime_type desc" compares the
     * lastModified values as strings, second before first, so the larger string comes first, for
     * example 1700000005000 before 1700000001000. Any other value sorts fileName A to Z, ignoring
     * case.
     */
    public final void sortTasks() {
        Collections.sort(downloadTasks, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                DownloadItem firstItem = (DownloadItem) first;
                DownloadItem secondItem = (DownloadItem) second;
                if (DownloadActivity.this.prefs.getString("sort", "mime_type desc").equals("mime_type desc")) {
                    return String.valueOf(secondItem.lastModified).compareToIgnoreCase(String.valueOf(firstItem.lastModified));
                } else {
                    return firstItem.fileName.compareToIgnoreCase(secondItem.fileName);
                }
            }
        });
    }

    /**
     * Same preference and shape as sortTasks, applied to in-progress rows. The default compares
     * size (filled from the mime_type column) as strings in reverse; any other value compares path
     * (filled from file_name) ignoring case.
     */
    public final void sortDownloads() {
        Collections.sort(downloadItems, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                DownloadViewHolder firstItem = (DownloadViewHolder) first;
                DownloadViewHolder secondItem = (DownloadViewHolder) second;
                if (DownloadActivity.this.prefs.getString("sort", "mime_type desc").equals("mime_type desc")) {
                    return String.valueOf(secondItem.size).compareToIgnoreCase(String.valueOf(firstItem.size));
                } else {

                    return firstItem.path.compareToIgnoreCase(secondItem.path);
                }
            }
        });
    }

    /**
     * If the options fragment is added, back only hides its container and removes the fragment in
     * a transaction added to the back stack. Otherwise nextActivity is set to MainBrowser before
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (optionsFragment.isAdded()) {
            fragmentContainer.setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(optionsFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            nextActivity = MainBrowser.class;
            this.finish();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pauseButton = findViewById(R.id.pause);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        ffwdButton = findViewById(R.id.ffwd);
        rewButton = findViewById(R.id.rew);
        collapseButton = findViewById(R.id.collapse);
        controllerLayout = findViewById(R.id.controller_second_parent);
        leftContainer = findViewById(R.id.leftContainer);
        rightContainer = findViewById(R.id.rightContainer);
        // An empty click listener makes the controller clickable, so taps on it are consumed and
        // do not reach the views beneath. The controller starts hidden and is dragged through
        // onTouch.
        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        controllerLayout.setVisibility(View.GONE);
        controllerLayout.setOnTouchListener(DownloadActivity.this);

        this.scrollView = findViewById(R.id.dView_parent);
        this.progressBar = findViewById(R.id.loader);
        // Fetched early because menus, the listener registration and the load chain use it.
        this.downloadManager = DownloadManager.Holder.get();
        this.emptyInfoText = findViewById(R.id.empty_info);
        this.fragmentContainer = findViewById(R.id.fragment);
        optionsFragment = new OptionsFragment();

        // Only assigned when still null, so an instance set earlier is kept.
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.iconSize = (int) BrowserUtils.dpToPx(this.getApplicationContext(), 60);
        this.smallIconSize = (int) BrowserUtils.dpToPx(this.getApplicationContext(), 30);
        this.emptyImage = findViewById(R.id.image_no_downloads);
        ImageView moreOptions = findViewById(R.id.more_options);
        ImageView sort = findViewById(R.id.sort);
        final LinearLayout scrollViewParent = findViewById(R.id.adView_content);
        this.mimeResolver = new FileTypeClassifier();
        this.fileSizePrefs = this.getSharedPreferences("fileSize", Context.MODE_PRIVATE);
        sort.setOnClickListener(new SortClickListener(this));
        moreOptions.setOnClickListener(new MoreOptionsClickListener(this));
        // The four side buttons share a width of one fifth of the screen minus 30 dp; a 1080 px
        // screen at density 3 gives 216 − 90 = 126 px. The pause button is fixed at 45 dp, and the
        // controller is 15 px taller than the fast-forward button's layout height.
        int buttonsWidth = (MainBrowser.screenWidth / 5) - (int) BrowserUtils.dpToPx(getApplicationContext(), 30);
        ffwdButton.getLayoutParams().width = buttonsWidth;
        rewButton.getLayoutParams().width = buttonsWidth;
        nextButton.getLayoutParams().width = buttonsWidth;
        prevButton.getLayoutParams().width = buttonsWidth;
        pauseButton.getLayoutParams().width = (int) BrowserUtils.dpToPx(getApplicationContext(), 45);
        controllerLayout.getLayoutParams().height = ffwdButton.getLayoutParams().height + 15;
        final EventBus bus = EventBus.getDefault();
        pauseButton.setOnClickListener(new MusicPlayClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this, bus));
        nextButton.setOnClickListener(new NextClickListener(this, bus));
        rewButton.setOnClickListener(new RewindClickListener(this));
        ffwdButton.setOnClickListener(new FastForwardClickListener(this));
        collapseButton.setOnClickListener(new ToggleVisibilityClickListener(this));
        // LoadUrisTask receives the activity and a main-thread Handler on a single-thread
        // executor. shutdown() lets that queued task finish but accepts no new ones.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new LoadUrisTask(this, handler));
        executor.shutdown();
    }

    /**
     * Detaches the listener from a live manager before nulling it, so the manager stops calling
     * into this activity, then leaves the EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!downloadManager.isReleased())
            this.downloadManager.removeListener(this.downloadListener);
        if (downloadListener != null)
            this.downloadListener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The position indexes downloadItems, matching resumeDownload's contract.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resumeDownload(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showItemMenu(position, view);
        return true;
    }

    /**
     * Both subscriber methods take MessageEvent, so EventBus delivers every posted MessageEvent to
     * both on the main thread. Here "fetchPref" replaces the manager with the current
     * DownloadManager.Holder.get() and adds the listener to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.args[0] instanceof String) {
            String text = (String) messageEvent.args[0];
            if (text.equals("show_meter")) {
                prefs.getBoolean(text, true);
            } else if (text.equals("fetchPref")) {
                downloadManager = null;
                downloadManager = DownloadManager.Holder.get();
                this.downloadManager.addListener(this.downloadListener);
                AppLog.log("fetchPref");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            nextActivity = MainBrowser.class;
            this.finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume reads this flag to count a return to the screen.
        pausedInBackground = true;
    }

    /**
     * Events that carry more than one argument and have a Boolean first argument are ignored. A
     * String first argument of "play" or "pause" sets the matching pause-button icon, and "stop"
     * hides the controller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerMessageEvent(MessageEvent messageEvent) {
        EventBus.getDefault();
        if (messageEvent.args.length > 1 && messageEvent.args[0] instanceof Boolean) {
            return;
        }
        if (messageEvent.args[0] instanceof String) {
            String text = (String) messageEvent.args[0];
            if (text.equals("play")) {
                pauseButton.setImageResource(R.drawable.ic_baseline_pause_24);
            } else if (text.equals("pause")) {
                pauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            } else if (text.equals("stop")) {
                controllerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each return after onPause raises adCounter until it reaches 2; after that, canShowAd is set.
     * For example, three returns give 1, then 2, then canShowAd = true. The controller shows while
     * MusicPlayerService.running, with an icon that follows MusicPlayerService.playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pausedInBackground) {
            pausedInBackground = false;
            if (adCounter < 2) {
                adCounter++;
            } else {
                canShowAd = true;
            }
        }
        if (MusicPlayerService.running) {
            controllerLayout.setVisibility(View.VISIBLE);
            if (MusicPlayerService.playing) {
                pauseButton.setImageResource(R.drawable.ic_baseline_pause_24);
            } else {
                pauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            }
        }
    }

    @Override
    public void onStart() {
        // isRegistered is checked first because EventBus rejects a second registration of the same
        // subscriber, and onStart runs again after every stop.
        super.onStart();
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Drags the view it is attached to. Example: a view at x 100 touched at raw x 150 stores −50;
     * moving the finger to raw x 300 places the view at 250. Down and move are consumed, and other
     * actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = v.getX() - event.getRawX();
                touchOffsetY = v.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                v.animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY).setDuration(0).start();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Input for ScanDownloadsTask on Q and later: the document URI, a name passed into the last
     * DownloadItem argument (the slot other constructions fill with the download URL), and the
     * task id.
     */
    public static class DownloadUri {
        public Uri uri;
        public String name;
        public int downloadId;

        public DownloadUri(Uri uri, String name, int downloadId) {
            this.uri = uri;
            this.name = name;
            this.downloadId = downloadId;
        }
    }

    /**
     * Input for ScanDownloadsTask before Q: the task id, the original file path, and the download
     * URL.
     */
    public static class DownloadFile {
        public int downloadId;
        public String path;
        public String url;

        public DownloadFile(int downloadId, String path, String url) {
            this.downloadId = downloadId;
            this.path = path;
            this.url = url;
        }
    }

    /**
     * First step of the load chain. In-progress rows are read in the background; then, on the main
     * thread, they are sorted and bound, the listener is registered and ScanDownloadsTask starts.
     * The listener is added only once the rows it updates exist.
     */
    public static class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadViewHolder>> {

        public final WeakReference<DownloadActivity> activityRef;

        public LoadDownloadsTask(DownloadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<DownloadViewHolder> doInBackground(Void... voids) {
            DownloadActivity activity = activityRef.get();
            Context context = activity.getApplicationContext();
            SQLiteOpenHelper savedTabsDbHelper = new SavedTabsDbHelper(context);
            SQLiteDatabase database = savedTabsDbHelper.getWritableDatabase();
            activity.prefs.getString("sort", "mime_type desc");
            List<DownloadViewHolder> newListOfDownloads = new ArrayList<>();
            // Same column mapping as onRemoved: d_URL to title, id to taskId, file_name to path,
            // mime_type read as a long into size.
            Cursor cursor = database.query("downloading", new String[]{"d_URL", "id", "file_name", "mime_type"}, null, null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DownloadViewHolder download = new DownloadViewHolder();
                download.title = cursor.getString(0);
                download.taskId = cursor.getInt(1);
                download.path = cursor.getString(2);
                download.size = cursor.getLong(3);
                newListOfDownloads.add(download);
                cursor.moveToNext();
            }
            cursor.close();
            activity.downloadItems = newListOfDownloads;
            savedTabsDbHelper.close();
            return activity.downloadItems;
        }

        @Override
        public void onPostExecute(List<DownloadViewHolder> result) {
            DownloadActivity activity = activityRef.get();
            activity.sortDownloads();
            activity.downloadList.setAdapter(activity.listAdapter);
            setListViewHeightBasedOnChildren(activity.downloadList);
            // Skipped when onDestroy has already nulled the listener or the manager is released.
            if (activity.downloadListener != null && !activity.downloadManager.isReleased()) {
                activity.downloadManager.addListener(activity.downloadListener);
            }
            new ScanDownloadsTask(activity).execute();
        }
    }

    /**
     * Second step of the load chain. It builds finished items from uriEntries (Q and later) or
     * fileEntries (older) and appends them to downloadTasks without clearing it, then shows them.
     */
    public static class ScanDownloadsTask extends AsyncTask<Void, Void, List<DownloadItem>> {

        public WeakReference<DownloadActivity> activityRef;

        public ScanDownloadsTask(DownloadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activityRef.get().progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<DownloadItem> doInBackground(Void... voids) {
            DownloadActivity activity = activityRef.get();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < activity.uriEntries.size(); i++) {
                    try {
                        // Each URI is queried on its own. A failing one is logged and skipped so
                        // the rest still load, and a URI with no row adds nothing.
                        Cursor cursor = activity.getContentResolver().query(activity.uriEntries.get(i).uri, DOCUMENT_PROJECTION, null, null, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                        if (cursor != null && cursor.moveToFirst()) {
                            activity.downloadTasks.add(new DownloadItem(cursor.getString(2), BrowserUtils.formatSize(cursor.getLong(3)), cursor.getLong(1), (int) cursor.getLong(0), activity.uriEntries.get(i).downloadId, "", activity.uriEntries.get(i).uri.toString(), activity.uriEntries.get(i).name));
                            cursor.close();
                        }
                    } catch (Exception e) {
                        AppLog.log("File not found in this uri " + activity.uriEntries.get(i).toString());
                    }
                }
            } else {
                // Entries are read only when the public Downloads directory exists; otherwise
                // nothing is added before Q.
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (folder.exists() && folder.isDirectory()) {
                    for (int i = 0; i < activity.fileEntries.size(); i++) {
                        String path = activity.fileEntries.get(i).path;
                        if (path != null) {
                            File actualFile = new File(path);
                            if (actualFile.exists()) {
                                activity.downloadTasks.add(new DownloadItem(actualFile.getName(), BrowserUtils.formatSize(actualFile.length()), actualFile.lastModified(), -1, activity.fileEntries.get(i).downloadId, path, path, activity.fileEntries.get(i).url));
                                actualFile.getAbsolutePath();
                            } else {
                                // The file may have been renamed; its new name is stored under the old path
                                String key = activity.fileEntries.get(i).path.replace("/", "");
                                if (activity.fileSizePrefs.contains(key)) {
                                    // Example: the original path
                                    // /storage/emulated/0/Download/a.mp3 is missing, and the key
                                    // storageemulated0Downloada.mp3 holds b.mp3. Download/b.mp3 is
                                    // then listed, with the original path kept as its folder.
                                    File newFile = new File(folder, activity.fileSizePrefs.getString(key, ""));
                                    if (newFile.exists()) {
                                        activity.downloadTasks.add(new DownloadItem(newFile.getName(), BrowserUtils.formatSize(newFile.length()), newFile.lastModified(), -1, activity.fileEntries.get(i).downloadId, path, newFile.getAbsolutePath(), activity.fileEntries.get(i).url));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returns downloadTasks itself, not a copy, and onPostExecute hands that list to the
            // adapter.
            return activity.downloadTasks;
        }

        @Override
        public void onPostExecute(List<DownloadItem> result) {
            DownloadActivity activity = activityRef.get();
            activity.progressBar.setVisibility(View.GONE);
            // The list is sorted in place before binding, so the adapter's items refer to the same
            // sorted list.
            activity.sortTasks();
            activity.recyclerView.setAdapter(activity.taskAdapter);
            activity.taskAdapter.items = result;
            activity.taskAdapter.notifyDataSetChanged();
            refreshEmptyState(activity);
            AppLog.log("Finished");
        }
    }

    /** The row menu of an in-progress download; outer is this activity. */
    public abstract class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Inside an anonymous subclass, this is the listener, which is what DeleteDownloadCallback
         * receives; outer reaches the enclosing activity from that object.
         */
        public final DownloadActivity outer = DownloadActivity.this;
    }

    /** The accept button of the rename dialog; outer is this activity. */
    public abstract class RenameDialogListener implements View.OnClickListener {
        /**
         * FileRenameTask receives the anonymous subclass as this; outer reaches the enclosing
         * activity from it.
         */
        public final DownloadActivity outer = DownloadActivity.this;
    }

    /**
     * Single event type for both EventBus subscribers. They read args[0], and onPlayerMessageEvent
     * also checks the array length.
     */
    public static class MessageEvent {
        // The first element names the event
        public final Object[] args;

        /**
         * Keeps the caller's array as given, so later changes to that array show through args.
         */
        public MessageEvent(Object[] arguments) {
            args = arguments;
        }
    }

}
