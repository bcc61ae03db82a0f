/*
 * Runnable, posted by DownloadFileCreator, that queues a download of url into file with the app's
 * download manager. It then records the download in the backup database, refreshes the browser's
 * last download id and shows a toast. The database row is keyed by the request id read after
 * enqueue, and any earlier row with that id is removed first, so the id appears once.
 */
package app.browser;

import android.content.ContentValues;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;

import app.browser.database.BackupDatabase;

public final class DownloadStarter implements Runnable
{
	public final MainBrowser browser;
	public final String url;
	public final File file;
	public final String fileName;

	public DownloadStarter(MainBrowser browser, String url, File file, String fileName)
	{
		this.browser = browser;
		this.url = url;
		this.file = file;
		this.fileName = fileName;
	}

	@Override
	public final void run()
	{
		browser.downloadManager = app.download.core.DownloadManager.Holder.get();

		app.download.core.DownloadRequest request = new app.download.core.DownloadRequest(url, file.getAbsolutePath());
		// The Cookie header is added only when the cookie manager holds cookies for this URL.
		String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			request.addHeader("Cookie", cookie);
		}

		browser.downloadManager.enqueue(request, EnqueueSuccessCallback.instance, ErrorLogger.instance);
		int downloadId = request.getId();
		BackupDatabase database = new BackupDatabase(browser.getApplicationContext());
		database.open(true);
		if (database.hasDownload(downloadId))
		{
			database.removeDownload(downloadId);
		}
		long currentTime = System.currentTimeMillis();
		// A blank or whitespace-only file name gets no row, but the download stays queued.
		if (!fileName.trim().isEmpty())
		{
			ContentValues values = new ContentValues();
			values.put("d_URL", url);
			values.put("id", downloadId);
			values.put("file_name", fileName);
			values.put("mime_type", currentTime);
			database.database.insert("downloading", null, values);
		}

		browser.prefs.getString("sort", "mime_type desc");

		// The last id is read before the helper is closed, because the database cannot be queried
		// after close.
		browser.lastDownloadId = database.loadLastDownloadId();
		database.helper.close();
		Toast.makeText(browser, browser.getString(R.string.download_task_added), Toast.LENGTH_LONG).show();
	}
}
