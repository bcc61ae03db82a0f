/*
 * Binds a text-size preference row. A seek bar chooses a percentage, which is previewed live on a
 * message view and a label; one button saves it and the other reverts it. The current value is
 * kept in textSize as a decimal string and shared by the seek-bar listener and both click
 * handlers. Saving writes it under two keys and pushes it as text zoom to every WebView in
 * App.subscriptions. Reverting reads the saved key back into the seek bar, whose change callback
 * then refreshes textSize and the preview.
 */
package com.renlario.adblocker.web.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;

public final class CustomTextSizePref extends Preference {

    /**
     * Current percentage as a decimal string; the parse calls throughout assume it is numeric.
     */
    public String textSize = "";

    public CustomTextSizePref(Context context) {
        super(context);
    }

    public CustomTextSizePref(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetTextI18n")
    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        SharedPreferences shared = getSharedPreferences();
        View itemView = holder.itemView;
        SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
        TextView textView = (TextView) itemView.findViewById(R.id.progress);
        // These values from "pro" are replaced below once the "textsize" value is read.
        seekBar.setProgress(shared.getInt("pro", 0));
        textView.setText(String.valueOf(shared.getInt("pro", 0)));
        Button ok = (Button) itemView.findViewById(R.id.button_ok);
        Button cancel = (Button) itemView.findViewById(R.id.button_cancel);
        // The view with id button_cancel shows the ok text and is the one that saves; button_ok
        // shows cancel and reverts.
        cancel.setText(getContext().getString(R.string.ok));
        ok.setText(getContext().getString(R.string.cancel));
        TextView title = (TextView) itemView.findViewById(R.id.title_view);
        TextView message = (TextView) itemView.findViewById(R.id.message_view);
        title.setText(getContext().getString(R.string.text_size));
        // The size is stored as a numeric savedSize; default "100" means 100%. Any non-numeric value
        // would throw in the parse calls below.
        this.textSize = String.valueOf(shared.getString("textsize", "100"));
        // The preview scales linearly with the percentage, for example 100 gives about 15.4 and
        // 130 gives 20.
        message.setTextSize(Float.parseFloat(this.textSize) / 6.5f);
        textView.setText("%" + this.textSize);
        seekBar.setProgress(Integer.parseInt(this.textSize));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                CustomTextSizePref.this.textSize = String.valueOf(progress);
                message.setTextSize(Float.parseFloat(CustomTextSizePref.this.textSize) / 6.5f);
                textView.setText("%" + CustomTextSizePref.this.textSize);
                bar.setProgress(Integer.parseInt(CustomTextSizePref.this.textSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Not used.
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Not used.
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // When "sp_fontSize" has never been saved, the current textSize is the fallback,
                // so the seek bar stays where it is.
                String savedSize = shared.getString("sp_fontSize", CustomTextSizePref.this.textSize);
                seekBar.setProgress(Integer.parseInt(savedSize));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Both keys get the same value: "textsize" seeds the next bind and "sp_fontSize"
                // is what a revert restores.
                shared.edit().putString("textsize", CustomTextSizePref.this.textSize).apply();
                shared.edit().putString("sp_fontSize", CustomTextSizePref.this.textSize).apply();
                int size = App.subscriptions.size();
                // Each open WebView gets the new zoom at once, so already loaded pages change
                // without a reload.
                for (int i = 0; i < size; i++) {
                    WebView webView = App.subscriptions.get(i).webView;
                    WebSettings settings = webView.getSettings();
                    settings.setTextZoom(Integer.parseInt(CustomTextSizePref.this.textSize));
                }
            }
        });
    }
}
