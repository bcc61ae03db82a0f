/*
 * When handed a download task, adds its file uri, source url and id as a new entry in the
 * activity's uriEntries list; a null result adds nothing.
 */
package app.download.ui;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class DownloadAddCallback implements app.download.core.Func2 {
    public final DownloadActivity activity;

    @Override
    public final void call(Object result) {
        app.download.core.DownloadTask item = (app.download.core.DownloadTask) result;
        if (item != null)
            activity.uriEntries.add(new DownloadActivity.DownloadUri(item.getFileUri(), item.getUrl(), item.getId()));
    }

    public DownloadAddCallback(DownloadActivity activity) {
        this.activity = activity;
    }

}
