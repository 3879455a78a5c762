/*
 * Holds the loading and combining steps behind the app's view models. Each TaskBlock does its
 * reading on the IO dispatcher and writes the result into a state field of its view model. The
 * events come from a server URL, channel lists from assets, and playlists from a URL or a file.
 * The error blocks write ErrorState into the screen's state. CompletionHandler then turns a state
 * still at LoadingState into IdleState. The combiner classes are two-input functions that mark
 * favourites or filter by category, time range, group or search text. M3uParser turns M3U text
 * into PlaylistItem entries.
 */
package io.nn.lpop

import com.android.vending.tv.models.Channel
import com.android.vending.tv.models.Data
import com.android.vending.tv.models.EventCat
import com.android.vending.tv.models.PlaylistItem
import com.android.vending.tv.viewmodels.ViewModelChannels
import com.android.vending.tv.viewmodels.ViewModelFavourite
import com.android.vending.tv.viewmodels.ViewModelMain
import com.android.vending.tv.viewmodels.ViewModelPlaylist
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.Locale

/**
 * Built once and shared by every channel-list read; the anonymous TypeToken subclass keeps
 * List<Channel> available at runtime.
 */
private val channelList = object : TypeToken<List<Channel>>() {}.type

/** The asset that lists a category's channels: categories/<name-with-dashes>.txt */
fun categoryAsset(cat: String) = "categories/" + cat.lowercase(Locale.ROOT).replace(" ", "-") + ".txt"

/** Reads the events from the "events" server setting. */
class RefreshBlock(private val vm: ViewModelMain, continuation: Any?) : TaskBlock() {
    override suspend fun run(scope: CoroutineScope) {
        // The blocking network read runs on IO. If it or the parsing throws, channelList keeps its
        // previous value, because the assignment comes after both.
        val text = withContext(Dispatchers.IO) { URL(vm.getServerUrl("events")).readText() }
        val events: Data<List<Channel>> = vm.gson.fromJson(text, object : TypeToken<Data<List<Channel>>>() {}.type)
        // toList gives channelList its own list rather than the parsed one.
        vm.channelList.value = events.data.toList()
        ViewModelMain.updateCategoryCounts(vm, events.data)
    }
}

class RefreshErrorBlock(private val vm: ViewModelMain, continuation: Any?) : (Throwable) -> Unit {
    /**
     * The failure goes to eventTrigger, not channelList, so the home screen shows the error while
     * its cached events stay.
     */
    override fun invoke(e: Throwable) = vm.eventTrigger.setValue(ErrorState(e))
}

class CategoriesBlock(private val vm: ViewModelMain, continuation: Any?) : TaskBlock() {
    override suspend fun run(scope: CoroutineScope) {
        val type = object : TypeToken<List<EventCat>>() {}.type
        // The parsed list replaces whatever selectedCategory held, LoadingState included, so
        // CompletionHandler then leaves it alone.
        vm.selectedCategory.value = withContext(Dispatchers.IO) { vm.assManager.readJson<List<EventCat>>("categories.json", type) }
    }
}

class CategoriesErrorBlock(private val vm: ViewModelMain, continuation: Any?) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // An error here replaces the category list for the categories screen to show.
        vm.selectedCategory.value = ErrorState(e)
    }
}

/** Ends the Loading state of the task's screen state, unless the task set another. */
class CompletionHandler(private val vm: BaseViewModel, private val index: Int) : () -> Unit {
    override fun invoke() {
        // For ViewModelMain, index 1 means the events refresh (eventTrigger) and any other index
        // means the categories load. Any view model other than Main or Channels is cast to
        // ViewModelPlaylist, so another type throws ClassCastException.
        val state: Any = when (vm) {
            is ViewModelMain -> if (index == 1) vm.eventTrigger else vm.selectedCategory
            is ViewModelChannels -> vm.categoryState
            else -> (vm as ViewModelPlaylist).loading
        }
        // Only LoadingState is replaced, so a list or ErrorState that the task has already written
        // stays. The two checks cover both holder types, and a holder of neither type is left
        // alone.
        if (state is MutableState<*> && state.value === LoadingState) (state as MutableState<Any?>).value = IdleState
        if (state is ObservableData<*> && state.data === LoadingState) (state as ObservableData<Any?>).value = IdleState
    }
}

class ChannelsLoadBlock(private val vm: ViewModelChannels, private val path: String, continuation: Any?) : TaskBlock() {
    override suspend fun run(scope: CoroutineScope) {
        // path is the asset to read, such as one from categoryAsset; the list or the thrown error
        // ends up in categoryState.
        vm.categoryState.value = withContext(Dispatchers.IO) { vm.assManager.readJson<List<Channel>>(path, channelList) }
    }
}

class ChannelsErrorBlock(private val vm: ViewModelChannels, path: String, continuation: Any?) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        vm.categoryState.value = ErrorState(e)
    }
}

/** Replaces each stored favourite with its current entry in its category's asset. */
class FavouriteUpdateBlock(private val vm: ViewModelFavourite, continuation: Any?) : TaskBlock() {
    /**
     * Stored favourites are grouped by category so that each asset is read once. A category whose
     * asset can't be read is skipped, and its favourites stay as stored.
     */
    override suspend fun run(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        vm.dao.all().groupBy { it.cat }.forEach { (cat, stored) ->
            val fresh = runCatching { vm.assManager.readJson<List<Channel>>(categoryAsset(cat), channelList) }.getOrNull()
            // A write happens only when the asset's entry, compared with isFav set to true,
            // differs from the stored row. If a stored id is absent from the asset, the row is
            // untouched. For example, stored id 5 titled "A" against asset id 5 titled "B" causes
            // a save.
            stored.forEach { old -> fresh?.find { it.id == old.id }?.takeIf { it.copy(isFav = true) != old }?.let(vm.dao::save) }
        }
    }
}

/** Index 0: marks the favourite channels. Index 1: keeps the channels of the selected category. */
class CombineLambda(arity: Int, continuation: Any?, private val index: Int) : (Any?, Any?) -> Any? {
    /**
     * Index 0: state is the channel state and other is the favourites. A non-list state such as
     * LoadingState or ErrorState passes through unchanged. For example, channels 1, 2 and 3 with
     * favourite id 2 mark only channel 2.
     */
    override fun invoke(state: Any?, other: Any?): Any? = if (index == 0) {
        val favourites = (other as List<*>).map { (it as Channel).id }.toSet()
        if (state is List<*>) state.map { (it as Channel).copy(isFav = it.id in favourites) } else state
    } else {
        // Index 1: state is the category list. With no selected category, or a non-list state,
        // every channel is kept. Otherwise only channels whose cat exactly equals the selected
        // title are kept.
        val selected = (state as? List<*>)?.firstOrNull { (it as EventCat).selected } as EventCat?
        (other as List<*>).filter { selected == null || (it as Channel).cat == selected.title }
    }
}

/** Keeps the channels in the time range of the selected label (0 = all). */
class FilterCombineBlock(private val vm: ViewModelMain, continuation: Any?) : (Any?, Any?) -> Any? {
    /**
     * label is the tab index, and 0 keeps every channel. Any other value keeps channels whose
     * eventInfo passes isInTimeRange for that index, so channels without eventInfo appear only
     * under 0.
     */
    override fun invoke(channels: Any?, label: Any?) = (channels as List<*>).filter {
        val event = (it as Channel).eventInfo
        label == 0 || (event != null && vm.isInTimeRange(event.startTime, label as Int, event.endTime))
    }
}

/** Joins the favourite channels and the favourite playlist items. */
class FilterCombineLambda(arity: Int, continuation: Any?, index: Int) : (Any?, Any?) -> Any? {
    /**
     * Channels come first and playlist items after them, in one mixed list.
     */
    override fun invoke(channels: Any?, items: Any?) = (channels as List<*>) + (items as List<*>)
}

/** Pairs the playlist with the search flag. */
class SearchCombiner(continuation: Any?) : (Any?, Any?) -> Any? {
    /**
     * Only a Boolean true counts as searching; null or any other value does not.
     */
    override fun invoke(items: Any?, active: Any?) = (items as List<*>) to (active == true)
}

/** 1: marks favourites; 2: keeps the selected group; 3: while searching, keeps names with the query. */
class PlaylistCombiner(private val index: Int, continuation: Any?) : (Any?, Any?) -> Any? {
    /**
     * Any index other than 1 or 2 runs the search filter. While searching, it keeps names that
     * contain second, ignoring case, so "bbc" keeps "BBC One". When not searching, it keeps every
     * item. This branch returns a plain list, not a pair.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (index) {
        1 -> {
            // Index 1: items are matched to favourites by link, so every item sharing a
            // favourite's link is marked.
            val links = (second as List<*>).map { (it as PlaylistItem).link }.toSet()
            (first as List<*>).map { (it as PlaylistItem).copy(isFav = it.link in links) }
        }
        // Index 2: first is the (items, searching) pair. "All" keeps every item; any other value
        // keeps only items whose group equals it exactly, so items with no group appear only under
        // "All". The searching flag is passed on.
        2 -> (first as Pair<*, *>).let { (items, active) ->
            (items as List<*>).filter { second == "All" || (it as PlaylistItem).group == second } to active
        }
        else -> (first as Pair<*, *>).let { (items, active) ->
            (items as List<*>).filter { active != true || (it as PlaylistItem).name.contains(second as String, true) }
        }
    }
}

class RemotePlaylistBlock(private val vm: ViewModelPlaylist, continuation: Any?) : TaskBlock() {
    /**
     * path is opened as a URL and its body read as UTF-8 text.
     */
    override suspend fun run(scope: CoroutineScope) = loadPlaylist(vm) { URL(vm.playlistArgs.path).readText() }
}

class LocalPlaylistBlock(private val vm: ViewModelPlaylist, continuation: Any?) : TaskBlock() {
    /**
     * path is read as a local file, as UTF-8 text.
     */
    override suspend fun run(scope: CoroutineScope) = loadPlaylist(vm) { File(vm.playlistArgs.path).readText() }
}

private suspend fun loadPlaylist(vm: ViewModelPlaylist, read: () -> String) {
    try {
        // read is called inside withContext, so both the reading and the parsing run on IO.
        val items = withContext(Dispatchers.IO) { vm.extractChannels(read()) }
        vm.channels.value = items
        // Group names in first-seen order, without duplicates or nulls. For example, News, null,
        // Sport, News gives [News, Sport].
        vm.categories.value = items.mapNotNull { it.group }.distinct()
        // Idle is set only after channels and categories are filled, so observers never see Idle
        // with the old lists.
        vm.loading.value = IdleState
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A read or parse failure leaves channels and categories as they were and shows the error
        // through loading.
        vm.loading.value = ErrorState(e)
    }
}

/** Reads an M3U playlist: #EXTINF attributes and title, #EXTVLCOPT headers, #KODIPROP licence, then the URL. */
object M3uParser {
    /**
     * JvmStatic lets Java callers use M3uParser.parse without going through INSTANCE.
     */
    @JvmStatic
    fun parse(text: String): List<PlaylistItem> {
        val items = ArrayList<PlaylistItem>()
        // The entry being built since the last #EXTINF. While it is null, option lines and URL
        // lines do nothing.
        var item: PlaylistItem? = null
        // Returns the quoted value of name="..." in the line, or null when it is absent; name goes
        // into the pattern unescaped. For example, tvg-logo="l.png" gives l.png.
        fun attr(line: String, name: String) = Regex("$name=\"([^\"]*)\"").find(line)?.groupValues?.get(1)
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            // Everything after the first '=', or empty when the line has none. For
            // #EXTVLCOPT:http-origin=abc this is "abc".
            val value = line.substringAfter('=', "")
            when {
                // Starts a new entry and drops any pending one that never got a URL. The name is
                // the trimmed text after the last comma, and link stays empty until the URL line.
                // For example, #EXTINF:-1 tvg-logo="l.png" group-title="News",Channel One gives
                // name Channel One, logo l.png and group News.
                line.startsWith("#EXTINF") -> item = PlaylistItem(
                    line.substringAfterLast(',').trim(), "", attr(line, "tvg-logo"), attr(line, "group-title")
                )
                // Option lines before any #EXTINF leave item null, because ?.copy is skipped.
                line.startsWith("#EXTVLCOPT:http-referrer=") -> item = item?.copy(referrer = value)
                line.startsWith("#EXTVLCOPT:http-user-agent=") -> item = item?.copy(userAgent = value)
                line.startsWith("#EXTVLCOPT:http-origin=") -> item = item?.copy(origin = value)
                // Any #KODIPROP line that contains license_key= sets drmLicense to the text after
                // its first '='; other #KODIPROP lines are ignored.
                line.startsWith("#KODIPROP:") && line.contains("license_key=") -> item = item?.copy(drmLicense = value)
                // The first non-blank, non-# line after #EXTINF is the stream URL, and it
                // completes the entry. A later URL line without a new #EXTINF is ignored, as are
                // blank lines and unrecognised # lines.
                line.isNotEmpty() && !line.startsWith("#") && item != null -> {
                    items.add(item.copy(link = line))
                    item = null
                }
            }
        }
        // An #EXTINF with no following URL is not returned, and empty text gives an empty list.
        return items
    }
}
