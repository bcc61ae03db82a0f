/*
 * Lists the files in the app's external Documents directory as saved offline pages, newest first,
 * each with a readable size. onCreate scans the directory into HistoryItem entries, sorts them and
 * binds them to an OfflineAdapter in a ListView. A bottom-sheet dialog with new tab, private tab,
 * clear all and delete rows is built once in onCreate. Those rows and the list's click and
 * long-click listeners each receive this activity, and through it they reach the shared fields
 * such as pages, adapter, selectedPage and optionsDialog.
 */
package com.renlario.fast.web.browser;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.browser.BaseThemedActivity;
import app.browser.NewTabClickListener;
import app.browser.NewTabInClickListener;
import app.browser.ClearAllClickListener;
import app.browser.DeleteClickListener;
import app.browser.OfflineItemClickListener;
import app.browser.OfflineItemLongClickListener;
import app.browser.adapters.OfflineAdapter;
import app.download.model.HistoryItem;
import app.download.ui.StatusBarUtils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlario.adblocker.web.browser.pro.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


public class OfflineActivity extends BaseThemedActivity {
    public SharedPreferences prefs;
    public ImageView noPagesImage;
    public TextView noPagesText;
    /**
     * The page that the bottom-sheet actions work on. The listeners that receive this activity
     * read it.
     */
    public HistoryItem selectedPage;
    public BottomSheetDialog optionsDialog;
    public OfflineAdapter adapter;
    public List<HistoryItem> pages;
    public ListView offlineList;
    public LinearLayout newTabOption;
    public LinearLayout newTabInOption;
    public LinearLayout clearAllOption;
    public LinearLayout deleteOption;

    @Override
    public void onBackPressed() {
        // nextActivity is a BaseThemedActivity field. Back always returns toward MainBrowser
        // because this screen has no selection mode.
        nextActivity = MainBrowser.class;
        finish();
    }

    public String downloadDirectory;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
       androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_offline);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.offline));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The sheet's view is inflated without a parent, and the dialog takes it as its content
        // below. The dialog is only built here and is not shown.
        View inflate = View.inflate(this, R.layout.bookmarks_dialog_view, null);
        this.newTabOption = inflate.findViewById(R.id.newTabOpen);
        this.newTabInOption = inflate.findViewById(R.id.newTabOpenin);
        this.clearAllOption = inflate.findViewById(R.id.clear_All);
        this.deleteOption = inflate.findViewById(R.id.delete);
        this.newTabOption.setOnClickListener(new NewTabClickListener(this));
        this.newTabInOption.setOnClickListener(new NewTabInClickListener(this));
        this.clearAllOption.setOnClickListener(new ClearAllClickListener(this));
        this.deleteOption.setOnClickListener(new DeleteClickListener(this));
        this.optionsDialog = new BottomSheetDialog(this, R.style.trans);
        this.optionsDialog.setContentView(inflate);

        offlineList = (ListView) findViewById(R.id.off_list);
        noPagesText = (TextView) findViewById(R.id.no_pages);
        noPagesImage = (ImageView) findViewById(R.id.image_no_offline_pages);
        registerForContextMenu(offlineList);
        // The same directory that MockActivity.clearOfflinePages empties.
        this.downloadDirectory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File file = new File(this.downloadDirectory);
        pages = new ArrayList<>();
        try {
            boolean isDirectory = file.isDirectory();
            String sizeText;
            if (isDirectory) {
                File[] files = file.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                // listFiles has no guaranteed order; the pages are sorted newest first below.
                for (File page : files) {
                    // Sizes are computed in bytes, KB and MB using 1024 as the step.
                    int length = (int) page.length();
                    double sizeKb = (double) length / 1024.0d;
                    double sizeMb = sizeKb / 1024.0d;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // The thresholds are strict. For example, 1536 bytes gives 1.50KB, 3145728
                    // bytes gives 3.00MB, and exactly 1024 bytes gives a KB value of 1.0, which is
                    // not above 1, so it shows as 1024.00Bytes.
                    if (sizeMb > 1.0d) {
                        StringBuilder sbMb = new StringBuilder();
                        sbMb.append(decimalFormat.format(sizeMb));
                        sbMb.append("MB");
                        sizeText = sbMb.toString();
                    } else if (sizeKb > 1.0d) {
                        StringBuilder sbKb = new StringBuilder();
                        sbKb.append(decimalFormat.format(sizeKb));
                        sbKb.append("KB");
                        sizeText = sbKb.toString();
                    } else {
                        StringBuilder sbBytes = new StringBuilder();
                        sbBytes.append(decimalFormat.format((double) length));
                        sbBytes.append("Bytes");
                        sizeText = sbBytes.toString();
                    }
                    pages.add(new HistoryItem(
                            page.getName(),
                             page.getAbsolutePath(),
                            sizeText, page.lastModified(), R.drawable.ic_offline_html));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!pages.isEmpty()) {
            noPagesText.setVisibility(View.GONE);
            offlineList.setVisibility(View.VISIBLE);
            noPagesImage.setVisibility(View.GONE);
        }
        // Sorts by timestamp in descending order, so the most recently changed file comes first.
        // Showing or hiding the empty views earlier depends only on the count, so the sort order
        // does not matter for it.
        pages.sort((first, second) -> Long.compare(second.timestamp, first.timestamp));
        adapter = new OfflineAdapter(this, pages);
        offlineList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        offlineList.setOnItemClickListener(new OfflineItemClickListener(this));
        offlineList.setOnItemLongClickListener(new OfflineItemLongClickListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item. The home item closes the screen, and other items do nothing
        // here.
        return true;
    }
}
