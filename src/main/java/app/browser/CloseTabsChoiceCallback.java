package app.browser;

import app.browser.download.ConfirmDialog;
import app.browser.tabs.CloseAllClickListener;

/**
 * Answer of the "Close all tabs?" dialog of the browser: closes them as the tab grid does.
 */
public final class CloseTabsChoiceCallback implements ConfirmDialog.ChoiceCallback {
    public final CloseTabsClickListener listener;

    public CloseTabsChoiceCallback(CloseTabsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChoice(int choice) {
        new CloseAllClickListener(listener.main.tabFragment, listener.popupWindow).new CloseAllChoiceCallback().onChoice(choice);
    }
}
