/*
 * Saves the choice made in a PermissionDialog. Allowed stores key = true, and denied stores key =
 * false plus key + "r" = true. Either choice sets the row's text to the allow or deny string.
 * Other ids change nothing.
 */
package com.renlario.adblocker.web.browser;

import android.widget.RadioGroup;

import com.renlario.adblocker.web.browser.pro.R;

public final class PermissionRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final PermissionDialog dialog;

    public final void onCheckedChanged(RadioGroup group, int id) {
        if (id == R.id.allowed) {
            this.dialog.activity.getPrefs().edit().putBoolean(this.dialog.key, true).apply();
            this.dialog.messageView.setText(this.dialog.activity.getString(R.string.allow));
        }

        if (id == R.id.denied) {
            this.dialog.activity.getPrefs().edit().putBoolean(this.dialog.key, false).putBoolean(this.dialog.key + "r", true).apply();
            this.dialog.messageView.setText(this.dialog.activity.getString(R.string.deny));
        }

    }

    public PermissionRadioListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }
}
