/*
 * Lists sites that have web storage, granted permissions or an ad blocker allowlist entry, and
 * lets the user clear them. onCreate reads the origins from the backup database and asks
 * WebStorage for each origin's usage. A UsageCallback decides whether each site is appended to
 * siteList. A posted main-thread task per origin binds the adapter to that list and refreshes it.
 * The adapter's delete callback opens a full-screen popup with the site's size, per-permission
 * states, an allowlist switch, and clear and reset actions. Permissions are boolean flags in
 * default SharedPreferences, keyed by origin plus kind.
 */
package com.renlario.adblocker.web.browser;

import app.browser.BaseThemedActivity;
import app.browser.adapters.SiteDataAdapter;
import app.browser.database.BackupDatabase;
import app.browser.download.ConfirmDialog;
import app.download.model.PathHolder;
import app.download.model.SiteData;
import app.browser.support.BrowserUtils;
import app.browser.tabs.UrlHelper;
import app.util.PrefsHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupHelper;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.backgroungTask.ClearService;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Ref;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * Implements the adapter's DeleteListener so that per-site details open from the list.
 */
public final class DeleteSiteDataActivity extends BaseThemedActivity implements SiteDataAdapter.DeleteListener {
   /**
    * Backup database holding the known origins and the site_permissions rows. It is opened before
    * each use and closed through its helper afterwards.
    */
   public BackupDatabase monitor;
   /**
    * Sites shown in the list. UsageCallback appends to it, and the adapter is pointed at this same
    * list object.
    */
   public ArrayList<SiteData> siteList;
   public SiteDataAdapter siteDataAdapter;
   public RecyclerView siteDataRecycler;
   public LinearLayout noSiteSettingsView;
   /**
    * Default shared preferences holding per-origin permission flags, such as origin + "location",
    * and their "r"-suffixed companions.
    */
   public SharedPreferences sp;

   /**
    * Static accessor used by the anonymous listeners and UsageCallback. onCreate creates the list.
    */
   public static final ArrayList getSiteList(DeleteSiteDataActivity activity) {
      return activity.siteList;
   }

   /**
    * Same rule as getSiteList: onCreate creates the adapter.
    */
   public static final SiteDataAdapter getSiteAdapter(DeleteSiteDataActivity activity) {
      return activity.siteDataAdapter;
   }

   /**
    * Called after every change to siteList so the placeholder appears once the last entry is gone.
    */
   public final void updateEmptyView() {
      // While the list still has entries, the placeholder is left as it is.
      if (this.siteList.isEmpty()) {
         LinearLayout emptyView = this.noSiteSettingsView;
         emptyView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   @SuppressLint("TimberArgCount")
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.delete_site_data_activity);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      this.sp = defaultPrefs;
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      // The toolbar set just above supplies this action bar. Its up arrow is handled in
      // onOptionsItemSelected.
      actionBar.setDisplayHomeAsUpEnabled(true);
      this.siteDataRecycler = (RecyclerView)this.findViewById(R.id.site_data_recycler);
      View emptyView = this.findViewById(R.id.noSiteSettings);
      this.noSiteSettingsView = (LinearLayout)emptyView;
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      RecyclerView recycler = this.siteDataRecycler;
      // The recycler is null-checked here and again before setAdapter, so a layout without it does
      // not crash these steps.
      if (recycler != null) {
         recycler.setLayoutManager((LinearLayoutManager)layoutManager);
      }

      // Used without a null check, so BackupHelper.backupDb must be set before this screen opens.
      BackupDatabase database = BackupHelper.backupDb;
      this.monitor = database;
      // Opened for this read. Origins are fetched and addSaveExcludedSitesList runs before the
      // helper is closed.
      database.open(true);
      Iterable sites = database.getOrigins();
      database.addSaveExcludedSitesList();
      database.helper.close();
      // Created empty here and filled later as each usage callback arrives.
      this.siteList = new ArrayList<>();
      WebStorage storage = WebStorage.getInstance();
      View deleteAllView = this.findViewById(R.id.deleteAll);
      ImageView deleteAll = (ImageView)deleteAllView;
      // The adapter gets its list later, in the posted runnable.
      this.siteDataAdapter = new SiteDataAdapter(this);
      AdblockHelper helper = AdblockHelper.get();
      AdblockSettingsStorage adStore = helper.getStorage();
      // Held in a Ref.ObjectRef so the dialog callback and every UsageCallback share this one
      // settings object.
      Ref.ObjectRef settings = new Ref.ObjectRef<AdblockSettings>();
      settings.element = adStore.load();
      // Falls back to the default settings when nothing is stored.
      if ((AdblockSettings)settings.element == null) {
         settings.element = AdblockSettingsStorage.getDefaultSettings(this);
      }

      // A null allowlist is replaced with an empty list so later contains, add and clear calls
      // work on a real list.
      if ((AdblockSettings)settings.element != null && ((AdblockSettings)settings.element).getAllowlistedDomains() == null) {
         ((AdblockSettings)settings.element).setAllowlistedDomains(new ArrayList());
      }

      // Delete-all asks for confirmation first. The clearing runs only inside the dialog's
      // callback.
      deleteAll.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View it) {
            DeleteSiteDataActivity activity = DeleteSiteDataActivity.this;
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, (ConfirmDialog.ChoiceCallback) new ConfirmDialog.ChoiceCallback() {
               @Override
               public void onChoice(int result) {
                  // Only result 1 runs the clearing. Any other result leaves every piece of data
                  // untouched.
                  if (result == 1) {
                     // Empties the adapter's containers. Once a posted runnable has bound them,
                     // this is siteList itself, so updateEmptyView below sees an empty list.
                     DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this).getContainers().clear();
                     BrowserUtils.clearCookies();
                     BrowserUtils.clearCache(DeleteSiteDataActivity.this);
                     DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this).notifyDataSetChanged();
                     // Clears both allowlists, the one UrlHelper keeps and the ad blocker's domain
                     // list, and saves the ad blocker settings at once.
                     UrlHelper.clearAllowlist(DeleteSiteDataActivity.this);
                     AdblockSettings adblockSettings = (AdblockSettings)settings.element;
                     // Relies on onCreate having replaced a null allowlist with an empty list.
                     adblockSettings.getAllowlistedDomains().clear();
                     AdblockHelper adblockHelper = AdblockHelper.get();
                     adblockHelper.getStorage().save((AdblockSettings)settings.element);
                     Intent intent = new Intent(DeleteSiteDataActivity.this, ClearService.class);
                     DeleteSiteDataActivity.this.startService(intent);
                     DeleteSiteDataActivity.this.updateEmptyView();
                  }

               }
            });
            // The texts are set through the dialog's public views after construction and before
            // show.
            final String title = DeleteSiteDataActivity.this.getString(R.string.clear_site_settings_title);
            confirmDialog.titleView.setText((CharSequence)title);
            final String message = DeleteSiteDataActivity.this.getString(R.string.clear_site_settings_message);
            confirmDialog.messageView.setText((CharSequence)message);
            final String yes = DeleteSiteDataActivity.this.getString(R.string.yes);
            confirmDialog.positiveButton.setText((CharSequence)yes);
            final String no = DeleteSiteDataActivity.this.getString(R.string.no);
            confirmDialog.negativeButton.setText((CharSequence)no);
            confirmDialog.dialog.show();
         }
      }));
      // Main-looper handler. Each posted runnable runs after onCreate returns, on the UI thread.
      Handler handler = new Handler(Looper.getMainLooper());
      Iterable siteIterable = sites;
      Iterator iterator = siteIterable.iterator();

      // One usage query and one posted refresh per origin. Each refresh redraws whatever siteList
      // holds at that moment, so a site whose usage arrives later appears on a later refresh.
      while(iterator.hasNext()) {
         Object next = iterator.next();
         PathHolder it = (PathHolder)next;
         // The origin is built from the stored path plus a trailing slash. UsageCallback decides
         // whether the site joins siteList.
         storage.getUsageForOrigin(UrlHelper.getOrigin(it.path + '/'), new UsageCallback(it, this, storage, settings, handler));
         handler.post((Runnable)(new Runnable() {
            public final void run() {
               SiteDataAdapter adapter = DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this);
               ArrayList list = DeleteSiteDataActivity.getSiteList(DeleteSiteDataActivity.this);
               // Points the adapter at siteList itself, so later removals from siteList show after
               // notifyDataSetChanged.
               adapter.containers = list;
               RecyclerView recyclerView = DeleteSiteDataActivity.this.siteDataRecycler;
               if (recyclerView != null) {
                  recyclerView.setAdapter(DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this));
               }

               DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this).notifyDataSetChanged();
               DeleteSiteDataActivity.this.updateEmptyView();
            }
         }));
      }
   }

   @Override
   @SuppressLint("SetTextI18n")
   public void onItemDelete(final int pos, final SiteData holder) {
      View view = View.inflate(this, R.layout.more_details, null);
      // The popup covers the whole screen. The true argument makes it focusable.
      final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
      // The popup's toolbar becomes the activity's action bar, so its up arrow reaches
      // onOptionsItemSelected and finishes the activity.
      this.setSupportActionBar((Toolbar)view.findViewById(R.id.toolbar));
      androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      AdblockHelper adBlockerHelper = AdblockHelper.get();
      AdblockSettingsStorage adStore = adBlockerHelper.getStorage();
      // Loaded again here rather than reusing onCreate's settings. The AllowlistCheckedListener
      // below edits and saves this object.
      final Ref.ObjectRef settings = new Ref.ObjectRef<AdblockSettings>();
      settings.element = adStore.load();
      if ((AdblockSettings)settings.element == null) {
         settings.element = AdblockSettingsStorage.getDefaultSettings(this);
      }

      // Site name shown without its scheme
      String shownName;
      if (holder.siteName.startsWith("https://")) {
         shownName = holder.siteName.replace("https://", "");
      } else if (holder.siteName.startsWith("http://")) {
         shownName = holder.siteName.replace("http://", "");
      } else {
         shownName = holder.siteName;
      }

      View siteView = view.findViewById(R.id.site);
      View adblockerLayout = view.findViewById(R.id.adblocker);
      View switchView = view.findViewById(R.id.switchAdblocker);
      final SwitchCompat adBlocker = (SwitchCompat)switchView;
      View siteDataView = view.findViewById(R.id.site_data);
      View clearData = view.findViewById(R.id.clear_data);
      View audioLayout = view.findViewById(R.id.audio_p);
      View audioText = view.findViewById(R.id.audio_per);
      View locationLayout = view.findViewById(R.id.location_p);
      View locationText = view.findViewById(R.id.location_per);
      View cameraLayout = view.findViewById(R.id.camera_p);
      View cameraText = view.findViewById(R.id.camera_per);
      View midiLayout = view.findViewById(R.id.midi_p);
      View midiText = view.findViewById(R.id.midi_per);
      View contentLayout = view.findViewById(R.id.content_p);
      View contentText = view.findViewById(R.id.content_per);
      View resetPermission = view.findViewById(R.id.reset_permissions);
      // The recycler only serves as the anchor window.
      popupWindow.showAtLocation((View)this.siteDataRecycler, Gravity.CENTER, 0, 0);
      TextView site = (TextView)siteView;
      site.setText((CharSequence)shownName);
      final TextView siteData = (TextView)siteDataView;
      // The text is the formatted size, a space, then the stored_data string, for example "0b"
      // followed by that string.
      StringBuilder text = new StringBuilder();
      text.append(holder.siteData);
      text.append(' ');
      text.append(this.getString(R.string.stored_data));
      siteData.setText((CharSequence)text.toString());
      clearData.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View it) {
            WebStorage webStorage = WebStorage.getInstance();

            StringBuilder originBuilder = new StringBuilder();
            originBuilder.append(holder.siteName);
            originBuilder.append('/');
            // Deletes WebStorage for the origin written with a trailing slash, matching the form
            // onCreate used to query usage.
            webStorage.deleteOrigin(originBuilder.toString());
            TextView dataView = siteData;
            // The label becomes a bare "0", without the stored_data suffix.
            dataView.setText((CharSequence)"0");
            String siteName = holder.siteName;
            // The site leaves the list only when it has no granted permission and no allowlist
            // entry. Otherwise only its data is cleared and it stays listed.
            if (!PrefsHelper.readFlag(siteName, "location", DeleteSiteDataActivity.this.getPrefs(),false) && !PrefsHelper.readFlag(siteName, "audio", DeleteSiteDataActivity.this.getPrefs(), false) && !PrefsHelper.readFlag(siteName, "video", DeleteSiteDataActivity.this.getPrefs(),false) && !PrefsHelper.readFlag(siteName, "midi", DeleteSiteDataActivity.this.getPrefs(), false) && !PrefsHelper.readFlag(siteName, "content", DeleteSiteDataActivity.this.getPrefs(),false) && (settings.element == null || ((AdblockSettings)settings.element).getAllowlistedDomains() == null || !((AdblockSettings)settings.element).getAllowlistedDomains().contains(UrlHelper.toDomain(holder.siteName)))) {
               // The database is opened just for this delete and closed right after it.
               DeleteSiteDataActivity.this.getMonitor().open(true);
               BackupDatabase database = DeleteSiteDataActivity.this.getMonitor();
               String origin = siteName;
               // A null or empty name deletes no rows.
               if (origin != null && !origin.isEmpty()) {
                  database.database.execSQL("DELETE FROM site_permissions WHERE origins = ?", new Object[]{origin});
               }

               DeleteSiteDataActivity.this.getMonitor().helper.close();
               // Removes this site's own entry, so a second tap removes no other row.
               DeleteSiteDataActivity.getSiteList(DeleteSiteDataActivity.this).remove(holder);
               DeleteSiteDataActivity.getSiteAdapter(DeleteSiteDataActivity.this).notifyDataSetChanged();
               DeleteSiteDataActivity.this.updateEmptyView();
            }

         }
      }));
      resetPermission.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View it) {
            SharedPreferences sharedPreferences = DeleteSiteDataActivity.this.getPrefs();
            String origin = holder.siteName;
            if (sharedPreferences.getBoolean(origin + "location", false)) {
               sharedPreferences.edit().remove(origin + "location").apply();
               sharedPreferences.edit().remove(origin + "locationr").apply();
            }

            if (PrefsHelper.readFlag(origin, "audio", sharedPreferences, false)) {
               sharedPreferences.edit().remove(origin + "audio").apply();
               sharedPreferences.edit().remove(origin + "audior").apply();
            }

            if (PrefsHelper.readFlag(origin, "video", sharedPreferences, false)) {
               sharedPreferences.edit().remove(origin + "video").apply();
               sharedPreferences.edit().remove(origin + "videor").apply();
            }

            if (PrefsHelper.readFlag(origin, "midi", sharedPreferences, false)) {
               sharedPreferences.edit().remove(origin + "midi").apply();
               sharedPreferences.edit().remove(origin + "midir").apply();
            }

            if (PrefsHelper.readFlag(origin, "content", sharedPreferences, false)) {
               sharedPreferences.edit().remove(origin + "content").apply();
               sharedPreferences.edit().remove(origin + "contentr").apply();
            }

         }
      }));
      // A tap anywhere on the ad blocker row flips the switch, which fires the allowlist listener
      // attached at the end of this method.
      adblockerLayout.setOnClickListener(new SwitchToggleListener(adBlocker));
      String locations = this.getString(R.string.locations);
      String audio = this.getString(R.string.audio);
      String cameraTitle = this.getString(R.string.camera);
      String deniedString = this.getString(R.string.denied);
      String allowedString = this.getString(R.string.allowed);
      String origin = holder.siteName;
      SharedPreferences prefs = this.sp;
      boolean locationAllowed = PrefsHelper.readFlag(origin, "location", prefs, false);
      boolean audioAllowed = PrefsHelper.readFlag(origin, "audio", prefs, false);
      boolean cameraAllowed = PrefsHelper.readFlag(origin, "video", prefs, false);
      boolean midiAllowed = PrefsHelper.readFlag(origin, "midi", prefs, false);
      boolean protectedContent = PrefsHelper.readFlag(origin, "content", prefs, false);
      // The switch is checked before its listener is attached at the end, so setting the initial
      // state does not write the settings back.
      if (settings.element != null && ((AdblockSettings)settings.element).getAllowlistedDomains() != null && ((AdblockSettings)settings.element).getAllowlistedDomains().contains(UrlHelper.toDomain(holder.siteName))) {
         adBlocker.setChecked(true);
      }

      // Each permission has three states. Granted shows the allowed text. A stored
      // key that is not granted shows denied. A missing key shows "Never requested"
      // and hides the row.
      TextView locationPer = (TextView)locationText;
      if (locationAllowed) {
         locationPer.setText((CharSequence)allowedString);
      } else {
         if (prefs.contains(origin + "location")) {
            locationPer.setText((CharSequence)deniedString);
         } else {
            locationPer.setText((CharSequence)"Never requested");
            LinearLayout locationP = (LinearLayout)locationLayout;
            locationP.setVisibility(View.GONE);
         }
      }

      TextView audioPer = (TextView)audioText;
      if (audioAllowed) {
         audioPer.setText((CharSequence)allowedString);
      } else {
         if (prefs.contains(origin + "audio")) {
            audioPer.setText((CharSequence)deniedString);
         } else {
            audioPer.setText((CharSequence)"Never requested");
            LinearLayout audioP = (LinearLayout)audioLayout;
            audioP.setVisibility(View.GONE);
         }
      }

      TextView cameraPer = (TextView)cameraText;
      if (cameraAllowed) {
         cameraPer.setText((CharSequence)allowedString);
      } else {
         if (prefs.contains(origin + "video")) {
            cameraPer.setText((CharSequence)deniedString);
         } else {
            cameraPer.setText((CharSequence)"Never requested");
            LinearLayout cameraP = (LinearLayout)cameraLayout;
            cameraP.setVisibility(View.GONE);
         }
      }

      TextView contentPer = (TextView)contentText;
      if (protectedContent) {
         contentPer.setText((CharSequence)allowedString);
      } else {
         if (prefs.contains(origin + "content")) {
            contentPer.setText((CharSequence)deniedString);
         } else {
            contentPer.setText((CharSequence)"Never requested");
            LinearLayout contentP = (LinearLayout)contentLayout;
            contentP.setVisibility(View.GONE);
         }
      }

      TextView midiPer = (TextView)midiText;
      if (midiAllowed) {
         midiPer.setText((CharSequence)allowedString);
      } else {
         if (prefs.contains(origin + "midi")) {
            midiPer.setText((CharSequence)deniedString);
         } else {
            midiPer.setText((CharSequence)"Never requested");
            LinearLayout midiP = (LinearLayout)midiLayout;
            midiP.setVisibility(View.GONE);
         }
      }

      // Kinds 0, 1 and 2 select the location, audio and video keys in PermissionClickListener.
      // Each listener keeps the granted value read above, so its dialog opens with that state.
      locationLayout.setOnClickListener((View.OnClickListener)(new PermissionClickListener(0, this, locations, origin, locationPer, locationLayout, locationAllowed)));
      audioLayout.setOnClickListener((View.OnClickListener)(new PermissionClickListener(1, this, audio, origin, audioPer, audioLayout, audioAllowed)));
      cameraLayout.setOnClickListener((View.OnClickListener)(new PermissionClickListener(2, this, cameraTitle, origin, cameraPer, cameraLayout, cameraAllowed)));
      // Kinds 0 and 1 select midi and content in OtherPermissionClickListener, whose dialog titles
      // are fixed strings.
      midiLayout.setOnClickListener((View.OnClickListener)(new OtherPermissionClickListener(0, this, origin, midiPer, midiLayout, midiAllowed)));
      contentLayout.setOnClickListener((View.OnClickListener)(new OtherPermissionClickListener(1, this, origin, contentPer, contentLayout, protectedContent)));
      adBlocker.setOnCheckedChangeListener(new AllowlistCheckedListener(settings, holder, adStore));
   }

   /**
    * Hands a PermissionDialog to runOnUiThread, which runs it at once when already on the UI
    * thread. The dialog writes to key and updates messageView.
    */
   public final void showPermissionDialog(String title, boolean allowed, String key, TextView messageView, View view) {
      this.runOnUiThread((Runnable)(new PermissionDialog(this, title, allowed, key, messageView)));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // android.R.id.home is the up arrow enabled on the action bar. Every item is reported as
      // handled.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         BaseThemedActivity.applyActivityAnimation(this);
      }

      return true;
   }

   /**
    * The database that onCreate sets.
    */
   public final BackupDatabase getMonitor() {
      return this.monitor;
   }

   /**
    * The preferences that onCreate sets.
    */
   public final SharedPreferences getPrefs() {
      return this.sp;
   }

}
