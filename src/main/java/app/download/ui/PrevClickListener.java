package app.download.ui;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class PrevClickListener implements View.OnClickListener {

    public final o.b.a.c listener;

    public PrevClickListener(DownloadActivity activity, o.b.a.c listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Wraps the single command "prev" in a MessageEvent; NextClickListener sends "next" the
        // same way.
        listener.f(new DownloadActivity.MessageEvent(new String[]{"prev"}));
    }

}
