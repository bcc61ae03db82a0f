package app.browser;

import timber.log.Timber;

/**
 * Shared stateless instance; it casts its argument and only writes a log line.
 */
public final class EnqueueSuccessCallback implements a.a.b.n_2 {
    public static final EnqueueSuccessCallback instance = new EnqueueSuccessCallback();

    @Override
    public final void a(Object t) {
        a.a.a.r downloadRequest = (a.a.a.r) t;
        Timber.d("Enqueue Success");
    }
}
