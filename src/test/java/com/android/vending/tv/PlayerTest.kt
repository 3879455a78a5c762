/*
 * Tests of PlayerActivity as MainActivity.openPlayer starts it. The helper takes the intent
 * recorded on the shared main activity and builds the player activity from it with Robolectric.
 * Most checks read the URI and DRM setup of the media3 player's current item. LocalServer supplies
 * API answers and HLS playlists. New intents sent to a running player cover related-list stepping,
 * data URIs and malformed input. A separate test checks that a link opens WebActivity instead.
 */
package com.android.vending.tv

import android.content.Intent
import android.net.Uri
import androidx.core.view.isVisible
import androidx.media3.common.C
import com.android.vending.tv.activities.PlayerActivity
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.models.PlaylistItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Created on first use only. Each openPlayer call consumes the next intent it recorded.
     */
    private val main by lazy { startMain() }

    private fun openPlayer(query: String, api: String = "", isStream: Boolean = false): ActivityController<PlayerActivity> {
        MainActivity.openPlayer(main, query, api = api, isStream = isStream)
        // setup takes the activity through create, start and resume before the player is
        // inspected.
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    /**
     * The current item's URI and DRM configuration, or null before any item is set.
     */
    private val PlayerActivity.playing get() = player.currentMediaItem?.localConfiguration

    /**
     * Builds the player's extras the way a list click would: "query" is the chosen item's link,
     * "format" its index, and "related" the whole list as JSON.
     */
    private fun related(items: List<PlaylistItem>, format: Int) = Intent().putExtra("query", items[format].link)
        .putExtra("format", format).putExtra("related", ViewModelFactory.gson.toJson(items))

    @Test
    fun streamPlaysQueryWithApiAsDrmLicence() {
        // With isStream true and a non-empty api, the api becomes the Widevine licence URI.
        // Without an api there is no DRM configuration.
        val drm = openPlayer("http://127.0.0.1:9/a", "http://127.0.0.1:9/licence", true).get()
        assertEquals(Uri.parse("http://127.0.0.1:9/a"), drm.playing?.uri)
        assertEquals(Uri.parse("http://127.0.0.1:9/licence"), drm.playing?.drmConfiguration?.licenseUri)
        assertEquals(C.WIDEVINE_UUID, drm.playing?.drmConfiguration?.scheme)
        val plain = openPlayer("http://127.0.0.1:9/b", isStream = true).get()
        assertEquals(Uri.parse("http://127.0.0.1:9/b"), plain.playing?.uri)
        assertNull(plain.playing?.drmConfiguration)
    }

    @Test
    fun apiPlaybackUrlPlaysAndFailedAnswerPlaysQuery() {
        // The last path segment of the query fills the api's %s: "/watch/abc" requests "/api/abc",
        // and its "playback_url" is what plays.
        LocalServer(mapOf("/api/abc" to """{"playback_url":"http://127.0.0.1:9/live"}""")).use { server ->
            val answered = openPlayer("http://127.0.0.1:9/watch/abc", server.url + "/api/%s").get()
            idle { answered.playing?.uri == Uri.parse("http://127.0.0.1:9/live") }
        }
        // A listening socket that never accepts keeps the API request pending, so the loading view
        // stays visible. Closing the socket fails the request, and the player falls back to the
        // query itself and hides the loading view.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { pending ->
            val failed = openPlayer("http://127.0.0.1:9/watch/x", "http://127.0.0.1:${pending.localPort}/%s").get()
            assertTrue(failed.binding.loading.isVisible)
            pending.close()
            idle { failed.playing?.uri == Uri.parse("http://127.0.0.1:9/watch/x") }
            assertFalse(failed.binding.loading.isVisible)
        }
    }

    @Test
    fun relatedItemPlaysWithHeadersAndStepsThroughTheList() {
        // A minimal HLS playlist with one 10 s segment, so the duration reaches 10_000 ms once the
        // item is prepared.
        val hls = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment.ts\n#EXT-X-ENDLIST\n"
        LocalServer((0..2).associate { "/$it.m3u8" to hls }).use { server ->
            val items = (0..2).map { PlaylistItem("n$it", "${server.url}/$it.m3u8", referrer = "r", userAgent = "u", origin = "o", cookie = "c") }
            val controller = openPlayer("http://127.0.0.1:9/a")
            val activity = controller.get()
            idle { activity.playing != null }
            controller.newIntent(related(items, 2))
            assertEquals(Uri.parse(items[2].link), activity.playing?.uri)
            // Header keys are stored in lower case. HttpServer reports them with only the first
            // letter capitalised, hence "User-agent".
            assertEquals(mapOf("referer" to "r", "origin" to "o", "user-agent" to "u", "cookie" to "c"), activity.viewModel.streamUrl?.headers)
            idle { server.headers.any { it["Referer"] == listOf("r") && it["User-agent"] == listOf("u") && it["Cookie"] == listOf("c") } }
            idle { activity.player.duration == 10_000L }
            assertFalse(activity.binding.errorText.isVisible)
            // Stepping wraps at both ends of the three-item list: previous goes 2→1, next twice
            // goes 1→2→0, next goes 0→1, and previous twice goes 1→0→2.
            activity.binding.previous.performClick()
            assertEquals(Uri.parse(items[1].link), activity.playing?.uri)
            activity.binding.next.performClick()
            activity.binding.next.performClick()
            assertEquals(Uri.parse(items[0].link), activity.playing?.uri)
            activity.binding.next.performClick()
            assertEquals(Uri.parse(items[1].link), activity.playing?.uri)
            activity.binding.previous.performClick()
            activity.binding.previous.performClick()
            assertEquals(Uri.parse(items[2].link), activity.playing?.uri)
            // With a two-item list, both step buttons are expected to be hidden.
            controller.newIntent(related(items.take(2), 1))
            assertEquals(Uri.parse(items[1].link), activity.playing?.uri)
            assertFalse(activity.binding.next.isVisible || activity.binding.previous.isVisible)
            // Malformed "related" JSON must show the error text.
            controller.newIntent(Intent().putExtra("query", "broken").putExtra("related", "[{"))
            assertTrue("Something went wrong" in texts(activity.binding.root))
        }
    }

    @Test
    fun newDataUriPlaysButSameQueryIsIgnored() {
        val controller = openPlayer("http://127.0.0.1:9/a")
        val activity = controller.get()
        idle { activity.playing?.uri == Uri.parse("http://127.0.0.1:9/a") }
        // A view intent's data URI replaces the current item.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/b")))
        idle { activity.playing?.uri == Uri.parse("http://127.0.0.1:9/b") }
        // A repeat of the current query is ignored entirely: no DRM is set up and the stored args
        // keep isStream false.
        controller.newIntent(Intent().putExtra("query", "http://127.0.0.1:9/b").putExtra("isStream", true).putExtra("api", "http://127.0.0.1:9/l"))
        idle()
        assertNull(activity.playing?.drmConfiguration)
        assertFalse(activity.viewModel.args!!.isStream)
    }

    @Test
    fun linkOpensWebActivityThatLoadsIt() {
        // A non-null link makes openPlayer start WebActivity, which must load that URL.
        MainActivity.openPlayer(main, "q", link = "http://127.0.0.1:9/page")
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("http://127.0.0.1:9/page", shadowOf(web.webView).lastLoadedUrl)
    }
}
