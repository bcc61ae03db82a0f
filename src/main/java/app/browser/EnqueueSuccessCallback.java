package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it only writes a log line.
 */
public final class EnqueueSuccessCallback implements app.download.core.Func {
    public static final EnqueueSuccessCallback instance = new EnqueueSuccessCallback();

    @Override
    public final void call(Object result) {
        Timber.d("Enqueue Success");
    }
}
