package app.browser;

import com.renlario.fast.web.browser.App;

import java.util.List;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import app.log.AppLog;
import app.browser.tabs.BrowserSessionFragment;

/**
 * A shared listener that only logs that the engine was disposed.
 */
public final class EngineDisposedLogger implements AdblockEngineProvider.EngineDisposedListener {
    public static final EngineDisposedLogger instance = new EngineDisposedLogger();

    @Override
    public final void onAdblockEngineDisposed() {
        List<BrowserSessionFragment> list = App.subscriptions;
        AppLog.log("Ad block engine disposed");
    }
}
