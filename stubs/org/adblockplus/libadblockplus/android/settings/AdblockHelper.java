/*
 * Stand-in for libadblockplus-android's AdblockHelper (see AdblockEngine). init() keeps the
 * settings storage; the engine is created right after on the main thread from the two preloaded
 * filter lists (raw resources, copied into the engine's folder on first use), with the stored
 * settings applied, and the created listeners are told.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

public class AdblockHelper {

    /** Site-key checks of the real library; here only the flag is kept. */
    public static class SiteKeysConfiguration {
        public boolean forceChecks;

        public void setForceChecks(boolean forceChecks) {
            this.forceChecks = forceChecks;
        }
    }

    private static AdblockHelper instance;

    private Context context;
    private String basePath;
    private AdblockSettingsStorage storage;
    private final List<Integer> preloaded = new ArrayList<>();
    private final List<AdblockEngineProvider.EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<AdblockEngineProvider.EngineDisposedListener> disposedListeners = new ArrayList<>();
    private final SiteKeysConfiguration siteKeysConfiguration = new SiteKeysConfiguration();
    private final ReentrantReadWriteLock engineLock = new ReentrantReadWriteLock();
    private volatile AdblockEngine engine;

    private final AdblockEngineProvider provider = new AdblockEngineProvider() {
        @Override
        public AdblockEngine getEngine() {
            return engine;
        }

        @Override
        public ReentrantReadWriteLock.ReadLock getReadEngineLock() {
            return engineLock.readLock();
        }
    };

    public static synchronized AdblockHelper get() {
        if (instance == null) {
            instance = new AdblockHelper();
        }
        return instance;
    }

    public boolean isInit() {
        return storage != null;
    }

    public AdblockHelper init(Context context, String basePath, String preferenceName) {
        this.context = context.getApplicationContext();
        this.basePath = basePath;
        this.storage = new AdblockSettingsStorage(this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE));
        new Handler(Looper.getMainLooper()).post(this::createEngine);
        return this;
    }

    /** The filter lists the engine starts with, as raw resource ids. */
    public AdblockHelper preloadSubscriptions(Integer easylist, Integer exceptionRules) {
        preloaded.add(easylist);
        preloaded.add(exceptionRules);
        return this;
    }

    public SiteKeysConfiguration getSiteKeysConfiguration() {
        return siteKeysConfiguration;
    }

    public void addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener) {
        createdListeners.add(listener);
    }

    public void addEngineDisposedListener(AdblockEngineProvider.EngineDisposedListener listener) {
        disposedListeners.add(listener);
    }

    public AdblockEngineProvider getProvider() {
        return provider;
    }

    public AdblockSettingsStorage getStorage() {
        return storage;
    }

    private void createEngine() {
        AdblockEngine created = new AdblockEngine();
        // Only the preloaded raw-resource lists ever reach the engine in this stub; the real
        // library also downloads its filter subscriptions over the network and keeps them updated.
        for (Integer id : preloaded) {
            created.addFilters(readList(id));
        }
        AdblockSettings settings = storage.load();
        if (settings == null) {
            settings = AdblockSettingsStorage.getDefaultSettings(context);
        }
        apply(created, settings);
        engineLock.writeLock().lock();
        engine = created;
        engineLock.writeLock().unlock();
        for (AdblockEngineProvider.EngineCreatedListener listener : createdListeners) {
            listener.onAdblockEngineCreated(created);
        }
    }

    /** Gives the engine the enabled flag and allowlist of the saved settings. */
    void applySettings(AdblockSettings settings) {
        AdblockEngine current = engine;
        if (current != null) {
            apply(current, settings);
        }
    }

    private static void apply(AdblockEngine engine, AdblockSettings settings) {
        engine.setEnabled(settings.isAdblockEnabled());
        engine.setAllowlistedDomains(settings.getAllowlistedDomains());
    }

    /** The lines of a preloaded list, kept in the engine's folder once copied from resources. */
    private List<String> readList(int resourceId) {
        List<String> lines = new ArrayList<>();
        File file = new File(basePath, context.getResources().getResourceEntryName(resourceId) + ".txt");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream in = context.getResources().openRawResource(resourceId);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            android.util.Log.w("AdblockHelper", "Cannot read filter list " + file, e);
        }
        return lines;
    }
}
