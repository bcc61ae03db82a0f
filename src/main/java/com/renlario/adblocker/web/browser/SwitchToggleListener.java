/*
 * Flips the given switch on each click, so a tap on the whole row acts like a tap on the switch
 * and fires its checked-change listener.
 */
package com.renlario.adblocker.web.browser;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;


public final class SwitchToggleListener implements View.OnClickListener {
    public final SwitchCompat adBlocker;
    public final void onClick(View view) {
        if (adBlocker.isChecked()) {
            adBlocker.setChecked(false);
        } else {
            adBlocker.setChecked(true);
        }

    }

    public SwitchToggleListener(SwitchCompat adBlocker) {
        this.adBlocker = adBlocker;
    }
}
