/*
 * Merges favourite channels and favourite playlist items into one read-only stream. Each source is
 * a Room-backed flow, so the merged result re-emits whenever either table changes. The constructor
 * can also start a background update of the favourites, unless the "updateFav" preference is
 * false. That update runs in the view model's scope, so it is cancelled when the view model is
 * cleared.
 */
package com.android.vending.tv.viewmodels;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelKt;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import io.nn.lpop.AssetLoader;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CombinedFlow;
import io.nn.lpop.CoroutineLauncher;
import io.nn.lpop.FavPlaylistDao;
import io.nn.lpop.FavouriteDao;
import io.nn.lpop.FavouriteUpdateBlock;
import io.nn.lpop.FilterCombineLambda;
import io.nn.lpop.JsonMapper;
import io.nn.lpop.PlaylistQueryCallable;
import io.nn.lpop.ReadOnlyFlow;
import io.nn.lpop.Utils;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;

public final class ViewModelFavourite extends BaseViewModel {
    public final FavouriteDao dao;
    public final FavPlaylistDao favoritePlaylistDao;
    public final JsonMapper gson;
    public final AssetLoader assManager;
    public final ReadOnlyFlow favourites;
    public ViewModelFavourite(FavouriteDao dao, FavPlaylistDao favoritePlaylistDao, AssetLoader assManger, SharedPreferences preferences, JsonMapper gson) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        Intrinsics.checkNotNullParameter(assManger, "assManger");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gson, "gson");
        this.dao = dao;
        this.favoritePlaylistDao = favoritePlaylistDao;
        this.gson = gson;
        this.assManager = assManger;
        Flow items = dao.observeAll();
        // Passing false for inTransaction runs the query outside a transaction, and the flow emits
        // again on every change to "favplaylist".
        Flow playlists = CoroutinesRoom.createFlow(favoritePlaylistDao.database, false, new String[]{"favplaylist"}, new PlaylistQueryCallable(favoritePlaylistDao, RoomSQLiteQuery.acquire("SELECT * FROM favplaylist ORDER BY id DESC", 0), 1));
        // The FilterCombineLambda decides how the two lists are merged into the single favourites
        // value.
        this.favourites = Utils.readOnly(new CombinedFlow(items, playlists, new FilterCombineLambda(3, null, 0)));
        // A missing preference counts as true, so the update runs on first launch. The fields are
        // assigned before this point because the block receives this view model.
        if (preferences.getBoolean("updateFav", true)) {
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, new FavouriteUpdateBlock(this, null), 3);
        }
    }
}
