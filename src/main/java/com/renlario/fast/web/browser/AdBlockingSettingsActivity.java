/*
 * Hosts the ad-blocking settings screen: a GeneralSettingsFragment fills the settingContentFrag
 * container, and deeper pages are pushed onto the fragment back stack from preference clicks or
 * from the allowlist entry. Each push records that page's title in settingTitles, keyed by back
 * stack depth, and a ToolbarTextUpdater built with this activity and the default title listens for
 * back stack changes. The titles map is flattened into an array in onSaveInstanceState and rebuilt
 * in onCreate. The engine read lock is handed out through lockEngine and must be released with
 * unlockEngine, and the settings listener is attached in onResume and removed in onDestroy.
 */
package com.renlario.fast.web.browser;

import app.browser.AdblockSettingsListener;
import app.browser.BaseThemedActivity;
import app.browser.ToolbarTextUpdater;
import app.download.ui.StatusBarUtils;
import app.log.AppLog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;
import org.adblockplus.libadblockplus.android.settings.AllowlistedDomainsSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.BaseSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;

public class AdBlockingSettingsActivity extends BaseThemedActivity implements BaseSettingsFragment.Provider,
        GeneralSettingsFragment.Listener, AllowlistedDomainsSettingsFragment.Listener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
{
    /**
     * Added to the engine in onResume and removed in onDestroy, only when an engine exists at
     * those moments.
     */
    public final AdblockEngine.SettingsChangedListener settingsChangedListener = new AdblockSettingsListener(this);
    public TextView titleView, blockedAdCountView;
    // Back stack depth -> title shown for that settings page
    public Map<Integer, CharSequence> settingTitles;

    /**
     * Builds the fragment class named by the clicked preference through the fragment factory,
     * hands it the preference extras as arguments, and swaps it into the content frame with a fade
     * while adding a back stack entry; returning true tells the preference library the navigation
     * was handled.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        AppLog.log(preference.getFragment());
        Bundle args = preference.getExtras();
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager()
                .getFragmentFactory()
                .instantiate(getClassLoader(), preference.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.settingContentFrag,fragment).addToBackStack(null).commit();

        // The key is whatever entry count the manager reports right after commit, the same depth
        // indexing that onSaveInstanceState and the restore loop in onCreate use.
        settingTitles.put(getSupportFragmentManager().getBackStackEntryCount(), preference.getTitle());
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
    public boolean isValidDomain(AllowlistedDomainsSettingsFragment fragment, String input, AdblockSettings settingChanged)
    {
        // Only null or empty input is rejected, with a toast; any other string is accepted as a
        // domain.
        if (input == null || input.length() == 0)
        {
            Toast.makeText(this, "Invalid domain", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Takes the read lock without blocking and returns null at once if it is unavailable, for
     * example while another thread holds the write lock. On success the engine is returned with
     * the lock still held, so the caller must later call unlockEngine.
     */
    @Override
    public AdblockEngine lockEngine()
    {
        final AdblockEngineProvider provider = getAdblockEngineProvider();
        final ReentrantReadWriteLock.ReadLock lock = provider.getReadEngineLock();
        boolean hasLock = lock.tryLock();
        if (!hasLock)
            return null;

        AdblockEngine engine = provider.getEngine();
        if (engine != null)
            return engine;

        // Reached only when the engine is null; the lock is released here so a null result never
        // leaves it held.
        if (hasLock)
            lock.unlock();

        return null;
    }

    /**
     * Releases the read lock taken by a successful lockEngine; ReadLock.unlock throws
     * IllegalMonitorStateException if this thread does not hold it.
     */
    @Override
    public void unlockEngine()
    {
        final AdblockEngineProvider provider = getAdblockEngineProvider();
        provider.getReadEngineLock().unlock();
    }

    @Override
    public void onAdblockSettingsChanged(final BaseSettingsFragment fragment) {
    }

    /**
     * Pushes the allowlist page without the fade used for preference clicks, tagging the back
     * stack entry with the fragment's simple class name, and records the allow_list string as its
     * title.
     */
    @Override
    public void onAllowlistedDomainsClicked(GeneralSettingsFragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.settingContentFrag,AllowlistedDomainsSettingsFragment.newInstance()).addToBackStack(AllowlistedDomainsSettingsFragment.class.getSimpleName()).commit();
        settingTitles.put(getSupportFragmentManager().getBackStackEntryCount(), getString(R.string.allow_list));

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.settings_status_bar_color));
        setContentView(R.layout.adblocking_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.textTitle);
        blockedAdCountView = findViewById(R.id.blockedAdCount);
        // "%,d" groups digits using the default locale, hence the DefaultLocale suppression; 12345
        // shows as "12,345" in an English locale.
        blockedAdCountView.setText(String.format("%,d",MainBrowser.blockedAdCount));
        settingTitles = new HashMap<>();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.adblocker);
        setSupportActionBar(null);
        // On first creation the root page is added without a back stack entry, so depth 0 means
        // the general page. On recreation the fragment manager restores the pages itself, and only
        // the titles need rebuilding.
        if (savedInstanceState == null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.settingContentFrag,new GeneralSettingsFragment()).commit();

        }
        else
        {
            // Array index i becomes depth key i, the reverse of the flattening in
            // onSaveInstanceState.
            CharSequence[] temp = savedInstanceState.getCharSequenceArray("settingsTitle");
            for (int i = 0; i < temp.length; i++) {
                settingTitles.put(i,temp[i]);
            }
            // "current" holds the saved depth minus one.
            titleView.setText(settingTitles.get(savedInstanceState.getInt("current")));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        ToolbarTextUpdater backStackChangedListener = new ToolbarTextUpdater(this,title);
        fragmentManager.addOnBackStackChangedListener(backStackChangedListener);

        // At depth 0 no recorded title applies, so the default adblocker title is shown.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null)
            engine.removeSettingsChangedListener(settingsChangedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        final AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null)
            engine.addSettingsChangedListener(settingsChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads keys 0 through size minus one in order, so each array slot matches a depth key.
        CharSequence[] temp = new CharSequence[settingTitles.size()];
        for (int i = 0; i < settingTitles.size(); i++) {
            temp[i] = settingTitles.get(i);
        }
        // Stored as depth minus one; with two pages pushed the count is 2 and 1 is saved.
        outState.putInt("current",getSupportFragmentManager().getBackStackEntryCount()-1);
        outState.putCharSequenceArray("settingsTitle",temp);
    }
}
