/*
 * Shows the browser's open tabs as two grids: normal tabs from App.subscriptions through
 * TabsAdapter, and private tabs from App.pendingSubscriptions through SecretTabAdapter. Which grid
 * is shown follows the "Private_br" preference. onViewCreated must run before anything else,
 * because it creates the preferences, backup database, adapters, recyclers and touch helpers that
 * every other method reads. The adapters call back through ItemActions: a swipe closes a tab
 * through onItemChanged, which deletes it from the database and adapter and then activates a
 * neighbouring tab, while drags report shifts and drops that pick the tab to show.
 * animateModeSwitch swaps the grids, flips the preference and cookie acceptance, and setTabletMode
 * and onConfigurationChanged rebuild both grids with 3 or 2 columns.
 */
package app.browser.tabs

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.browser.adapters.SecretTabAdapter
import app.browser.adapters.TabsAdapter
import app.browser.database.BackupDatabase
import app.browser.support.BrowserUtils
import app.browser.support.ItemActions
import app.browser.support.SwipeCallback
import com.renlario.adblocker.web.browser.pro.R
import com.renlario.fast.web.browser.App
import com.renlario.fast.web.browser.MainBrowser
import org.greenrobot.eventbus.EventBus

/**
 * Acts as click listener for the add, tab and menu buttons, and as the ItemActions target both
 * adapters call once setTabListener runs at the end of onViewCreated.
 */
class TabFragment : Fragment(), View.OnClickListener, ItemActions {

    lateinit var normalTabAdapter: TabsAdapter
    lateinit var secretTabAdapter: SecretTabAdapter
    lateinit var secretTabRecycler: RecyclerView
    lateinit var normalTabRecycler: RecyclerView
    lateinit var prefs: SharedPreferences
    lateinit var addButton: AppCompatImageButton
    lateinit var tabNumber: TextView
    lateinit var clearAllButton: AppCompatImageView
    lateinit var normalTouchHelper: ItemTouchHelper
    /**
     * Cast to MainBrowser at every use, so it must be assigned a MainBrowser before any click or
     * item callback arrives.
     */
    lateinit var listener: BrowserSessionFragment.SessionListener
    lateinit var tabButton: AppCompatImageButton
    lateinit var secretTouchHelper: ItemTouchHelper
    lateinit var tabDatabase: BackupDatabase
    /**
     * The tab treated as active. onViewCreated looks it up from MainBrowser.currentTabIndex, and
     * it is reassigned whenever a close or drop selects another tab; if that first lookup throws,
     * it stays unset.
     */
    lateinit var tab: BrowserSessionFragment
    /**
     * Chooses 3 grid columns instead of 2 when onViewCreated builds the layout managers; it may be
     * set by setTabletMode before the view exists.
     */
    var tabletLayout: Boolean = false
    /**
     * Becomes true in onViewCreated once adapters and recyclers exist; setTabletMode touches them
     * only after that, since reading the lateinit fields earlier would throw.
     */
    var adapterInitialized: Boolean = false
    /**
     * Only onPause assigns this, to true, so the refresh in onResume runs only while the fragment
     * has not been paused yet.
     */
    var paused: Boolean = false
    /**
     * Set by onItemShifted and at the end of either mode-switch animation; onItemDropped reads it
     * to decide whether a drop on the current tab still switches, then clears it.
     */
    var skipSelect: Boolean = false


    /**
     * Read from prefs on every access, so it follows the value animateModeSwitch writes; prefs
     * must be set first, which onViewCreated does.
     */
    val isPrivate: Boolean
        get() =
            prefs.getBoolean("Private_br", false)

    /**
     * Acts only in private mode, where animateModeSwitch runs its private-to-normal branch; in
     * normal mode nothing happens.
     */
    fun refreshMode() {
        if (isPrivate) {
            animateModeSwitch()
        }
    }

    /**
     * Closes the tab swiped away at position in the visible grid: its backup row is deleted, the
     * adapter drops it, and a remaining tab of the same mode is switched to. If none are left, the
     * private grid is hidden with a zero count, or in normal mode a new tab is opened.
     */
    override fun onItemChanged(position: Int) {

        // Requires the fragment to be hosted by MainBrowser; its progress bar is reset when the
        // active tab is closed.
        val activity = context as MainBrowser
        val progressBar = activity.progressBar
        // Matches the Boolean's text, so exactly one of the two branches runs.
        when (isPrivate.toString()) {
            "true" -> {
                val closedTab = secretTabAdapter.getTab(position)
                // Identity check: the progress bar is cleared only when the closed tab is the
                // active one and its web view is no longer alive.
                if (tab === closedTab) {
                    //if the closed tab is active
                    if (!tab.webView.isAlive()) {
                        progressBar.visibility = View.INVISIBLE
                        progressBar.progress = 0
                    }
                }
                // The database is opened only for this deletion and closed right after it; private
                // closes record nothing in recently_closed.
                tabDatabase.open(true)
                tabDatabase.deleteTab(
                        closedTab.tabIndex)
                tabDatabase.helper.close()
                // The tab is fetched again by position for removal, then notifyItemRemoved
                // animates that single slot away.
                secretTabAdapter.removeTab(secretTabAdapter.getTab(position))
                secretTabAdapter.notifyItemRemoved(position)
            }
            "false" -> {
                val closedTab = normalTabAdapter.getTab(position)
                if (tab === closedTab) {
                    //if the closed tab is active
                    if (!tab.webView.isAlive()) {
                        progressBar.visibility = View.INVISIBLE
                        progressBar.progress = 0
                    }
                }
                // Only the normal branch saves the active tab's state before touching the
                // database.
                tab.saveState()
                tabDatabase.open(true)
                // Remember the closed tab in the recently closed list
                val closedTabId = closedTab.tabIndex
                val closedTabTitle = closedTab.title
                // A recently_closed row is written only when the title is non-empty and the id is
                // not -1.
                if (closedTabTitle != null && closedTabTitle.isNotEmpty() && closedTabId != -1) {
                    val values = ContentValues()
                    values.put("closed_tab_id", closedTabId)
                    values.put("closed_tab_title", closedTabTitle)
                    // Uses the handle opened above, so the insert has to precede helper.close.
                    tabDatabase.database.insert("recently_closed", null, values)
                }
                tabDatabase.deleteTab(
                        closedTab.tabIndex)
                tabDatabase.helper.close()
                normalTabAdapter.removeTab(normalTabAdapter.getTab(position))
                normalTabAdapter.notifyItemRemoved(position)
            }
        }
        // Chooses the tab to activate after a close. isPrivate is read again here and is still the
        // mode of the grid that lost the tab.
        if (isPrivate) {
            // hasNext on a fresh iterator is true exactly when the list is not empty.
            if (App.pendingSubscriptions.listIterator().hasNext()) {
                // viewCount is the index of the last entry; for example, with 4 entries it is 3.
                val viewCount = App.pendingSubscriptions.size - 1
                // Example: with 4 entries and position 2, entry 1, the one before the closed slot,
                // is switched to; position 0 always takes entry 0.
                if (viewCount != 0 && position != 0) {
                    val previousTab = App.pendingSubscriptions[position - 1] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(previousTab)
                    secretTabAdapter.selectCurrentTab()
                    secretTabAdapter.selectTab(secretTabAdapter.getTab(MainBrowser.currentTabIndex))
                    // After the switch, the active tab is read back by MainBrowser.currentTabIndex
                    // rather than from the entry just chosen, and its saved state is restored.
                    tab = App.pendingSubscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()
                } else if (position == 0) {
                    val nextTab = App.pendingSubscriptions[position] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(nextTab)
                    secretTabAdapter.selectCurrentTab()
                    secretTabAdapter.selectTab(secretTabAdapter.getTab(MainBrowser.currentTabIndex))
                    tab = App.pendingSubscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()
                } else {
                    // Reached when viewCount is 0 and position is not 0; for example, one entry
                    // left and position 1 selects entry 0.
                    val lastRemainingTab = App.pendingSubscriptions[viewCount] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(lastRemainingTab)
                    secretTabAdapter.selectCurrentTab()
                    secretTabAdapter.selectTab(secretTabAdapter.getTab(MainBrowser.currentTabIndex))
                    tab = App.pendingSubscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()
                }
            } else {
                // No private tabs remain, so the private grid is hidden; isPrivate is true here,
                // so the counter shows pendingSubscriptions.size, which is 0.
                secretTabRecycler.visibility = View.GONE
                val tabCount = if (isPrivate)
                    App.pendingSubscriptions.size
                else
                    App.subscriptions.size

                tabNumber.text = Integer.toString(tabCount)
            }
        }
        else
            if (App.subscriptions.listIterator().hasNext()) {
                // Same selection rule as the private branch, applied to App.subscriptions and
                // normalTabAdapter.
                val viewCount = App.subscriptions.size - 1
                if (viewCount != 0 && position != 0) {
                    val previousTab = App.subscriptions[position - 1] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(previousTab)
                    normalTabAdapter.selectCurrentTab()
                    normalTabAdapter.selectTab(normalTabAdapter.getTab(MainBrowser.currentTabIndex))
                    tab = App.subscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()

                } else if (position == 0) {
                    // Closing the first slot moves to whatever entry now sits at index 0.
                    val nextTab = App.subscriptions[position] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(nextTab)
                    normalTabAdapter.selectCurrentTab()
                    normalTabAdapter.selectTab(normalTabAdapter.getTab(MainBrowser.currentTabIndex))
                    tab = App.subscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()
                } else {
                    // With one entry left and a non-zero position, entry 0 is chosen.
                    val lastRemainingTab = App.subscriptions[viewCount] as BrowserSessionFragment
                    (listener as MainBrowser).switchToTab(lastRemainingTab)
                    normalTabAdapter.selectCurrentTab()
                    normalTabAdapter.selectTab(normalTabAdapter.getTab(MainBrowser.currentTabIndex))
                    tab = App.subscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                    tab.restoreState()
                }
            } else {
                (listener as MainBrowser).openNewTab(null)
                (listener as MainBrowser).openTabs()
                (listener as MainBrowser).openTabs()
            }
    }

    /**
     * Tablet mode uses 3 columns, otherwise 2. Before onViewCreated only the flag and screen size
     * are stored; onViewCreated reads tabletLayout for the initial column count.
     */
    fun setTabletMode(context: Context, tabletMode: Boolean) {
        // Screen size is stored into MainBrowser in both branches, even when the grids are not
        // built yet.
        tabletLayout = tabletMode
        if (tabletMode) {
            val metrics = DisplayMetrics()
            val windowManager = (context as Activity).window.windowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            MainBrowser.screenHeight = metrics.heightPixels
            MainBrowser.screenWidth = metrics.widthPixels
            MainBrowser.itemList
            if (adapterInitialized) {
                // Adapters learn the mode before the grids are rebuilt, so rebound items use the
                // new setting.
                normalTabAdapter.setTabletMode(true)
                secretTabAdapter.setTabletMode(true)
                val normalLayoutManager = GridLayoutManager(context, 3,
                        GridLayoutManager.VERTICAL, false)
                val secretLayoutManager = GridLayoutManager(context, 3,
                        GridLayoutManager.VERTICAL, false)
                this.secretTabRecycler.layoutManager = secretLayoutManager
                this.normalTabRecycler.layoutManager = normalLayoutManager
                // Detaching and reattaching each adapter drops the existing item views, so every
                // item is created and bound again under the new 3-column layout manager.
                this.normalTabRecycler.adapter = null
                this.secretTabRecycler.adapter = null
                this.secretTabRecycler.adapter = secretTabAdapter
                normalTabRecycler.adapter = normalTabAdapter
                normalTabAdapter.notifyDataSetChanged()
                secretTabAdapter.notifyDataSetChanged()
            }
        } else {
            val metrics = DisplayMetrics()
            val windowManager = (context as Activity).window.windowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            MainBrowser.screenHeight = metrics.heightPixels
            MainBrowser.screenWidth = metrics.widthPixels
            MainBrowser.itemList
            if (adapterInitialized) {
                normalTabAdapter.setTabletMode(false)
                secretTabAdapter.setTabletMode(false)
                // Same rebuild as the tablet branch, with 2 columns.
                val normalLayoutManager = GridLayoutManager(context, 2,
                        GridLayoutManager.VERTICAL, false)
                val secretLayoutManager = GridLayoutManager(context, 2,
                        GridLayoutManager.VERTICAL, false)
                this.secretTabRecycler.layoutManager = secretLayoutManager
                this.normalTabRecycler.layoutManager = normalLayoutManager
                this.normalTabRecycler.adapter = null
                this.secretTabRecycler.adapter = null
                this.secretTabRecycler.adapter = secretTabAdapter
                normalTabRecycler.adapter = normalTabAdapter
                normalTabAdapter.notifyDataSetChanged()
                secretTabAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Animates between the two grids. In private mode it fades the private grid out and slides the
     * normal grid in, then switches to normal mode. In normal mode it slides the normal grid out,
     * then switches to private and fades the private grid in. The preference changes only when an
     * animation ends, so isPrivate reports the old mode until then.
     */
    fun animateModeSwitch() {
        if (isPrivate) {
            timber.log.Timber.d("Get called outside")
            secretTabRecycler.clearAnimation()
            val anim = AnimationUtils.loadAnimation(context, R.anim.fade_out)
            secretTabRecycler.startAnimation(anim)
            // The normal grid's slide starts as soon as the fade-out starts, so both run together
            // and all remaining work waits for the slide's end.
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    normalTabRecycler.clearAnimation()
                    val anim2 = AnimationUtils.loadAnimation(context, R.anim.slide_right)
                    normalTabRecycler.startAnimation(anim2)
                    anim2.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // The normal grid becomes visible at slide start, while the private
                            // grid is still fading.
                            normalTabRecycler.visibility = View.VISIBLE
                            timber.log.Timber.d("Get called")
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            timber.log.Timber.d("get Called end")
                            secretTabRecycler.visibility = View.GONE
                            // Set so that the next drop goes through onItemDropped's switch branch
                            // even if it lands on the current index.
                            skipSelect = true
                            prefs.edit().putBoolean("Private_br", false).apply()
                            // Cookies are re-enabled only if the cookie setting is on, and a
                            // missing setting counts as on.
                            if (prefs.getBoolean(getString(R.string.sp_cookies), true)) {
                                CookieManager.getInstance().setAcceptCookie(true)/*Allow cookies again*/
                            }
                            val tabCount = App.subscriptions.size
                            tabNumber.text = Integer.toString(tabCount)
                            // The counter now shows the normal tab count, and the activity is
                            // asked to apply the mode just stored.
                            val activity = context as MainBrowser
                            activity.applyPrivateMode()

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })

                }

                override fun onAnimationEnd(animation: Animation) {

                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        } else {
            normalTabRecycler.clearAnimation()
            val anim = AnimationUtils.loadAnimation(context, R.anim.slide_left)
            normalTabRecycler.startAnimation(anim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The private grid is shown during the slide only when it has tabs; otherwise
                    // it stays gone.
                    if (App.pendingSubscriptions.size == 0) {
                        secretTabRecycler.visibility = View.GONE
                    } else {
                        secretTabRecycler.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animation) {
                    normalTabRecycler.visibility = View.GONE
                    skipSelect = true
                    prefs.edit().putBoolean("Private_br", true).apply()
                    // Cookies are refused in private mode regardless of the cookie setting.
                    CookieManager.getInstance().setAcceptCookie(false)
                    secretTabRecycler.clearAnimation()
                    val anim2 = AnimationUtils.loadAnimation(context, R.anim.fade_in)
                    secretTabRecycler.startAnimation(anim2)
                    // The private grid is refreshed and counted only after the preference is
                    // written, so its count is App.pendingSubscriptions.size.
                    secretTabAdapter.notifyDataSetChanged()
                    val tabCount = App.pendingSubscriptions.size
                    tabNumber.text = Integer.toString(tabCount)
                    val activity = context as MainBrowser
                    activity.applyPrivateMode()

                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        }

    }

    /**
     * Handles the menu button, the add button and the tab button by view id; any other view, or
     * null, is ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.clear_al) {
            // Builds a popup with three rows; the mode row and recently-closed row get
            // PopupClickListener with codes 0 and 1, and the clear-all row gets
            // CloseAllClickListener. Each listener is handed this fragment and the window.
            val popupView = View.inflate(activity, R.layout.tab_pop_up, null)
            val recentlyClosedRow = popupView.findViewById<LinearLayout>(R.id.recently_closed)
            val tabModeRow = popupView.findViewById<LinearLayout>(R.id.tab_mode)
            val clearAllRow = popupView.findViewById<LinearLayout>(R.id.clear_All)
            val modeIcon = popupView.findViewById<ImageView>(R.id.mode_icon)
            val modeText = popupView.findViewById<TextView>(R.id.mode_text)

            popupView.setBackgroundResource(R.drawable.pop_shadow)

            val popupWindow = PopupWindow(popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)

            tabModeRow.setOnClickListener(PopupClickListener(0, this, popupWindow))
            recentlyClosedRow.setOnClickListener(PopupClickListener(1, this, popupWindow))
            clearAllRow.setOnClickListener(CloseAllClickListener(this, popupWindow))

            // In private mode the mode row is relabeled as a return to normal mode.
            if (isPrivate) {
                modeIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
                modeText.text = getString(R.string.back_to_normal_mode)

            }

            // A transparent drawable gives the window a background without hiding the view's own
            // pop_shadow background, and focusable lets the popup take input.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.isFocusable = true

            // Both offsets are -150 dp converted to pixels, so the popup opens left of and above
            // the menu button instead of hanging below it.
            popupWindow.showAsDropDown(clearAllButton, -BrowserUtils.dpToPx(activity, 150f).toInt(),
                    -BrowserUtils.dpToPx(activity, 150f).toInt())

        } else if (v?.id == R.id.addTab) {
            // Tab creation is posted on the EventBus rather than called on the activity directly.
            EventBus.getDefault().post(MainBrowser.MessageEvent("addTab"))
        } else if (v?.id == R.id.tab_button) {
            // In private mode with no private tabs, this button leaves private mode; in every
            // other case it calls openTabs on the activity.
            if (isPrivate && App.pendingSubscriptions.size == 0) {
                refreshMode()
            } else {
                (listener as MainBrowser).openTabs()
            }
        }
    }

    /**
     * Landscape gets 3 columns and any other orientation 2; unlike setTabletMode, this does not
     * change tabletLayout. The guard is isAdded, so the lateinit views and adapters must already
     * exist from onViewCreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val metrics = DisplayMetrics()
            requireActivity().window.windowManager.defaultDisplay.getMetrics(metrics)
            MainBrowser.screenHeight = metrics.heightPixels
            MainBrowser.screenWidth = metrics.widthPixels
            MainBrowser.itemList
            if (this.isAdded) {
                normalTabAdapter.setTabletMode(true)
                secretTabAdapter.setTabletMode(true)
                val normalLayoutManager = GridLayoutManager(context, 3,
                        GridLayoutManager.VERTICAL, false)
                val secretLayoutManager = GridLayoutManager(context, 3,
                        GridLayoutManager.VERTICAL, false)
                this.secretTabRecycler.layoutManager = secretLayoutManager
                this.normalTabRecycler.layoutManager = normalLayoutManager
                // As in setTabletMode, detaching and reattaching the adapters forces every item
                // view to be rebuilt for the new column count.
                this.normalTabRecycler.adapter = null
                this.secretTabRecycler.adapter = null
                this.secretTabRecycler.adapter = secretTabAdapter
                normalTabRecycler.adapter = normalTabAdapter
                normalTabAdapter.notifyDataSetChanged()
                secretTabAdapter.notifyDataSetChanged()
            }
        } else {
            val metrics = DisplayMetrics()
            requireActivity().window.windowManager.defaultDisplay.getMetrics(metrics)
            MainBrowser.screenHeight = metrics.heightPixels
            MainBrowser.screenWidth = metrics.widthPixels
            MainBrowser.itemList
            if (this.isAdded) {
                normalTabAdapter.setTabletMode(false)
                secretTabAdapter.setTabletMode(false)
                val normalLayoutManager = GridLayoutManager(context, 2,
                        GridLayoutManager.VERTICAL, false)
                val secretLayoutManager = GridLayoutManager(context, 2,
                        GridLayoutManager.VERTICAL, false)
                this.secretTabRecycler.layoutManager = secretLayoutManager
                this.normalTabRecycler.layoutManager = normalLayoutManager
                this.normalTabRecycler.adapter = null
                this.secretTabRecycler.adapter = null
                this.secretTabRecycler.adapter = secretTabAdapter
                normalTabRecycler.adapter = normalTabAdapter
                normalTabAdapter.notifyDataSetChanged()
                secretTabAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * When the drop lands on the current index and no shift or mode switch came before it,
     * openTabs is the only call. Otherwise the dropped session is switched to, openTabs is called,
     * and the active tab is reloaded from the current mode's list at MainBrowser.currentTabIndex
     * and restored.
     */
    override fun onItemDropped(view: View?, backingSession: BrowserSessionFragment?, position: Int) {
        if (MainBrowser.currentTabIndex == position && !skipSelect) {
            (listener as MainBrowser).openTabs()
        } else {
            if (isPrivate) {
                (listener as MainBrowser).switchToTab(backingSession)
                (listener as MainBrowser).openTabs()
                tab = App.pendingSubscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                tab.restoreState()
            } else {
                (listener as MainBrowser).switchToTab(backingSession)
                (listener as MainBrowser).openTabs()
                tab = App.subscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
                tab.restoreState()
            }
        }
        // Cleared after every drop, so a shift or mode switch affects only the next drop.
        skipSelect = false
    }

    /**
     * Marks that a drag moved an item; the indices are not used.
     */
    override fun onItemShifted(from: Int, to: Int) {
        skipSelect = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment manager adds the view to container
        // itself.
        return inflater.inflate(R.layout.tab_fragment, container,
                false)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        timber.log.Timber.d("onPause")
    }

    /**
     * Refreshes only on a resume that comes before any pause (see paused). It shows the grid for
     * the current mode, scrolls to the current tab and updates the counter.
     */
    override fun onResume() {
        super.onResume()
        if (this.isAdded && !paused) {
            if (isPrivate) {
                secretTabRecycler.visibility = View.VISIBLE
                normalTabRecycler.visibility = View.GONE
                secretTabAdapter.notifyDataSetChanged()
            } else {
                secretTabRecycler.visibility = View.GONE
                normalTabRecycler.visibility = View.VISIBLE
                normalTabAdapter.notifyDataSetChanged()
            }
            // The scroll runs 350 ms later on the main thread's looper, and isPrivate is read
            // again then, so a mode change in between scrolls the other grid.
            Handler().postDelayed({
                if (isPrivate)
                    secretTabRecycler.scrollToPosition(MainBrowser.currentTabIndex)
                else
                    normalTabRecycler.scrollToPosition(MainBrowser.currentTabIndex)
            }, 350)
            val size = if (isPrivate)
                App.pendingSubscriptions.size
            else
                App.subscriptions.size
            tabNumber.text = Integer.toString(size)

        }
    }

    /**
     * Order matters: prefs must exist before isPrivate is read, the adapters and recyclers before
     * adapterInitialized is set, and tab listeners are attached last, once both grids are fully
     * wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        tabDatabase = BackupDatabase(activity)
        // An empty list or an out-of-range index throws here; the exception is swallowed and tab
        // stays unset.
        try {
            tab = if (isPrivate) {
                App.pendingSubscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
            } else {
                App.subscriptions[MainBrowser.currentTabIndex] as BrowserSessionFragment
            }
        } catch (e: Exception) {
        }

        normalTabAdapter = TabsAdapter(activity)
        secretTabAdapter = SecretTabAdapter(activity)
        val normalLayoutManager = GridLayoutManager(activity, 2,
                GridLayoutManager.VERTICAL, false)
        val secretLayoutManager = GridLayoutManager(activity, 2,
                GridLayoutManager.VERTICAL, false)
        // tabletLayout may have been set by setTabletMode before the view existed.
        if (tabletLayout) {
            // For example, with tabletLayout true both grids start at 3 columns instead of 2.
            secretLayoutManager.spanCount = 3
            normalLayoutManager.spanCount = 3
        }
        //Touch helpers callbacks
        val secretCallback = SwipeCallback(secretTabAdapter)
        val normalCallback = SwipeCallback(normalTabAdapter)
        //Assign TouchHelpers
        secretTouchHelper = ItemTouchHelper(secretCallback)
        normalTouchHelper = ItemTouchHelper(normalCallback)

        secretTabRecycler = view.findViewById(R.id.s_tab_Recycle)
        normalTabRecycler = view.findViewById(R.id.tab_recycle)

        // Only the private grid's layout manager recycles its item views when the recycler is
        // detached from the window.
        secretLayoutManager.recycleChildrenOnDetach = true
        addButton = view.findViewById(R.id.addTab)
        clearAllButton = view.findViewById(R.id.clear_al)
        val sectionLabel = view.findViewById<LinearLayout>(R.id.notice_content)
        tabButton = view.findViewById(R.id.tab_button)
        tabNumber = view.findViewById(R.id.tab_number)

        tabButton.setOnClickListener(this)
        addButton.setOnClickListener(this)
        clearAllButton.setOnClickListener(this)

        secretTabRecycler.layoutManager = secretLayoutManager
        normalTabAdapter.setTouchHelper(normalTouchHelper)
        adapterInitialized = true
        secretTabAdapter.setTouchHelper(secretTouchHelper)
        var itemAnimator = normalTabRecycler.itemAnimator
        (itemAnimator as androidx.recyclerview.widget.DefaultItemAnimator).supportsChangeAnimations = false
        itemAnimator = secretTabRecycler.itemAnimator
        (itemAnimator as androidx.recyclerview.widget.DefaultItemAnimator).supportsChangeAnimations = false
        normalTabRecycler.layoutManager = normalLayoutManager
        normalTabRecycler.adapter = normalTabAdapter
        secretTabRecycler.adapter = secretTabAdapter
        normalTouchHelper.attachToRecyclerView(normalTabRecycler)
        secretTouchHelper.attachToRecyclerView(secretTabRecycler)
        normalTabAdapter.setTabletMode(tabletLayout)
        secretTabAdapter.setTabletMode(tabletLayout)
        // The initial visible grid follows the stored mode, matching the refresh in onResume.
        if (isPrivate) {
            secretTabRecycler.visibility = View.VISIBLE
            normalTabRecycler.visibility = View.GONE
            secretTabAdapter.notifyDataSetChanged()
        } else {
            secretTabRecycler.visibility = View.GONE
            normalTabRecycler.visibility = View.VISIBLE
            normalTabAdapter.notifyDataSetChanged()
        }
        normalTabAdapter.setTabListener(this)
        secretTabAdapter.setTabListener(this)
    }
}
