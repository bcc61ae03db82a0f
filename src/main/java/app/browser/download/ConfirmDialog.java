package app.browser.download;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * A yes / no dialog whose answer goes to a ChoiceCallback: 1 for the positive button, 0 for the
 * negative one or when the dialog is cancelled. The "input" style adds a name and a URL field and
 * an "add to home page" box. The caller sets the texts, then calls dialog.show().
 */
public class ConfirmDialog {

    public interface ChoiceCallback {
        void onChoice(int choice);
    }

    public final AlertDialog dialog;
    public final TextView titleView;
    public final TextView messageView;
    public final Button positiveButton;
    public final Button negativeButton;
    /** The "remember my choice" box, hidden unless the caller shows it. */
    public final CheckBox rememberView;
    public final EditText nameInput;
    public final EditText urlInput;
    public final CheckBox homepageCheckBox;
    public boolean rememberChoice;
    public boolean addToHomepage;

    public ConfirmDialog(Context context, ChoiceCallback callback) {
        this(context, "", callback);
    }

    public ConfirmDialog(Context context, String style, ChoiceCallback callback) {
        View view = View.inflate(context, R.layout.confirm_dialog, null);
        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        positiveButton = view.findViewById(R.id.dialog_positive);
        negativeButton = view.findViewById(R.id.dialog_negative);
        rememberView = view.findViewById(R.id.dialog_remember);
        nameInput = view.findViewById(R.id.dialog_name);
        urlInput = view.findViewById(R.id.dialog_url);
        homepageCheckBox = view.findViewById(R.id.dialog_homepage);
        if ("input".equals(style)) {
            messageView.setVisibility(View.GONE);
            nameInput.setVisibility(View.VISIBLE);
            urlInput.setVisibility(View.VISIBLE);
            homepageCheckBox.setVisibility(View.VISIBLE);
        }
        rememberView.setOnCheckedChangeListener((button, checked) -> rememberChoice = checked);
        homepageCheckBox.setOnCheckedChangeListener((button, checked) -> addToHomepage = checked);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setOnCancelListener(d -> callback.onChoice(0));
        positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onChoice(1);
        });
        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onChoice(0);
        });
    }

    public String getName() {
        return nameInput.getText().toString();
    }

    public String getUrl() {
        return urlInput.getText().toString();
    }
}
