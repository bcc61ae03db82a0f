package com.renlario.fast.web.browser.backgroungTask;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.WebStorage;

import app.browser.database.BackupDatabase;

/**
 * Clears, in the background, what "clear all sites" leaves behind: web storage, the remembered
 * per-site permissions (preference keys that start with the site's origin) and the list of
 * visited origins in site_permissions.
 */
public class ClearService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WebStorage.getInstance().deleteAllData();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("http://") || key.startsWith("https://")) {
                editor.remove(key);
            }
        }
        editor.apply();
        BackupDatabase database = new BackupDatabase(this);
        database.open(true);
        database.database.delete("site_permissions", null, null);
        database.helper.close();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
