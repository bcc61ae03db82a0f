package app.download.ui;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class NextClickListener implements View.OnClickListener {

    public final o.b.a.c listener;

    public NextClickListener(DownloadActivity activity, o.b.a.c listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Wraps the single command "next" in a MessageEvent, mirroring PrevClickListener's "prev".
        listener.f(new DownloadActivity.MessageEvent(new String[]{"next"}));
    }

}
