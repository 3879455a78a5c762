/*
 * Tests of PlaylistActivity and the playlists route, run on an M3U text written to a temp file or
 * served by LocalServer. The activity receives "title" and "path" extras. The checks cover group
 * tabs, name search, favourite toggling, the PlayerArgs sent on a click, the remote error, retry
 * and pull-to-refresh path, and the failures for missing arguments. shows polls for an exact list,
 * then asserts, so a mismatch reports the texts actually shown.
 */
package com.android.vending.tv

import android.content.Intent
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.vending.tv.activities.PlayerActivity
import com.android.vending.tv.activities.PlaylistActivity
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.models.PlaylistItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.reflect.TypeToken
import com.welnoro.tv.R
import io.nn.lpop.PlayerArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    /**
     * Must parse into exactly two items. "No Url" has no link before the next #EXTINF, and the
     * last URL has no #EXTINF, so neither becomes an item. The #EXTVLCOPT and #KODIPROP lines
     * attach to "News One".
     */
    private val m3u = """#EXTM3U
        #EXTINF:-1 tvg-logo="http://127.0.0.1:9/a.png" group-title="News",News One
        #EXTVLCOPT:http-referrer=http://ref/
        #EXTVLCOPT:http-user-agent=Agent/1.0
        #EXTVLCOPT:http-origin=http://origin
        #KODIPROP:inputstream.adaptive.license_key=http://127.0.0.1:9/key?a=b
        http://127.0.0.1:9/one.m3u8
        #EXTINF:-1 group-title="News",No Url
        #EXTINF:-1 group-title="Sport",Sport Two
        http://127.0.0.1:9/two.m3u8
        http://127.0.0.1:9/orphan.m3u8"""

    /**
     * The path may be null so that the missing-argument failure can be tested.
     */
    private fun intent(path: String?) = Intent(app, PlaylistActivity::class.java).putExtra("title", "My List").putExtra("path", path)

    private fun open(path: String) = Robolectric.buildActivity(PlaylistActivity::class.java, intent(path)).setup().get()

    private fun PlaylistActivity.shows(vararg names: String) {
        // The timeout is swallowed so that the assertion below shows the real list instead of
        // "timed out".
        runCatching { idle { texts(binding.recyclerView) == names.toList() } }
        assertEquals(names.toList(), texts(binding.recyclerView))
    }

    /**
     * Taken as the first ImageButton among the toolbar's children.
     */
    private fun PlaylistActivity.backButton() = binding.toolbar.children.first { it is ImageButton }

    @Test
    fun playlistsRouteListsTheTableAndOpensAPlaylist() {
        val activity = startMain()
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.playlistFragment
        idle { "No playlists found" in texts(activity.window.decorView) }
        val database = ViewModelFactory.database(app)
        onDatabaseThread {
            database.runInTransaction {
                // A raw insert inside runInTransaction, so the route's observed query refreshes
                // without reopening.
                database.openHelper.writableDatabase.execSQL("INSERT INTO playlists (title, path) VALUES ('Mine', '/tmp/a.m3u')")
            }
        }
        idle { "Mine" in texts(activity.window.decorView) }
        assertFalse("No playlists found" in texts(activity.window.decorView))
        // Clicking a row starts PlaylistActivity with that row's title and path.
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaylistActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("Mine", "/tmp/a.m3u"), listOf(started.getStringExtra("title"), started.getStringExtra("path")))
    }

    @Test
    fun groupsBecomeTabsAndSearchFiltersByNameUntilBack() {
        val activity = open(tempFile(m3u).path)
        activity.shows("News One", "Sport Two")
        assertEquals("My List", activity.binding.toolbar.title)
        val tabs = activity.binding.tabLayout
        // One "All" tab plus one tab per group, in the order the groups first appear.
        assertEquals(listOf("All", "News", "Sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(2)!!.select()
        activity.shows("Sport Two")
        val back = activity.backButton()
        val search = activity.binding.toolbar.menu.findItem(R.id.search_item)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("one", false)
        activity.shows("News One")
        assertFalse(tabs.isShown)
        // Back first closes the search and restores the "Sport" filter and the tabs, without
        // finishing the activity.
        back.performClick()
        activity.shows("Sport Two")
        assertTrue(tabs.isShown && !search.isActionViewExpanded && !activity.isFinishing)
    }

    @Test
    fun longClickTogglesTheFavouriteAndClickPlaysWithTheListAsRelated() {
        val activity = open(tempFile(m3u).path)
        activity.shows("News One", "Sport Two")
        val list = activity.binding.recyclerView
        // Each long click toggles the "★ " prefix on the same row.
        list.getChildAt(0).performLongClick()
        activity.shows("★ News One", "Sport Two")
        list.getChildAt(0).performLongClick()
        activity.shows("News One", "Sport Two")
        list.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        val args = PlayerArgs.fromBundle(started.extras!!)
        // Expected args: isStream false, the clicked link, index 1, an empty api, and the
        // activity's own related text. That JSON is checked separately below.
        assertEquals(PlayerArgs(false, "http://127.0.0.1:9/two.m3u8", 1, "", args.related), args)
        val related: List<PlaylistItem> = ViewModelFactory.gson.fromJson(args.related, object : TypeToken<List<PlaylistItem>>() {}.type)
        // The first item carries the logo, group, referrer, user agent and origin from the M3U
        // text, and the licence URL from #KODIPROP.
        val first = PlaylistItem(
            "News One", "http://127.0.0.1:9/one.m3u8", "http://127.0.0.1:9/a.png", "News", "http://ref/", "Agent/1.0",
            "http://origin", drmLicense = "http://127.0.0.1:9/key?a=b"
        )
        assertEquals(listOf(first, PlaylistItem("Sport Two", "http://127.0.0.1:9/two.m3u8", group = "Sport")), related)
        // With no search open, back finishes the activity.
        activity.backButton().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun remotePlaylistShowsItsErrorAndRetryAndPullReload() {
        // The server reads this map on every request, so responses can change mid-test. An unknown
        // path gets a 404 at first.
        val routes = mutableMapOf<String, String>()
        LocalServer(routes).use { server ->
            val activity = open(server.url + "/list")
            val error = activity.binding.errorLayout
            idle { error.root.isShown }
            assertEquals("Something went wrong", error.errorMessage.text.toString())
            // A JSON array is accepted as well as M3U. After it loads, neither the error nor the
            // tabs are shown.
            routes["/list"] = """ [{"name":"Json One","link":"http://127.0.0.1:9/j.m3u8","group":"G"}]"""
            error.retryButton.performClick()
            activity.shows("Json One")
            assertFalse(error.root.isShown || activity.binding.tabLayout.isShown)
            routes["/list"] = "#EXTINF:-1,Fresh\nhttp://127.0.0.1:9/f.m3u8"
            // Pull-to-refresh is triggered by reading the layout's private listener through
            // reflection and calling onRefresh directly.
            val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (refresh.get(activity.binding.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            activity.shows("Fresh")
        }
    }

    @Test
    fun missingTitleOrPathFails() {
        // A null path and a missing title must each fail while the arguments are read, with these
        // exact messages.
        val messages = listOf(intent(null), intent("/tmp/a.m3u").apply { removeExtra("title") }).map {
            assertThrows(IllegalArgumentException::class.java) {
                Robolectric.buildActivity(PlaylistActivity::class.java, it).setup()
            }.message
        }
        assertEquals(
            listOf(
                "Argument \"path\" is marked as non-null but was passed a null value",
                "Required argument \"title\" is missing and does not have an android:defaultValue"
            ), messages
        )
    }
}
