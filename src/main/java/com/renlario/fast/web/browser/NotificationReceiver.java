/*
 * Handles a broadcast that carries a download id. If the shared backup database has not been
 * created, it starts MainBrowser with the action download and stops there. Otherwise it attaches a
 * DownloadCallback for that id to the DownloadManager singleton.
 */
package com.renlario.fast.web.browser;

import app.download.core.DownloadManager;
import app.browser.DownloadCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backup.BackupHelper;

public class NotificationReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra becomes -1, and that value skips the observe step.
        int id = intent.getIntExtra("id", -1);
        boolean notInitialized = BackupHelper.backupDb == null;

        // open the browser when the app state is not initialized
        if (notInitialized) {
            Intent intentActivity = new Intent(context, MainBrowser.class);
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentActivity.setAction("download");
            context.startActivity(intentActivity);
            return;
        }
        if (id != -1){
            // Any exception from getting the manager or registering the callback is printed and
            // swallowed, so the broadcast never crashes.
            try {
                DownloadManager manager = DownloadManager.Holder.get();
                manager.observe(id,new DownloadCallback(manager, id));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
