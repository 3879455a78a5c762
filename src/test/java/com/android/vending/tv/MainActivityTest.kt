/*
 * Robolectric tests for MainActivity, each started through startMain with the "events" setting
 * pointing at a local file. They cover the home tabs and their counts, the error and retry path
 * for a bad events file, the start alert driven by the "start_alert" and "dialog_alert" settings,
 * up, drawer and bottom-bar navigation, the exit-on-second-back rule, the unread notification
 * count, and the toolbar search and form helpers. Settings are always committed before the
 * activity is built so that it reads them when it is created.
 */
package com.android.vending.tv

import android.app.Dialog
import android.view.View
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.fragments.CategoriesFragment
import com.android.vending.tv.viewmodels.ViewModelMain
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.welnoro.tv.R
import com.welnoro.tv.databinding.InputLyBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Extension properties visible only in this class. The nav controller is looked up from the
     * nav host fragment on every access.
     */
    private val MainActivity.shown get() = texts(window.decorView)
    private val MainActivity.nav get() = (supportFragmentManager.findFragmentById(R.id.navHostFragmentView) as NavHostFragment).navController

    @Test
    fun homeListsTheEventsAndTabsKeepTheirTimeRange() {
        val activity = startMain()
        idle { "Plain Channel" in activity.shown }
        // EVENTS holds one live event (from -1 h to +1 h), one ended event (-3 h to -2 h), one
        // coming event (+2 h to +3 h) and one channel without event info. That gives "All (4)" and
        // 1 for each other tab.
        assertTrue(activity.shown.containsAll(listOf("All (4)", "Live (1)", "Recent (1)", "Upcoming (1)", "Live Match", "Old Match", "Next Match")))
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tabs 1 to 3 must each narrow the list to exactly one row: the live, ended and coming
        // match in turn.
        for ((tab, title) in listOf(1 to "Live Match", 2 to "Old Match", 3 to "Next Match")) {
            tabs.getTabAt(tab)!!.select()
            idle { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 && title in activity.shown }
        }
    }

    @Test
    fun aBrokenOrEmptyEventsFileShowsTheErrorAndRetryReloads() {
        // Invalid JSON makes the first load fail. Retry rereads the same file, because startMain
        // stored its URI.
        val file = tempFile("{ broken")
        val activity = startMain(file)
        idle { "Something went wrong" in activity.shown }
        val retry = activity.findViewById<Button>(R.id.actionButton)
        // An empty file must also end in the error, and the retry button stays shown.
        file.writeText("")
        retry.performClick()
        idle { "Something went wrong" in activity.shown && retry.isShown }
        // Valid content followed by Retry loads the events and hides the button.
        file.writeText(EVENTS)
        retry.performClick()
        idle { "Live Match" in activity.shown && !retry.isShown }
    }

    @Test
    fun anEnabledStartAlertShowsAndDismisses() {
        settings().edit().putString("start_alert", """{"enable":true,"title":"Hello","image":"","message":"Welcome","link":""}""").commit()
        startMain()
        val dialog = ShadowDialog.getLatestDialog()
        // The latest dialog must be showing and contain the alert's message. Its positive button
        // dismisses it.
        assertTrue(dialog.isShowing && "Welcome" in texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.positive).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noStartAlertWhenDisabledSwitchedOffOrAbsent() {
        startMain()
        settings().edit().putString("start_alert", """{"enable":false,"title":"Off","image":"","message":"m","link":""}""").commit()
        startMain()
        settings().edit().putString("start_alert", """{"enable":true,"title":"On","image":"","message":"m","link":""}""")
            .putBoolean("dialog_alert", false).commit()
        startMain()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun navigationUpDrawerAndBottomItems() {
        val activity = startMain()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // At the home destination, up opens the drawer instead of navigating.
        activity.onSupportNavigateUp()
        // Steps the looper 20 ms at a time and lets the drawer continue settling, about 1 s in
        // all, so its opening animation ends before isDrawerOpen is checked.
        repeat(50) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.catFragment
        idle()
        assertTrue(MainActivity.getCurrentFragment(activity) is CategoriesFragment)
        // The same drawer item leads to favouriteFragment from the categories route but to
        // favPlaylistFragment from the playlists route. Up from there returns to playlistFragment.
        val favourites = activity.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.favouriteFragment)
        activity.onOptionsItemSelected(favourites)
        assertEquals(R.id.favouriteFragment, activity.nav.currentDestination!!.id)
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.playlistFragment
        activity.onOptionsItemSelected(favourites)
        assertEquals(R.id.favPlaylistFragment, activity.nav.currentDestination!!.id)
        activity.onSupportNavigateUp()
        assertEquals(R.id.playlistFragment, activity.nav.currentDestination!!.id)
    }

    @Test
    fun backPopsThenAsksTwiceBeforeExit() {
        val activity = startMain()
        // From categories, the first back pops to home. The second back only shows a toast, and
        // the third finishes the activity.
        activity.nav.navigate(R.id.catFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(R.id.navigation_home, activity.nav.currentDestination!!.id)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationCountFollowsUnreadRowsAndNotificationsAreSaved() {
        val activity = startMain()
        val viewModel = ViewModelProvider(activity)[ViewModelMain::class.java]
        val counts = mutableListOf<Any?>()
        viewModel.notificationCount.observeForever { counts.add(it) }
        val db = ViewModelFactory.database(activity)
        // Writes a raw row with a chosen id and viewed flag. The write runs inside
        // runInTransaction so that Room's invalidation tracker sees the change and the observed
        // count updates.
        fun insert(id: Int, viewed: Int) = onDatabaseThread {
            db.runInTransaction {
                db.openHelper.writableDatabase.execSQL(
                    "INSERT INTO notifications VALUES (?, 't', 'b', NULL, 0, NULL, 'd', ?)", arrayOf(id, viewed)
                )
            }
        }
        // Only rows with viewed 0 count: ids 1 (0) and 2 (1) give 1, and adding id 3 (0) gives 2.
        insert(1, 0)
        insert(2, 1)
        idle { counts.lastOrNull() == 1 }
        insert(3, 0)
        idle { counts.lastOrNull() == 2 }
        viewModel.saveNotifications(listOf("a", "b"))
        // saveNotifications stores the list as a JSON array under "nsv".
        assertEquals("""["a","b"]""", settings().getString("nsv", null))
    }

    @Test
    fun toolbarSearchClearButtonAndFormValues() {
        val activity = startMain()
        val search = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.search_item)
        assertTrue(search.expandActionView() && search.isActionViewExpanded)
        assertTrue(search.collapseActionView() && !search.isActionViewExpanded)
        val form = InputLyBinding.inflate(activity.layoutInflater)
        // The header field sits two levels below its TextInputLayout.
        val layout = form.header.parent.parent as TextInputLayout
        val default = layout.endIconDrawable
        // Typing must replace the layout's default end icon. Clicking that icon clears the text
        // and restores the default icon.
        activity.setupClearButton(form.header, layout)
        form.header.setText("x")
        assertTrue(layout.endIconDrawable != null && layout.endIconDrawable !== default)
        layout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertTrue(form.header.text!!.isEmpty() && layout.endIconDrawable === default)
        form.playlistName.setText("List")
        form.userAgent.setText("Agent")
        form.userPin.setText("")
        form.epg.isChecked = true
        // getFormValues is expected to return six entries in a fixed order: the typed texts, two
        // nulls, an empty string and the checked box as "true".
        assertEquals(listOf("List", null, "Agent", null, "", "true"), MainActivity.getFormValues(form))
    }
}
