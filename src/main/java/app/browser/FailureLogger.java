package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it casts its argument and only logs "Error".
 */
public final class FailureLogger implements app.download.core.Func {

    public static final FailureLogger instance = new FailureLogger();

    @Override
    public final void call(Object t) {
        app.download.core.DownloadResult downloadResult = (app.download.core.DownloadResult) t;
        Timber.d("Error");
    }
}
