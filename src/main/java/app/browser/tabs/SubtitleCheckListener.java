package app.browser.tabs;

import android.widget.CompoundButton;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;

/** The subtitle dialog's "show subtitles" box: stores the choice under "sub" and applies it. */
public class SubtitleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MediaPlayerActivity activity;

    public SubtitleCheckListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.settingsPrefs.edit().putBoolean("sub", checked).apply();
        activity.updateSubtitleVisibility();
    }
}
