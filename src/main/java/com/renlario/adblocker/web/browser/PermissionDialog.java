/*
 * Runs as the Runnable that showPermissionDialog posts, and builds an allow/deny dialog for one
 * permission key. It inflates the custom layout, sets the title and preselects the radio button
 * that matches allowed. It then attaches a PermissionRadioListener, which reads key, messageView
 * and activity from this object to save the choice. Before showing, it removes the background dim,
 * sets the popupAnimation window style and makes the window background transparent.
 */
package com.renlario.adblocker.web.browser;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.Objects;


public final class PermissionDialog implements Runnable {
    public final TextView messageView;
    public final DeleteSiteDataActivity activity;
    public final String title;
    public final boolean allowed;
    /**
     * Preference key of the form origin + kind, written by the radio listener.
     */
    public final String key;

    public final void run() {
        View view = View.inflate(this.activity, R.layout.custom_permissions_dialog, null);
        View groupView = view.findViewById(R.id.group);
        RadioGroup group = (RadioGroup)groupView;
        RadioButton allowedButton = view.findViewById(R.id.allowed);
        RadioButton deniedButton = view.findViewById(R.id.denied);
        TextView titleView = view.findViewById(R.id.title_view);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
        titleView.setText(this.title);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog != null ? dialog.getWindow() : null;
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            // A dimAmount of 0 leaves the screen behind the dialog undimmed.
            layoutParams.dimAmount = 0.0F;
        }

        // The button is preselected before the listener is attached, so the initial check writes
        // nothing to preferences.
        if (this.allowed) {
            allowedButton.setChecked(true);
        } else {
            deniedButton.setChecked(true);
        }

        group.setOnCheckedChangeListener(new PermissionRadioListener(this));
        window = dialog.getWindow();
        // Throws a NullPointerException if the dialog has no window, before any attribute is
        // touched.
        Objects.requireNonNull(window);
        WindowManager.LayoutParams animationParams = window.getAttributes();
        if (animationParams != null) {
            animationParams.windowAnimations = R.style.popupAnimation;
        }

        window = dialog.getWindow();
        // A transparent background lets only the inflated layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public PermissionDialog(DeleteSiteDataActivity activity,  String title, boolean allowed, String key, TextView messageView) {
        this.activity = activity;
        this.title = title;
        this.allowed = allowed;
        this.key = key;
        this.messageView = messageView;
    }
}
