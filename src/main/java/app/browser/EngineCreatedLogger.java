/*
 * Logs ad-block engine creation and broadcasts a MessageEvent holding "Add provider" on the
 * default EventBus, so subscribers to that event learn that the engine now exists.
 */
package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import app.log.AppLog;

public final class EngineCreatedLogger implements AdblockEngineProvider.EngineCreatedListener {
    /**
     * A single stateless instance serves every registration.
     */
    public static final EngineCreatedLogger instance = new EngineCreatedLogger();

    @Override
    public final void onAdblockEngineCreated(AdblockEngine adblockEngine) {
        AppLog.log("Ad block engine created");
        // Sends a MessageEvent carrying "Add provider" through EventBus.getDefault().post().
        org.greenrobot.eventbus.EventBus.getDefault().post(new MainBrowser.MessageEvent(new Object[]{"Add provider"}));
    }
}
