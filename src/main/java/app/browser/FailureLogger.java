package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it only logs "Error".
 */
public final class FailureLogger implements app.download.core.Func {

    public static final FailureLogger instance = new FailureLogger();

    @Override
    public final void call(Object result) {
        Timber.d("Error");
    }
}
