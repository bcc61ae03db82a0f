package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it casts its argument and only logs "Error".
 */
public final class FailureLogger implements a.a.b.n_2 {

    public static final FailureLogger instance = new FailureLogger();

    @Override
    public final void a(Object t) {
        a.a.a.e downloadResult = (a.a.a.e) t;
        Timber.d("Error");
    }
}
