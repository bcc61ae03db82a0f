package app.browser;

import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import app.log.AppLog;
import app.browser.tabs.BrowserSessionFragment;

/**
 * A shared listener that logs engine creation and announces it.
 */
public final class EngineCreatedLogger implements AdblockEngineProvider.EngineCreatedListener {
    public static final EngineCreatedLogger instance = new EngineCreatedLogger();

    @Override
    public final void onAdblockEngineCreated(AdblockEngine adblockEngine) {
        List<BrowserSessionFragment> list = App.subscriptions;
        AppLog.log("Ad block engine created");
        // Sends a MessageEvent carrying "Add provider" through EventBus.getDefault().post().
        org.greenrobot.eventbus.EventBus.getDefault().post(new MainBrowser.MessageEvent(new Object[]{"Add provider"}));
    }
}
