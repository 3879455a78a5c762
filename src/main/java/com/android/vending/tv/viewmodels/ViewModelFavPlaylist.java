/*
 * Exposes the favourite playlist items as lifecycle-aware data that Room re-queries whenever the
 * favplaylist table changes.
 */
package com.android.vending.tv.viewmodels;

import androidx.room.RoomSQLiteQuery;

import io.nn.lpop.BaseViewModel;
import io.nn.lpop.FavPlaylistDao;
import io.nn.lpop.PlaylistQueryCallable;
import io.nn.lpop.QueryLiveData;

/**
 * Exposes the favourite playlist items, newest first.
 */
public final class ViewModelFavPlaylist extends BaseViewModel {
    public final QueryLiveData favorites;
    public ViewModelFavPlaylist(FavPlaylistDao dao) {
        // Observing the "favplaylist" table makes the query run again after any insert, update or
        // delete there.
        this.favorites = dao.database.tracker.createLiveData(new String[]{"favplaylist"}, new PlaylistQueryCallable(dao, RoomSQLiteQuery.acquire("SELECT * FROM favplaylist ORDER BY id DESC", 0), 1));
    }
}
