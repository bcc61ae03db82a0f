package app.browser;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Runs on the executor. It finds a granted document tree, reuses or creates the target file in it,
 * then posts the download to the handler.
 */
public final class DocumentTreeTask implements Runnable {
    public final MainBrowser browser;
    public final String fileName;
    public final ExecutorService executor;
    public final String url;
    public final Handler handler;

    @Override
    public final void run() {
        // Get persisted uri permissions
        Uri treeUri = null;
        // When several permissions are persisted, the last one listed wins.
        for (UriPermission permission : this.browser.getApplicationContext().getContentResolver().getPersistedUriPermissions()) {
            Timber.d("%s found", permission.getUri().toString());
            treeUri = permission.getUri();
        }

        // Check if a document tree has been granted
        if (treeUri != null) {
            // Open the granted document tree
            androidx.documentfile.provider.DocumentFile root = androidx.documentfile.provider.DocumentFile.fromTreeUri(this.browser, treeUri);
            // Check if file exist in same location
            androidx.documentfile.provider.DocumentFile document = root.findFile(this.fileName);
            Uri documentUri;
            // An existing entry is reused only when it also exists; otherwise a new file is
            // created.
            if (document != null && document.exists()) {
                documentUri = document.getUri();
                Timber.d("All ready exist");
            } else {
                // Try to create file of specific mime type
                String[] mimeTuple = this.browser.fileTypeClassifier.classifyFile(this.fileName);
                androidx.documentfile.provider.DocumentFile file;
                if (mimeTuple != null) {
                    // The type is built as category/extension in lower case, e.g. {"MP3","Audio"}
                    // gives "audio/mp3". The browser's classifier must already exist here.
                    file = root.createFile(mimeTuple[1].toLowerCase() + "/" + mimeTuple[0].toLowerCase(), this.fileName);
                } else {
                    file = root.createFile("*/*", this.fileName);
                }
                if (file == null) {
                    this.browser.runOnUiThread(new FileErrorToast(this.browser));
                    // If the file cannot be created, no download is posted and the executor is
                    // shut down.
                    this.executor.shutdown();
                    return;
                }
                documentUri = file.getUri();
                Timber.d("created");
            }
            // Create post runnable task
            Runnable task = new DownloadTask(browser, url, documentUri, fileName);
            // Run task in ui thread
            handler.post(task);
        } else {
            // The request code tags the tree picker result. The url and file name stay on the
            // browser while the user picks a tree.
            this.browser.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), MainBrowser.REQUEST_FOLDER);
            this.browser.pendingDownloadUrl = this.url;
            this.browser.pendingFileName = this.fileName;
            // Display toast in ui thread
            this.browser.runOnUiThread(new PermissionToast(this.browser));
            // The executor is shut down on both early exits; on success it stays running.
            this.executor.shutdown();
        }

    }

    public DocumentTreeTask(MainBrowser browser, String fileName, ExecutorService executor,
                            String url, Handler handler) {
        this.browser = browser;
        this.fileName = fileName;
        this.executor = executor;
        this.url = url;
        this.handler = handler;
    }
}
