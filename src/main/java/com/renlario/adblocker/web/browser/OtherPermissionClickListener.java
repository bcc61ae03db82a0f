/*
 * Click handler for the midi and protected-content rows of the site details popup. Kind 0 builds
 * the key origin + "midi" and kind 1 builds origin + "content". The key goes, with a fixed title,
 * the granted state and the row's text view, to the activity's showPermissionDialog. The host and
 * other fields are held as Object and cast when the row is clicked.
 */
package com.renlario.adblocker.web.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


public final class OtherPermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object container;
    public final Object host;
    public final Object originPrefix;
    public final Object permissionView;
    /**
     * Fixed at construction, so the dialog always opens with the state read when the popup was
     * built.
     */
    public final boolean granted;

    public final void onClick(View view) {
        String key;
        LinearLayout layout;
        if (kind != 0) {
            if (kind != 1) {
                // Any other kind throws a NullPointerException.
                throw null;
            } else {
                key = (String) originPrefix +  "content";
                layout = (LinearLayout)container;
                ((DeleteSiteDataActivity) host).showPermissionDialog("Protected content",
                        granted, key, (TextView)permissionView, layout);
            }
        } else {
            key = (String) originPrefix +  "midi";
            layout = (LinearLayout)container;
            ((DeleteSiteDataActivity) host).showPermissionDialog("Midi",
                granted, key, (TextView)permissionView, layout);
        }


    }

    public OtherPermissionClickListener(int kind, Object host, Object originPrefix, Object permissionView, Object container, boolean granted) {
        this.kind = kind;
        this.host = host;
        this.originPrefix = originPrefix;
        this.permissionView = permissionView;
        this.container = container;
        this.granted = granted;
    }
}
