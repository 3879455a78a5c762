/*
 * Exposes every saved playlist as lifecycle-aware data, which Room re-queries whenever the
 * playlists table changes. The DAO's database is cast to the generated MyDatabase_Impl to reach
 * its invalidation tracker, so any other database type would fail that cast.
 */
package com.android.vending.tv.viewmodels;

import androidx.room.RoomSQLiteQuery;

import com.android.vending.tv.di.MyDatabase_Impl;

import io.nn.lpop.AssetLoader;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.PlaylistsDao;
import io.nn.lpop.PlaylistsQuery;
import io.nn.lpop.QueryLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelPlaylists extends BaseViewModel {
    public final PlaylistsDao database;
    public final AssetLoader assManager;
    public final QueryLiveData playlists;
    public ViewModelPlaylists(PlaylistsDao dao, AssetLoader assManger) {
        Intrinsics.checkNotNullParameter(assManger, "assManger");
        this.database = dao;
        this.assManager = assManger;
        this.playlists = ((MyDatabase_Impl) dao.database).tracker.createLiveData(new String[]{"playlists"}, new PlaylistsQuery(3, dao, RoomSQLiteQuery.acquire("SELECT * FROM playlists", 0)));
    }
}
