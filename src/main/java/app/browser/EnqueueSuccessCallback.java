package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it casts its argument and only writes a log line.
 */
public final class EnqueueSuccessCallback implements app.download.core.Func {
    public static final EnqueueSuccessCallback instance = new EnqueueSuccessCallback();

    @Override
    public final void call(Object t) {
        app.download.core.DownloadRequest downloadRequest = (app.download.core.DownloadRequest) t;
        Timber.d("Enqueue Success");
    }
}
