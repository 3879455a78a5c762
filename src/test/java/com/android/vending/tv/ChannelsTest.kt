/*
 * Robolectric tests that start the main activity on the shared events file, switch routes through
 * the bottom bar, the drawer or the nav controller, and check the channel titles on screen, the
 * intent sent to the player and the favourite rows stored in the database. Rows are found by their
 * exact visible text and clicked through the label's parent view. waitFor polls the main looper
 * through idle until every title is shown. All database reads and writes go through
 * onDatabaseThread. The favourites test commits its "updateFav" setting before the activity
 * starts.
 */
package com.android.vending.tv

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.android.vending.tv.activities.PlayerActivity
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.models.Channel
import com.android.vending.tv.models.PlaylistItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.welnoro.tv.R
import io.nn.lpop.FavPlaylistDao
import io.nn.lpop.FavouriteDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    /**
     * Looked up from ViewModelFactory with the application context on every access rather than
     * kept in a field.
     */
    private val database get() = ViewModelFactory.database(app)

    private fun start(route: Int? = null): Activity {
        val activity = startMain()
        // Setting selectedItemId selects the bottom bar item as a tap would. A null route keeps
        // the start destination.
        route?.let { activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = it }
        return activity
    }

    /**
     * Runs the drawer item's own action with no flags, so the app's menu handling chooses the
     * favourites screen for the current route.
     */
    private fun openDrawerFavourites(activity: Activity) =
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.favouriteFragment, 0)

    private fun shown(activity: Activity) = texts(activity.window.decorView)

    /**
     * Returns only when every given title is shown at once. Otherwise idle fails after its
     * timeout.
     */
    private fun waitFor(activity: Activity, vararg titles: String) = idle { shown(activity).containsAll(titles.toList()) }

    private fun click(activity: Activity, title: String, long: Boolean = false) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches case-insensitive substrings, so "Sports One" also finds "★
        // Sports One". The exact-text and isShown filter keeps only the visible label, and first
        // throws if there is none. The click goes to the label's parent.
        val row = views.first { (it as TextView).text == title && it.isShown }.parent as View
        if (long) row.performLongClick() else row.performClick()
    }

    @Test
    fun sportsRouteListsSportsAssetAndPlaysAClickedChannel() {
        val activity = start(R.id.navigation_sports)
        waitFor(activity, "Sports One", "Sports Two")
        click(activity, "Sports One")
        // Takes the next intent the activity recorded as started. The "query" extra holds the
        // clicked channel's link, which comes from the sports asset rather than the events file.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        assertEquals("https://media.example/live/sports-one.m3u8", intent.getStringExtra("query"))
    }

    @Test
    fun categoryGivenAsCatReadsItsAssetAndMissingAssetShowsError() {
        val activity = start(R.id.catFragment)
        // The categories route lists "Live Events". Clicking it must show only that category's
        // channels, with no sports channel.
        waitFor(activity, "Live Events")
        click(activity, "Live Events")
        waitFor(activity, "Event Channel")
        assertFalse("Sports One" in shown(activity))
        // Navigating to the sports route with a "cat" name that has no asset is expected to show
        // the error view with Retry.
        Navigation.findNavController(activity, R.id.navHostFragmentView)
            .navigate(R.id.navigation_sports, bundleOf("cat" to "No Such Category"))
        waitFor(activity, "Something went wrong", "Retry")
    }

    @Test
    fun longClickTogglesFavouriteRowAndChannelsRouteFollows() {
        val activity = start(R.id.navigation_sports)
        waitFor(activity, "Sports One")
        // A first long click stores the channel as a favourite, and its row gets a "★ " prefix. A
        // second long click below removes it, and the table is empty again.
        click(activity, "Sports One", long = true)
        waitFor(activity, "★ Sports One", "Sports Two")
        assertEquals(listOf("Sports One"), onDatabaseThread { FavouriteDao(database).all() }.map { it.title })
        click(activity, "★ Sports One", long = true)
        waitFor(activity, "Sports One")
        assertEquals(emptyList<Channel>(), onDatabaseThread { FavouriteDao(database).all() })
    }

    @Test
    fun favouritesJoinChannelsAndNewestPlaylistItemsAndUpdateUnlessDisabled() {
        onDatabaseThread {
            // Seeds a favourite under the stale title "Old Name", then two playlist favourites,
            // toggling "First" before "Second".
            FavouriteDao(database).save(Channel(101, "Old Name", "", "s", "Sports", emptyList(), null))
            FavPlaylistDao(database).toggle(PlaylistItem("First", "http://127.0.0.1:9/1"))
            FavPlaylistDao(database).toggle(PlaylistItem("Second", "http://127.0.0.1:9/2"))
        }
        // With "updateFav" off, favourites are shown as stored. The setting is committed before
        // start so the activity reads it.
        settings().edit().putBoolean("updateFav", false).commit()
        val activity = start()
        openDrawerFavourites(activity)
        waitFor(activity, "★ Old Name", "★ Second", "★ First")
        // A fixed pause gives any background refresh time to run, so the check below sees that the
        // stored title stayed unchanged.
        Thread.sleep(300)
        assertEquals("Old Name", onDatabaseThread { FavouriteDao(database).all() }.single().title)
        // Removing the key restores its default. Reopening favourites then shows channel 101 under
        // its current name, "Sports One".
        settings().edit().remove("updateFav").commit()
        openDrawerFavourites(activity)
        waitFor(activity, "★ Sports One")
        val shown = shown(activity)
        // Channel favourites come first, then playlist favourites newest first: "Second" was
        // toggled after "First".
        assertEquals(listOf("★ Sports One", "★ Second", "★ First"), shown.filter { it.startsWith("★") })
    }

    @Test
    fun drawerFromPlaylistsOpensFavouritePlaylistItems() {
        val activity = start(R.id.playlistFragment)
        // From the playlists route, the same drawer item opens the playlist favourites. When that
        // list is empty, the action button is disabled.
        openDrawerFavourites(activity)
        waitFor(activity, "No Favorites Channels found")
        assertFalse(activity.findViewById<View>(R.id.actionButton).isEnabled)
        // The list follows a database write without being reopened. The long click below removes
        // the item again.
        onDatabaseThread { FavPlaylistDao(database).toggle(PlaylistItem("First", "http://127.0.0.1:9/1")) }
        waitFor(activity, "★ First")
        click(activity, "★ First", long = true)
        waitFor(activity, "No Favorites Channels found")
    }
}
