/*
 * Loads one playlist named by navigation arguments and holds its channels, groups, search text and
 * loading state. The title and path arguments are both required. The path decides whether the
 * playlist is fetched remotely as a launched task or read locally in a coroutine. extractChannels
 * chooses between JSON and M3U by looking at the text itself.
 */
package com.android.vending.tv.viewmodels;

import androidx.lifecycle.ViewModelKt;

import io.nn.lpop.AssetLoader;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CompletionHandler;
import io.nn.lpop.CoroutineLauncher;
import io.nn.lpop.EmptyItems;
import io.nn.lpop.FavPlaylistDao;
import io.nn.lpop.JsonMapper;
import io.nn.lpop.LaunchedTask;
import io.nn.lpop.LoadingState;
import io.nn.lpop.LocalPlaylistBlock;
import io.nn.lpop.M3uParser;
import io.nn.lpop.MutableState;
import io.nn.lpop.PlaylistArgs;
import io.nn.lpop.RemotePlaylistBlock;
import io.nn.lpop.SavedStateStore;
import io.nn.lpop.Utils;

import com.android.vending.tv.models.PlaylistItem;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ViewModelPlaylist extends BaseViewModel {
    public final JsonMapper gson;
    public final FavPlaylistDao favoritePlaylistDao;
    public final AssetLoader assManager;
    public final MutableState searchQuery;
    public final MutableState channels;
    public final MutableState selectedCategory;
    public final PlaylistArgs playlistArgs;
    /**
     * Set to LoadingState at the start of every load, and must be assigned before loadPlaylist
     * runs.
     */
    public final MutableState loading;
    public final MutableState<List<String>> categories;
    public final MutableState<Boolean> searchActive;
    public ViewModelPlaylist(SavedStateStore savedStateHandle, JsonMapper gson, FavPlaylistDao dao, AssetLoader assManger) {
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(assManger, "assManger");
        this.gson = gson;
        this.favoritePlaylistDao = dao;
        this.assManager = assManger;
        // The search starts empty, with the "All" category and no channels loaded.
        this.searchQuery = Utils.mutableState("");
        this.channels = Utils.mutableState(EmptyItems.INSTANCE);
        this.selectedCategory = Utils.mutableState("All");
        Map map = savedStateHandle.values;
        // Unlike the category in ViewModelChannels, both arguments have no default: a missing key
        // or a null value throws.
        if (!map.containsKey("title")) {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        String title = (String) savedStateHandle.get("title");
        if (title == null) {
            throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value");
        }
        if (!map.containsKey("path")) {
            throw new IllegalArgumentException("Required argument \"path\" is missing and does not have an android:defaultValue");
        }
        String path = (String) savedStateHandle.get("path");
        if (path == null) {
            throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value");
        }
        // Must exist before loadPlaylist, which reads its path to pick the source.
        this.playlistArgs = new PlaylistArgs(title, path);
        this.loading = Utils.mutableState(LoadingState.INSTANCE);
        // The group titles of the loaded channels; search starts closed.
        this.categories = Utils.mutableState((List<String>) (List) EmptyItems.INSTANCE);
        this.searchActive = Utils.mutableState(false);
        // Runs last, so every state it or its blocks touch is already initialised.
        loadPlaylist();
    }

    public final void loadPlaylist() {
        this.loading.setState(null, LoadingState.INSTANCE);
        // Remote playlists are fetched, anything else is read locally.
        if (StringsKt.startsWith(this.playlistArgs.path, "http", false)) {
            LaunchedTask task = Utils.launchTask(this, new RemotePlaylistBlock(this, null));
            // Only the remote path gets a completion handler (code 5). The local coroutine has no
            // error or completion block attached here.
            task.onFinished = new CompletionHandler(this, 5);
        } else {
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, new LocalPlaylistBlock(this, null), 3);
        }
    }

    /** A JSON list is read with the given token; anything else as M3U. */
    public final List<PlaylistItem> extractChannels(String text) {
        // Leading whitespace is ignored, so "  [ {...} ]" parses as JSON, while text such as
        // "#EXTM3U..." or an empty string goes to the M3U parser.
        if (text.trim().startsWith("[")) {
            return this.gson.fromJson(text, new PlaylistItemListToken().getType());
        }
        return M3uParser.parse(text);
    }
}
