/*
 * Handles a tap on one of the two entries in the tab grid popup and always closes the popup first.
 * Mode 0 asks the fragment to animate the switch. Mode 1 reads the closed tabs from the tab
 * database into a list, closes the database, and shows them in a list popup whose item taps go to
 * ReopenTabClickListener with that same list.
 */
package app.browser.tabs;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

import app.browser.adapters.ClosedTabAdapter;
import app.browser.database.BackupDatabase;
import app.download.model.TaskRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab grid's menu: mode 0 switches between normal and private tabs, mode 1 lists the
 * recently closed tabs, a tap on one reopens it.
 */
public final class PopupClickListener implements View.OnClickListener {
    public final int mode;
    public final TabFragment fragment;
    public final PopupWindow popup;

    public PopupClickListener(int mode, TabFragment fragment, PopupWindow popup) {
        this.mode = mode;
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        if (mode == 0) {
            fragment.animateModeSwitch();
            return;
        }
        List<TaskRef> closed = new ArrayList<>();
        BackupDatabase database = fragment.getTabDatabase();
        database.open(true);
        // The newest closed tabs come first, since a larger rowid means a later insert. Column 0
        // is the id and column 1 the title.
        android.database.Cursor cursor = database.database.query("recently_closed",
                new String[]{"closed_tab_id", "closed_tab_title"}, null, null, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            TaskRef ref = new TaskRef();
            ref.taskId = cursor.getInt(0);
            ref.taskName = cursor.getString(1);
            closed.add(ref);
        }
        cursor.close();
        database.helper.close();
        ListPopupWindow list = new ListPopupWindow(fragment.requireContext());
        list.setAnchorView(fragment.clearAllButton);
        // Two thirds of the screen width, for example 720 pixels on a display 1080 pixels wide.
        list.setWidth(fragment.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        list.setAdapter(new ClosedTabAdapter(closed, fragment.requireContext()));
        list.setOnItemClickListener(new ReopenTabClickListener(list, closed));
        list.show();
    }
}
