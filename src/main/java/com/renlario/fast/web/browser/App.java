/*
 * Sets up the process at startup: applies the saved night mode before super.onCreate, resets the
 * two static session lists, and, only when the ad-block helper is not yet initialised, configures
 * its storage folder, preloaded filter lists and engine lifecycle loggers and then starts the
 * download manager from user preferences. Afterwards it empties the ad-blocking files folder on
 * first run and again each time at least five days have passed, storing the time of the last
 * clearing in the "auto_clear" preference.
 */
package com.renlario.fast.web.browser;

import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.download.ExecutorPolicy;
import app.download.NetworkPolicy;
import app.download.exec.ExecutionMode;
import app.browser.EngineCreatedLogger;
import app.browser.EngineDisposedLogger;
import app.browser.download.DownloadNotificationViews;
import app.browser.tabs.BrowserSessionFragment;
import app.log.AppLog;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.renlario.adblocker.web.browser.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

public class App extends Application {

    /**
     * Static, so they last as long as the process; when onCreate finds them already set they are
     * cleared rather than replaced.
     */
    public static List<BrowserSessionFragment> subscriptions, pendingSubscriptions;
    public final AdblockEngineProvider.EngineCreatedListener engineCreatedListener = EngineCreatedLogger.instance;
    public final AdblockEngineProvider.EngineDisposedListener engineDisposedListener = EngineDisposedLogger.instance;

    @Override
    public void onCreate() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Default "2" follows the system setting; a value other than "0", "1" or "2" leaves the
        // night mode unchanged.
        String theme = sharedPreferences.getString("app_theme", "2");
        switch (theme) {
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        // The night mode is set first so it is in place before any activity is created.
        super.onCreate();
        Log.d("MY APP", "Called");
        if (subscriptions == null)
        {
            subscriptions = new ArrayList<>();
        }
        else
            subscriptions.clear();
        if (pendingSubscriptions == null)
        {
            pendingSubscriptions = new ArrayList<>();
        }
        else
            pendingSubscriptions.clear();
        AppLog.log("App reach Called");
        // The isInit guard keeps the helper and download setup from running again while the helper
        // stays initialised.
        if (!AdblockHelper.get().isInit()) {
            final AdblockHelper adblockHelper = AdblockHelper.get();
            // Engine files live in the "ad blocking files" external folder, the same folder pruned
            // below, and the two raw filter lists are preloaded into it.
            adblockHelper.init(getApplicationContext(), getApplicationContext().getExternalFilesDir("ad blocking files").getPath(), "ADBLOCK")
                    .preloadSubscriptions(R.raw.easylist_minified, R.raw.exceptionrules_minimal);
            adblockHelper.getSiteKeysConfiguration().setForceChecks(true);
            adblockHelper.addEngineCreatedListener(engineCreatedListener);
            adblockHelper.addEngineDisposedListener(engineDisposedListener);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean wifiOnly = preferences.getBoolean("wifi_only", false);
            // wifi_only true selects WIFI_ONLY; otherwise GLOBAL_OFF is used.
            NetworkPolicy policy = wifiOnly ? NetworkPolicy.WIFI_ONLY : NetworkPolicy.GLOBAL_OFF;
            DownloadConfig.Builder builder = new DownloadConfig.Builder(this);
            builder.autoResume = preferences.getBoolean("auto_resume", true);
            builder.autoStart = preferences.getBoolean("auto_start", true);
            // Polls every 250 ms and waits 1000 ms before starting work.
            builder.setPollIntervalMillis(250L);
            builder.setNetworkPolicy(policy);
            builder.setDelayMillis(1000);
            // max_tasks is stored as a string preference and parsed, with 2 as the default.
            builder.setMaxTasks(Integer.parseInt(preferences.getString("max_tasks", "2")));
            builder.setExecutorPolicy(new ExecutorPolicy(ExecutionMode.PARALLEL));
            DownloadConfig config = builder.build();
            DownloadManager.manager.enqueue(config);
            // One notification per download follows the manager's callbacks.
            app.download.core.DownloadManager.Holder.get().addListener(new DownloadNotificationViews.Updater(this));

        }
        // Clear the ad blocking files on first launch and then every 5 days
        File adblockFiles = getApplicationContext().getExternalFilesDir("ad blocking files");
        if (adblockFiles.exists() && adblockFiles.isDirectory())
        {
            AppLog.log("Exists");
            SharedPreferences clearPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing "auto_clear" key marks the first run: the folder's immediate children are
            // deleted and the current time is stored. File.delete does not remove non-empty
            // subfolders, so only files and empty folders go.
            if (!clearPrefs.contains("auto_clear"))
            {
                for (File child: adblockFiles.listFiles())
                {
                    if (child.delete())
                        AppLog.log("Child with name " + child.getName() + " successfully deleted");
                }
                clearPrefs.edit().putLong("auto_clear", System.currentTimeMillis()).apply();
            }
            else
            {
                long startTime = clearPrefs.getLong("auto_clear", 0);
                // A stored value of 0 or less skips clearing altogether.
                if (startTime > 0) {
                    long differenceInMillis = (System.currentTimeMillis() - startTime);
                    // One day is 86,400,000 ms and the division rounds down, so 4.9 days gives 4
                    // and nothing is deleted, while 5 days or more triggers clearing.
                    long days = differenceInMillis / (24 * 60 * 60 * 1000);
                    AppLog.log("The value is " + days);
                    if (days >= 5) {
                        AppLog.log("Condition reaches");
                        for (File child : adblockFiles.listFiles()) {
                            AppLog.log("Child exists");
                            if (child.delete())
                                AppLog.log("Child with name " + child.getName() + " successfully deleted");
                            else
                                AppLog.log("but deleting failed");
                        }
                        // Restamped so the next clearing comes at least five days after this one.
                        clearPrefs.edit().putLong("auto_clear", System.currentTimeMillis()).apply();
                    }
                }
            }
        }
    }


}
