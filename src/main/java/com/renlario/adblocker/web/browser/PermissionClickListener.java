/*
 * Click handler for the location, audio and camera rows of the popup. Kind 0, 1 or 2 appends
 * "location", "audio" or "video" to the origin to form the preference key. It then asks the
 * DeleteSiteDataActivity host to show the permission dialog with the given title, the granted
 * state and the row's text view. Fields are held as Object and cast on click, so a wrong type
 * fails only when the row is tapped.
 */
package com.renlario.adblocker.web.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


public final class PermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object container;
    public final Object host;
    public final Object originPrefix;
    public final Object textView;
    public final Object titleText;
    /**
     * Fixed at construction, so reopening the dialog shows the state read when the popup was
     * built.
     */
    public final boolean granted;
    public final void onClick(View view) {
        String key;
        LinearLayout container;
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    // Kinds outside 0 to 2 throw a NullPointerException.
                    throw null;
                } else {
                    // The camera row maps to the "video" key, the same key the popup reads for its
                    // camera state.
                    key = (String) this.originPrefix + "video";
                    container = (LinearLayout)this.container;
                    ((DeleteSiteDataActivity) this.host).showPermissionDialog((String) this.titleText, this.granted, key, (TextView)this.textView, (View) container);
                }
            } else {
                key = (String) this.originPrefix + "audio";
                container = (LinearLayout)this.container;
                ((DeleteSiteDataActivity) this.host).showPermissionDialog((String) this.titleText, this.granted, key, (TextView)this.textView, (View) container);
            }
        } else {
            key = (String) this.originPrefix + "location";
            container = (LinearLayout)this.container;
            ((DeleteSiteDataActivity) this.host).showPermissionDialog((String) this.titleText, this.granted, key, (TextView)this.textView, (View) container);
        }


    }

    public PermissionClickListener(int kind, Object host, Object titleText, Object originPrefix, Object textView, Object container, boolean granted) {
        this.kind = kind;
        this.host = host;
        this.titleText = titleText;
        this.originPrefix = originPrefix;
        this.textView = textView;
        this.container = container;
        this.granted = granted;
    }
}
