package app.browser;

import com.renlario.fast.web.browser.AdBlockingSettingsActivity;

/**
 * Sets the settings title according to settingsActivity.getSupportFragmentManager().getBackStackEntryCount().
 */
public final class ToolbarTextUpdater implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {
    public final AdBlockingSettingsActivity settingsActivity;

    public final String text;

    public ToolbarTextUpdater(AdBlockingSettingsActivity settingsActivity, String text){
        this.settingsActivity = settingsActivity;
        this.text = text;
    }

    @Override
    public final void onBackStackChanged() {
        // At 0 the given text is shown. Otherwise entry depth - 1 of settingTitles is shown, so the
        // list needs at least depth entries.
        if(settingsActivity.getSupportFragmentManager().getBackStackEntryCount() == 0){
            settingsActivity.titleView.setText(text);
        }else {
            String prefTitle = settingsActivity.settingTitles.get(settingsActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).toString();
            settingsActivity.titleView.setText(prefTitle);
        }
    }
}
