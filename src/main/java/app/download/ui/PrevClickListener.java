/*
 * On each click, posts a MessageEvent carrying the single string "prev" to the supplied EventBus,
 * for that bus's subscribers to act on.
 */
package app.download.ui;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class PrevClickListener implements View.OnClickListener {

    public final org.greenrobot.eventbus.EventBus eventBus;

    public PrevClickListener(DownloadActivity activity, org.greenrobot.eventbus.EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    @Override
    public void onClick(View view) {
        eventBus.post(new DownloadActivity.MessageEvent(new String[]{"prev"}));
    }

}
