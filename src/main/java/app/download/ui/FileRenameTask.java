/*
 * Renames a downloaded document inside the tree the activity selected, then passes a toast message
 * back through the handler. The rename happens only when the tree has no file already named
 * fileName. After a successful rename, the old entry in downloadTasks is replaced by one read from
 * the renamed document's metadata, and the list is re-sorted. RenameResultTask is posted on the
 * handler in every outcome, carrying the error flag, the message and the executor.
 */
package app.download.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.support.BrowserUtils;
import app.download.model.DownloadItem;

import java.util.concurrent.ExecutorService;

public final class FileRenameTask implements Runnable {

    public final DownloadActivity.RenameDialogListener owner;
    public final String fileName;
    public final DownloadItem item;
    public final Handler handler;
    public final ExecutorService executor;

    @Override
    public final void run() {
        boolean error = false;
        String toastText = "";
        // newUri starts as the old uri, so it holds a value even when no rename happens.
        Uri newUri = Uri.parse(item.uri);
        try {
            // findFile looks for a child named fileName in the selected tree; a match sets error
            // and skips the rename.
            if (androidx.documentfile.provider.DocumentFile.fromTreeUri(owner.outer.getApplicationContext(), owner.outer.selectedUri).findFile(fileName) == null) {
                // renameDocument returns the renamed document's uri, which can differ from the old
                // one, so the query below uses newUri.
                newUri = DocumentsContract.renameDocument(owner.outer.getContentResolver(), Uri.parse(item.uri), fileName);
                timber.log.Timber.d("Uri after name changes = " + newUri.toString());
                toastText = "File renamed successfully";
            } else {
                toastText = "File with the same name already exist";
                error = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d("Error renaming file");
            toastText = "Error renaming the file";
            error = true;
        }
        if (!error) {
            // Replace the list entry with one built from the renamed document's metadata
            try {
                Cursor cursor = owner.outer.getContentResolver().query(newUri, DownloadActivity.DOCUMENT_PROJECTION, null, null, null);
                // A null or empty cursor leaves downloadTasks unchanged.
                if (cursor != null && cursor.moveToFirst()) {

                    // DownloadItem does not override equals, so this removes the exact entry
                    // object that was passed in.
                    owner.outer.downloadTasks.remove(item);
                    // Cursor columns follow DOCUMENT_PROJECTION: 2 is the name, 3 the formatted
                    // size, 1 the last-modified time, 0 the id. Position carries over, uri is the
                    // renamed document's, and folder becomes empty.
                    owner.outer.downloadTasks.add(new DownloadItem(cursor.getString(2),
                            BrowserUtils.formatSize(cursor.getLong(3)),
                            cursor.getLong(1),
                            (int)cursor.getLong(0),
                            item.position,

                            "",

                            newUri.toString(),
                            item.url));

                    timber.log.Timber.d(item.uri + " name = " + cursor.getString(2));
                    // The new entry was appended at the end, so sortTasks puts it back in order.
                    owner.outer.sortTasks();

                    cursor.close();
                }
            } catch (Exception e) {
                timber.log.Timber.d("File not found");
            }
        }
        // Posting to the handler runs the result step on the handler's thread.
        handler.post(new RenameResultTask(owner, error, toastText, executor));
    }

    public FileRenameTask(DownloadActivity.RenameDialogListener owner, String fileName, DownloadItem item, Handler handler, ExecutorService executor) {
        this.owner = owner;
        this.fileName = fileName;
        this.item = item;
        this.handler = handler;
        this.executor = executor;
    }


}
