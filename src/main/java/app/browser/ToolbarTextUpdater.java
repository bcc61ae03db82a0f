package app.browser;

import com.renlario.fast.web.browser.AdBlockingSettingsActivity;

/**
 * Sets the settings title according to activity.q().J().
 */
public final class ToolbarTextUpdater implements l.p.b.a0.l_2 {
    public final AdBlockingSettingsActivity settingsActivity;

    public final String text;

    public ToolbarTextUpdater(AdBlockingSettingsActivity settingsActivity, String text){
        this.settingsActivity = settingsActivity;
        this.text = text;
    }

    @Override
    public final void a() {
        AdBlockingSettingsActivity activity = settingsActivity;
        String text = this.text;
        // At 0 the given text is shown. Otherwise entry J() - 1 of settingTitles is shown, so the
        // list needs at least J() entries.
        if(activity.q().J() == 0){
            activity.titleView.setText(text);
        }else {
            String prefTitle = activity.settingTitles.get(activity.q().J() - 1).toString();
            activity.titleView.setText(prefTitle);
        }
    }
}
