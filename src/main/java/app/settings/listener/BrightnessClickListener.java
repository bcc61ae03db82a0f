/*
 * Shows a brightness dialog from a settings preference. It inflates a seek bar with a percent
 * label and seeds both from the "pro" preference, which holds a 0–255 value. It then styles and
 * shows the dialog and attaches a BrightnessSeekListener that applies changes to the activity
 * window. Both buttons only dismiss the dialog. Slider changes take effect and are saved as they
 * happen, so cancelling does not undo them.
 */
package app.settings.listener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.fragment.SettingsBrowsing;

import java.util.Objects;

import app.util.PrefsHelper;

public final class BrightnessClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsBrowsing settings;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        View dialogView = View.inflate(settings.getContext(), R.layout.dialog_dim_web, null);
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        TextView textView = dialogView.findViewById(R.id.progress);

        seekBar.setProgress(settings.prefs.getInt("pro", 0));
        textView.setText(Integer.toString(settings.prefs.getInt("pro", 0)));

        Button okButton = dialogView.findViewById(R.id.button_ok);
        Button cancelButton = dialogView.findViewById(R.id.button_cancel);
        // Both buttons get the same dismiss listener, so the label each one receives changes
        // nothing else.
        cancelButton.setText("OK");
        okButton.setText("cancel");

        TextView textTitle = dialogView.findViewById(R.id.title_view);
        textTitle.setText("Brightness");
        AlertDialog.Builder builder = new AlertDialog.Builder(settings.getContext());
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // requireNonNull throws if the dialog has no window. The animation is set before show so
        // it applies on entry.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.1f;

        okButton.setOnClickListener(new DialogDismissListener(dialog));
        cancelButton.setOnClickListener(new DialogDismissListener(dialog));

        dialog.show();

        // After show, the label is rewritten as a percentage of 255 with a default of 127. A
        // stored 127 gives 49.8, which is truncated to 49.
        float progressInitial = ((float) settings.prefs.getInt("pro", 127) / 255) * 100;
        textView.setText(PrefsHelper.startBuilder("%").append(String.valueOf((int)progressInitial)).toString());
        // When nothing is stored, this replaces the earlier default of 0 with 127.
        seekBar.setProgress(settings.prefs.getInt("pro",127));

        // The host activity's own window attributes are handed to the listener, so moving the
        // slider changes the alpha of the settings screen itself.
        WindowManager.LayoutParams layoutParams = settings.requireActivity().getWindow().getAttributes();
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(settings,layoutParams,textView));


        return false;
    }

    public BrightnessClickListener(SettingsBrowsing settings) {
        this.settings = settings;
    }
}
