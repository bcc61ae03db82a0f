package app.download.ui;

import android.widget.CompoundButton;

import com.renlario.fast.web.browser.utils.DownloadActivity;

/**
 * The "do not show again" box of the unknown-file dialog: stored as "showHelper".
 */
public final class HelperCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DownloadActivity activity;

    public HelperCheckListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.prefs.edit().putBoolean("showHelper", checked).apply();
    }
}
