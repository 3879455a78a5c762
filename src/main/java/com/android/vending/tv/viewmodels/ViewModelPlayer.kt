/*
 * Holds the state of a player screen: it builds PlayerArgs from saved navigation state, picks a
 * way to get a playable StreamUrl, and reports progress to observers through eventBus. A direct
 * stream is built straight from args. Playlist JSON is parsed and the chosen item played.
 * Otherwise a playback URL is fetched from the api template. handleIntent replaces args when a new
 * link or new extras arrive and reruns the same choice through setFromLocalData. The fetch path
 * ends in updateStream, which sets args, the saved headers and streamUrl before it emits
 * StreamEvent.
 */
package com.android.vending.tv.viewmodels

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.android.vending.tv.models.PlaylistItem
import com.android.vending.tv.models.PlaylistPlayerItem
import com.android.vending.tv.models.StreamUrl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.nn.lpop.AssetLoader
import io.nn.lpop.ErrorEvent
import io.nn.lpop.LiveEvent
import io.nn.lpop.LoadingEvent
import io.nn.lpop.PlayerArgs
import io.nn.lpop.PlaylistEvent
import io.nn.lpop.StreamEvent
import io.nn.lpop.errorMessageRes
import io.nn.lpop.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

class ViewModelPlayer(
    private val savedStateHandle: SavedStateHandle,
    private val assManger: AssetLoader,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : ViewModel() {
    val eventBus = LiveEvent()

    var args: PlayerArgs? = null
    var streamUrl: StreamUrl? = null
    var position: Int = 0
    var loading: Boolean = false

    init {
        // args is built only when saved state holds "isStream"; without that key args stays null.
        if (savedStateHandle.contains("isStream")) {
            val isStream: Boolean = when {
                savedStateHandle.contains("isStream") -> {
                    savedStateHandle.get<Boolean>("isStream") ?: throw IllegalArgumentException("Argument \"isStream\" of type boolean does not support null values")
                }
                else -> false
            }
            val query: String = when {
                savedStateHandle.contains("query") -> {
                    savedStateHandle.get<String>("query") ?: throw IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value")
                }
                else -> ""
            }
            val format: Int = when {
                savedStateHandle.contains("format") -> {
                    savedStateHandle.get<Int>("format") ?: throw IllegalArgumentException("Argument \"format\" of type integer does not support null values")
                }
                else -> -1
            }
            val api: String = when {
                savedStateHandle.contains("api") -> {
                    savedStateHandle.get<String>("api") ?: throw IllegalArgumentException(
                        "Argument \"api\" is marked as non-null but was passed a null value"
                    )
                }
                else -> ""
            }
            // A missing "related" key gives the string "null", which setFromLocalData treats the
            // same as an empty list.
            val related: String? = when {
                savedStateHandle.contains("related") -> savedStateHandle.get<String>("related")
                else -> "null"
            }
            args = PlayerArgs(
                isStream,
                query,
                format,
                api,
                related
            )
            // Runs after args is set, so a restored screen resolves its stream at once.
            setFromLocalData()
        }
    }

    private val playerScope = lazy { MainScope() }

    fun launchPlayback() {
        loading = false
        eventBus.emit(LoadingEvent)
        // The fetched URL becomes the new link, and current.format is passed to updateStream as
        // the index; any failure is turned into an ErrorEvent carrying a message resource.
        launchSafe {
            val current: PlayerArgs = args!!
            updateStream(fetchPlaybackUrl(current.query, current.api), current.format)
        }.onError = { e ->
            eventBus.emit(ErrorEvent(errorMessageRes(e)))
        }
    }

    private suspend fun fetchPlaybackUrl(link: String, api: String): String {
        val playbackId: String = link.substringAfterLast("/", link)
        return try {
            val url: String = api.replace("%s", playbackId)
            val res: String = withContext(Dispatchers.IO) {
                URL(url).readText()
            }
            JSONObject(res).getString("playback_url")
        } catch (e: Exception) {
            e.printStackTrace()
            link
        }
    }

    private fun setFromLocalData() {
        if (args!!.isStream) {
            // A DRM license passed as "api" switches the stream to format 7
            val format: Int = if (args!!.api.length > 0) 7 else 0
            streamUrl = StreamUrl(
                link = args!!.query,
                drmLicense = args!!.api,
                format = format,
                headers = savedStateHandle.get<Map<String, String>>("headers")
            )
        } else if (args!!.related.isNullOrEmpty() || args!!.related == "null") {
            launchPlayback()
        } else {
            try {
                val list: List<PlaylistItem> = gson.fromJson(args!!.related, object : TypeToken<List<PlaylistItem>>() {
                }.type)
                // Here format holds the playlist index; an index outside the list throws and is
                // handled by the catch below.
                playPlaylistItem(list[args!!.format], list)
            } catch (e: Exception) {
                e.printStackTrace()
                eventBus.emit(ErrorEvent(errorMessageRes(e)))
                return
            }
        }
    }

    fun handleIntent(intent: Intent, force: Boolean): Boolean {
        val data: String? = intent.data?.toString()
        // With force set, the same data URI is replayed; an unchanged URI without force falls
        // through to the extras check.
        if (data != null && (force || data != args!!.query)) {
            args = PlayerArgs(false, data)
            setFromLocalData()
            return true
        }
        val extras: Bundle = intent.extras ?: return false
        val new: PlayerArgs = PlayerArgs.fromBundle(extras)
        // Extras with the same query are ignored and return false, so the caller can tell nothing
        // changed.
        return if (new.query == (args!!.query)) {
            false
        } else {
            args = new
            setFromLocalData()
            true
        }
    }

    fun playPlaylistItem(item: PlaylistItem, related: List<PlaylistItem>) {
        // HLS is detected by the ".m3u8" substring; HLS items never get format 7 or a DRM scheme.
        val isHls: Boolean = item.link.contains(".m3u8")
        val link: String = item.link
        // Only non-null fields are added, and an empty map becomes null headers below.
        val headers: Map<String, String> = buildMap {
            item.referrer?.let { this["referer"] = it }
            item.origin?.let { this["origin"] = it }
            item.userAgent?.let { this["user-agent"] = it }
            item.cookie?.let { this["cookie"] = it }
        }
        streamUrl = StreamUrl(
            link = link,
            drmLicense = item.drmLicense ?: "",
            format = if (!isHls && item.drmLicense != null) 7 else 0,
            headers = headers.takeIf { it.isNotEmpty() },
            drmScheme = item.drmScheme.takeIf { !isHls }
        )
        // indexOf compares by equality; an item not in the list gives -1, so next becomes 0 and
        // previous becomes size - 1.
        val index: Int = related.indexOf(item)
        // Neighbour indexes wrap around and are null for lists under three items; for size 5 and
        // index 4, next is 0 and previous is 3; for index 0, next is 1 and previous is 4.
        val data: PlaylistPlayerItem = PlaylistPlayerItem(
            index = index,
            nextIndex = related.takeIf { it.size >= 3 }?.let { _ ->
                when {
                    index == 0 -> 1
                    index + 1 < related.size -> index + 1
                    else -> 0
                }
            },
            previousIndex = related.takeIf { it.size >= 3 }?.let { _ ->
                when {
                    index == 0 -> related.size - 1
                    index - 1 >= 0 -> index - 1
                    else -> related.size - 1
                }
            },
            related = related
        )
        eventBus.emit(PlaylistEvent(data))
    }

    fun updateStream(newLink: String, index: Int? = null, streamUrl: StreamUrl? = null, headers: Map<String, String>? = null) {
        // Only format changes; a null index keeps the current format.
        args = args?.let { it.copy(query = it.query, format = index ?: it.format) }
        // Headers are saved so that setFromLocalData can read them after the screen is restored.
        savedStateHandle["headers"] = headers
        // An explicit streamUrl wins; otherwise the current one is copied with the new link and
        // headers; if there is none, a new one is made with an empty license and format 0.
        this.streamUrl = streamUrl ?: this.streamUrl?.copy(link = newLink, headers = headers) ?: StreamUrl(newLink, "", 0, headers = headers)
        eventBus.emit(StreamEvent)
    }
}
