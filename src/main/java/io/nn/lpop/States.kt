/*
 * Holds the small value types that screens and view models pass around: loading states, player
 * events, navigation arguments, and thin wrappers over SavedStateHandle, Gson and app assets. The
 * loading states are singletons compared by identity. ErrorState carries the failure that
 * errorMessageRes turns into a message. PlayerArgs reads back the extras that are put on a player
 * intent.
 */
package io.nn.lpop

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.android.vending.tv.models.PlaylistPlayerItem
import com.google.gson.Gson
import java.lang.reflect.Type

object LoadingState

object IdleState

class ErrorState(@JvmField val error: Throwable)

/**
 * A shared empty list that is equal to any other empty list.
 */
object EmptyItems : List<Any?> by emptyList()

/** The player's event bus: observers get each event, a late one the last. */
class LiveEvent : ObservableData<Any>() {
    /**
     * emit calls setValue, so it must run on the main thread, as LiveData requires.
     */
    fun emit(event: Any) = setValue(event)
}

object LoadingEvent

object StreamEvent

data class ErrorEvent(val message: Int)

data class PlaylistEvent(val data: PlaylistPlayerItem)

/**
 * A format of -1 means that no position was given.
 */
data class PlayerArgs(
    val isStream: Boolean,
    val query: String,
    val format: Int = -1,
    val api: String = "",
    val related: String? = null,
) {
    companion object {
        /**
         * A missing query throws IllegalArgumentException, a missing api becomes an empty string,
         * and a missing format becomes -1.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PlayerArgs(
            bundle.getBoolean("isStream"),
            bundle.getString("query") ?: throw IllegalArgumentException("Required argument \"query\" is missing"),
            bundle.getInt("format", -1),
            bundle.getString("api") ?: "",
            bundle.getString("related"),
        )
    }
}

class PlaylistArgs(@JvmField val title: String, @JvmField val path: String)

class ChannelsArgs(@JvmField val cat: String)

/** The saved state of a view model: `values` holds its keys and values. */
class SavedStateStore(private val handle: SavedStateHandle) {
    @JvmField
    val values: Map<String, Any?> = handle.keys().associateWith { handle.get<Any?>(it) }

    fun get(key: String): Any? = handle[key]
}

class JsonMapper(@JvmField val gson: Gson) {
    /**
     * Gson returns null for null input, so the result can be null despite its type.
     */
    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)

    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)
}

class AssetLoader(private val context: Context, private val gson: Gson) {
    /**
     * The whole asset is read into memory and the stream is closed afterwards; a missing asset
     * throws IOException.
     */
    fun read(path: String): String = context.assets.open(path).bufferedReader().use { it.readText() }

    fun <T> readJson(path: String, type: Type): T = gson.fromJson(read(path), type)
}
