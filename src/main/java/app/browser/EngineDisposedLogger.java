/*
 * Logs when the ad-block engine is disposed; one shared stateless instance acts as the provider's
 * disposal listener.
 */
package app.browser;


import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import app.log.AppLog;

public final class EngineDisposedLogger implements AdblockEngineProvider.EngineDisposedListener {
    public static final EngineDisposedLogger instance = new EngineDisposedLogger();

    @Override
    public final void onAdblockEngineDisposed() {
        AppLog.log("Ad block engine disposed");
    }
}
