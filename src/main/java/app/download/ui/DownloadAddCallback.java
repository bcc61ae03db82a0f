package app.download.ui;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class DownloadAddCallback implements a.a.b.m_2 {
    public final DownloadActivity activity;

    @Override
    public final void a(Object result) {
        // Casting null does not throw; a null result adds nothing to uriEntries.
        a.a.a.c item = (a.a.a.c) result;
        if (item != null)
            activity.uriEntries.add(new DownloadActivity.DownloadUri(item.s(), item.h(), item.getId()));
    }

    public DownloadAddCallback(DownloadActivity activity) {
        this.activity = activity;
    }

}
