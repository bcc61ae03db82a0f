package com.renlario.adblocker.web.browser;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lets a tap anywhere on the ad-blocker row flip the switch. setChecked fires the switch's change
 * listener, which saves the allowlist.
 */
public final class SwitchToggleListener implements View.OnClickListener {
    public final SwitchCompat adBlocker;
    public final void onClick(View it) {
        SwitchCompat current = this.adBlocker;
        Intrinsics.checkNotNullExpressionValue(current, "adBlocker");
        if (current.isChecked()) {
            SwitchCompat toUncheck = this.adBlocker;
            Intrinsics.checkNotNullExpressionValue(toUncheck, "adBlocker");
            toUncheck.setChecked(false);
        } else {
            SwitchCompat toCheck = this.adBlocker;
            Intrinsics.checkNotNullExpressionValue(toCheck, "adBlocker");
            toCheck.setChecked(true);
        }

    }

    public SwitchToggleListener(SwitchCompat adBlocker) {
        this.adBlocker = adBlocker;
    }
}
