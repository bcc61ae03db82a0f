package app.browser.tabs;

import android.view.View;
import android.widget.AdapterView;

import app.download.model.TaskRef;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import androidx.appcompat.widget.ListPopupWindow;
import kotlin.jvm.internal.Intrinsics;

/**
 * On a click, dismisses the popup, then posts a MessageEvent of "Reopen tab" and the clicked
 * item's taskId.
 */
public final class ReopenTabClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupWindow dialog;
    public final List tabs;

    public ReopenTabClickListener(ListPopupWindow listPopup, List list) {
        this.dialog = listPopup;
        this.tabs = list;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.dialog.dismiss();
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        Object[] objArr = new Object[2];
        objArr[0] = "Reopen tab";
        // The position indexes tabs directly, so the list must keep the adapter's order. Each item
        // must be a TaskRef.
        Object obj = this.tabs.get(i);
        Intrinsics.checkNotNull(obj);
        objArr[1] = ((TaskRef) obj).taskId;
        eventBus.post(new MainBrowser.MessageEvent(objArr));
    }
}
