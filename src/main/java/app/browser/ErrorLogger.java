package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it only logs "Error".
 */
public final class ErrorLogger implements app.download.core.Func {

    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public final void call(Object result) {
        Timber.d("Error");
    }
}
