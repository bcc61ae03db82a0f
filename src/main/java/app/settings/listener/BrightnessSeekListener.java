/*
 * Applies a seek bar's 0–255 value as the host activity window's alpha and persists it, with a
 * floor of 0.2. Each change writes the alpha to "dim" and the raw value to "pro" and updates the
 * percent label. fromUser is not checked, so programmatic progress changes are applied and saved
 * too.
 */
package app.settings.listener;

import android.annotation.SuppressLint;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlario.fast.web.browser.fragment.SettingsBrowsing;

import app.log.AppLog;
import app.util.PrefsHelper;

public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    public final SettingsBrowsing settings;
    public final WindowManager.LayoutParams params;
    public final TextView progressView;

    public BrightnessSeekListener(SettingsBrowsing settings, WindowManager.LayoutParams params, TextView progressView) {
        this.settings = settings;
        this.params = params;
        this.progressView = progressView;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
        float percent =  ((float) seekProgress / 255) * 100;
        float alpha = ((float) seekProgress / 255) * 1;
        // Values below 51 (51/255 = 0.2) are clamped. For example, 30 gives alpha 0.118, so the
        // window gets 0.2, the label shows 20 and "pro" is saved as 51, while the thumb stays at
        // 30.
        if (alpha < 0.2f) {
            AppLog.log("You have reached the limit");
            params.alpha = 0.20f;
            // Changing params alone does not affect the window; setAttributes is what applies
            // them.
            settings.getActivity().getWindow().setAttributes(params);
            progressView.setText(PrefsHelper.startBuilder("%").append(String.valueOf(20)).toString());
            settings.prefs.edit().putFloat("dim", 0.20f).apply();
            PrefsHelper.setInt(settings.prefs,"pro",51);

        }else {
        // For example, 200 gives alpha 0.784 and a label of 78.
        params.alpha = alpha;
        settings.getActivity().getWindow().setAttributes(params);
        progressView.setText(PrefsHelper.startBuilder("%").append(String.valueOf((int) percent)).toString());
        settings.prefs.edit().putFloat("dim", alpha).apply();
        PrefsHelper.setInt(settings.prefs,"pro",seekProgress);}

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
