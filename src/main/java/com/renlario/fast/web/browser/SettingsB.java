/*
 * Hosts the settings pages in R.id.settingContent, starting from SettingsHome and pushing later
 * pages onto the back stack. The titles map records a title for each pushed page; it is saved as
 * an array in onSaveInstanceState and rebuilt in onCreate, and a TitleUpdater follows back stack
 * changes. The activity also gives the ad-block settings fragments their engine provider and
 * storage, and a read-locked engine through lockEngine and unlockEngine. An engine settings
 * listener is added in onResume and removed in onDestroy. A folder picked through onActivityResult
 * becomes the download location.
 */
package com.renlario.fast.web.browser;

import app.browser.AdblockToggleListener;
import app.browser.BaseThemedActivity;
import app.browser.TitleUpdater;
import app.download.ui.StatusBarUtils;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.fragment.DownloadSettings;
import com.renlario.fast.web.browser.fragment.PlayerSettings;
import com.renlario.fast.web.browser.fragment.SettingsHome;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;
import org.adblockplus.libadblockplus.android.settings.AllowlistedDomainsSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.BaseSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;

public class SettingsB extends BaseThemedActivity implements

        BaseSettingsFragment.Provider,
        GeneralSettingsFragment.Listener,
        AllowlistedDomainsSettingsFragment.Listener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Titles of the settings pages, keyed by back stack depth.
     */
    public Map<Integer, CharSequence> titles;
    /**
     * The "fileSize" preferences; the "uri" key holds the chosen download folder as a string.
     */
    public SharedPreferences fileSizePrefs;
    /**
     * A single listener instance, so the same object added in onResume can be removed in
     * onDestroy.
     */
    public final AdblockEngine.SettingsChangedListener settingsChangedListener = new AdblockToggleListener(this);

    /**
     * Builds the fragment class named by the preference, passes it the preference's arguments with
     * caller as target, pushes it with a fade, and stores the preference title as its title. Always returns true.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        timber.log.Timber.d(pref.getFragment());
        Bundle args = pref.getExtras();
        final FragmentManager fm = getSupportFragmentManager();

        // The fragment class is built by name through the fragment factory, so pref.getFragment()
        // must name a Fragment class the class loader can find.
        final Fragment fragment = fm.getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.settingContent, fragment);
        // Add this transaction to the back stack
        transaction.addToBackStack(null);
        transaction.commit();
        // The key is the back stack count read right after commit(), which schedules the
        // transaction rather than running it; every push in this class reads it the same way.
        titles.put(getSupportFragmentManager().getBackStackEntryCount(), pref.getTitle());
        return true;
    }

    @Override
    public AdblockEngineProvider getAdblockEngineProvider() {
        return AdblockHelper.get().getProvider();
    }

    @Override
    public AdblockSettingsStorage getAdblockSettingsStorage() {
        return AdblockHelper.get().getStorage();
    }

    @Override
    public void onAdblockSettingsChanged(final BaseSettingsFragment fragment) {

    }

    @Override
    public boolean isValidDomain(final AllowlistedDomainsSettingsFragment fragment,
                                 final String domain, final AdblockSettings settings) {
        // Only null or empty domains are rejected, with a toast; any other string is accepted as
        // is.
        if (domain != null && domain.length() != 0) {
            return true;
        } else {
            Toast.makeText(this, "Invalid domain", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public AdblockEngine lockEngine() {
        final AdblockEngineProvider engineProvider = getAdblockEngineProvider();
        final ReentrantReadWriteLock.ReadLock readEngineLock = engineProvider.getReadEngineLock();
        // tryLock does not block; if the read lock is not free at once, null is returned and
        // nothing is held.
        boolean locked = readEngineLock.tryLock();
        if (!locked) {
            return null;
        }

        AdblockEngine engine = engineProvider.getEngine();
        // With no engine the lock is released before returning null, so unlockEngine must only
        // follow a non-null result, which leaves the read lock held.
        if (engine == null) {
            if (locked) {
                readEngineLock.unlock();
            }
            return null;
        }
        return engine;
    }

    @Override
    public void unlockEngine() {
        // ReentrantReadWriteLock throws IllegalMonitorStateException if this thread holds no read
        // lock.
        getAdblockEngineProvider().getReadEngineLock().unlock();
    }


    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        // Results with no data are ignored, and the resultCode is not checked.
        if (data != null) {
            try {
                ContentResolver resolver = getApplicationContext().getContentResolver();
                Uri persistedUri = null;
                // Only the last persisted URI in the list is kept and then released.
                for (UriPermission uriPermission :
                        getApplicationContext().getContentResolver().getPersistedUriPermissions()) {
                    timber.log.Timber.d("%s found", uriPermission.getUri().toString());
                    persistedUri = uriPermission.getUri();
                }
                if (persistedUri != null) {
                    resolver.releasePersistableUriPermission(persistedUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                }
                // A persistable read and write grant keeps the folder usable after restarts; the
                // same URI is stored in preferences and in MainBrowser.downloadUri.
                resolver.takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileSizePrefs.edit().putString("uri", data.getData().toString()).apply();
                MainBrowser.downloadUri = data.getData();
                // The superclass handler is reached only when every earlier step succeeded.
                super.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                timber.log.Timber.d("Please select a folder");
                Toast.makeText(getApplicationContext(), getString(R.string.please_select_a_folder), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAllowlistedDomainsClicked(
            final GeneralSettingsFragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();

        final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        // Unlike pages opened from preferences, this push has no fade and names its back stack
        // entry.
        transaction.replace(R.id.settingContent, AllowlistedDomainsSettingsFragment.newInstance());
        // Add this transaction to the back stack
        transaction.addToBackStack(AllowlistedDomainsSettingsFragment.class.getSimpleName());
        transaction.commit();
        titles.put(getSupportFragmentManager().getBackStackEntryCount(), getString(R.string.allow_list));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        int color = getResources().getColor(R.color.settings_status_bar_color);
        StatusBarUtils.setStatusBarColor(this, color);
        setContentView(R.layout.activity_basics);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        final String title = getString(R.string.settings);

        // The map must exist before titles are restored below or pushed by any page.
        titles = new HashMap<>();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        // On a fresh start SettingsHome is the root and is not on the back stack, so a count of 0
        // means the home page.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settingContent, new SettingsHome());
            transaction.commit();
        } else {
            // Array index i becomes key i; "current" is the saved back stack count minus one, so
            // the top page's title is shown again.
            final CharSequence[] cs = savedInstanceState.getCharSequenceArray("settingsTitle");
            for (int i = 0; i < cs.length; ++i) {
                titles.put(i, cs[i]);
            }
            setTitle(titles.get(savedInstanceState.getInt("current")));

        }
        final FragmentManager fm = getSupportFragmentManager();
        final TitleUpdater titleUpdate = new TitleUpdater(this, title);
        fm.addOnBackStackChangedListener(titleUpdate);
        // This also covers a restore with an empty back stack: "current" was -1, titles.get(-1)
        // gave null, and the default title is put back here.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(title);
        }

        // onActivityResult writes to fileSizePrefs, so a result must not arrive before this
        // assignment.
        fileSizePrefs = getSharedPreferences("fileSize", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The engine may be gone by now; if it is null, no listener is removed.
        final AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null) {
            engine.removeSettingsChangedListener(this.settingsChangedListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume act on the new intent's action.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home leaves settings for MainBrowser with the activity transition; the method returns
        // true for every item, so no menu item reaches the superclass.
        if (id == android.R.id.home) {
            nextActivity = MainBrowser.class;
            finish();
            BaseThemedActivity.applyActivityAnimation(this);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is only registered when an engine exists at resume time.
        final AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null) {
            engine.addSettingsChangedListener(this.settingsChangedListener);
        }

        final Intent i = getIntent();
        if (i == null) {
            return;
        }
        final String action = i.getAction();
        if (action == null) {
            return;
        }

        // Three actions each push one page: ACTION_SEND opens download settings,
        // "to_adblock_settings" opens the ad-block page, and "toPlayerSettings" opens the player
        // page.
        if (action.equals(Intent.ACTION_SEND)) {
            //加载下载设置页面
            final FragmentManager fm = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settingContent, new DownloadSettings());
            transaction.addToBackStack(DownloadSettings.class.getSimpleName());
            transaction.commit();
            titles.put(getSupportFragmentManager().getBackStackEntryCount(), getString(R.string.download_settings));
        } else if (action.equals("to_adblock_settings")) {
            final FragmentManager fm = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settingContent, new GeneralSettingsFragment());
            transaction.addToBackStack(GeneralSettingsFragment.class.getSimpleName());
            transaction.commit();
            titles.put(getSupportFragmentManager().getBackStackEntryCount(), getString(R.string.adblocker));
        } else if (action.equals("toPlayerSettings")) {
            final FragmentManager fm = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settingContent, new PlayerSettings());
            transaction.addToBackStack(PlayerSettings.class.getSimpleName());
            transaction.commit();
            titles.put(getSupportFragmentManager().getBackStackEntryCount(), getString(R.string.media_player));
        }
        // The action is cleared so that a later onResume with the same intent does not push the
        // page again.
        getIntent().setAction("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array holds keys 0 to size-1; a key missing from that range leaves a null entry.
        CharSequence[] cs = new CharSequence[titles.size()];
        for (int i = 0; i < titles.size(); ++i) {
            cs[i] = titles.get(i);
        }
        outState.putInt("current",
                getSupportFragmentManager().getBackStackEntryCount() - 1);
        outState.putCharSequenceArray("settingsTitle", cs);
    }

    @Override
    public boolean onSupportNavigateUp() {
        final FragmentManager fm = getSupportFragmentManager();
        // This pops one settings page at once and reports it as handled; with an empty back stack
        // the superclass handles up navigation.
        if (fm.popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

}
