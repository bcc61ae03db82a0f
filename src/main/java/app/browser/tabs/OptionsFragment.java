package app.browser.tabs;

import android.os.Bundle;

import com.renlario.fast.web.browser.fragment.DownloadSettings;

/**
 * The download settings shown on the Downloads screen, without the folder row: that screen does
 * not take the folder picker's result.
 */
public class OptionsFragment extends DownloadSettings {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        getPreferenceScreen().removePreference(findPreference("download_folder"));
    }
}
