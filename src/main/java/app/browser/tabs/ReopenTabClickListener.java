/*
 * Handles a tap in a ListPopupWindow: it dismisses the popup and posts a "Reopen tab" MessageEvent
 * on the default EventBus carrying the taskId of the TaskRef at the tapped position. The list must
 * hold TaskRef items in the popup's row order.
 */
package app.browser.tabs;

import android.view.View;
import android.widget.AdapterView;

import app.download.model.TaskRef;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import androidx.appcompat.widget.ListPopupWindow;

public final class ReopenTabClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupWindow dialog;
    public final List tabs;

    public ReopenTabClickListener(ListPopupWindow dialog, List tabs) {
        this.dialog = dialog;
        this.tabs = tabs;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        Object[] args = new Object[2];
        args[0] = "Reopen tab";
        args[1] = ((TaskRef) this.tabs.get(position)).taskId;
        eventBus.post(new MainBrowser.MessageEvent(args));
    }
}
