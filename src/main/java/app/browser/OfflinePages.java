package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.OfflineActivity;

import java.io.File;

import app.download.model.HistoryItem;

/**
 * What the offline pages screen does with a saved page: open it in the browser, or delete it.
 */
public final class OfflinePages {

    /** Opens the page in a tab of the browser, a private one when asked. */
    public static void open(OfflineActivity activity, HistoryItem page, Boolean privateTab) {
        if (privateTab != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("Private_br", privateTab).apply();
        }
        Intent intent = new Intent(activity, MainBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(MainBrowser.MULTI_ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_TEXT, Uri.fromFile(new File(page.url)).toString());
        activity.optionsDialog.dismiss();
        activity.startActivity(intent);
        activity.finish();
    }

    /** Shows the empty state once no page is left. */
    public static void refresh(OfflineActivity activity) {
        activity.adapter.notifyDataSetChanged();
        if (activity.pages.isEmpty()) {
            activity.offlineList.setVisibility(View.GONE);
            activity.noPagesText.setVisibility(View.VISIBLE);
            activity.noPagesImage.setVisibility(View.VISIBLE);
        }
    }
}
