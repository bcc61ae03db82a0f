/*
 * Runnable that makes sure a file with the given name exists in the public Downloads directory,
 * then posts a DownloadStarter for that file and URL to the given handler.
 */
package app.browser;

import android.os.Environment;
import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;
import java.io.IOException;

public final class DownloadFileCreator implements Runnable
{
	public final Handler handler;
	public final String fileName;
	public final String url;
	public final MainBrowser browser;

	public DownloadFileCreator(MainBrowser browser, String fileName, Handler handler, String url)
	{
		this.browser = browser;
		this.fileName = fileName;
		this.handler = handler;
		this.url = url;
	}

	@Override
	public final void run()
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(dir, fileName);
		if (!file.exists()) 
		{
			try 
			{
				// If creation fails, the error is only printed, and the download is still posted
				// with the same file path.
				file.createNewFile();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		handler.post(new DownloadStarter(browser, url, file, fileName));
	}
}
