package com.android.vending.tv.viewmodels;

import io.nn.lpop.BaseViewModel;
import io.nn.lpop.FavPlaylistDao;
import io.nn.lpop.PlaylistQueryCallable;
import io.nn.lpop.QueryLiveData;
import io.nn.lpop.SqlQuery;

/**
 * Exposes the favourite playlist items, newest first.
 */
public final class ViewModelFavPlaylist extends BaseViewModel {
    public final QueryLiveData favorites;
    public ViewModelFavPlaylist(FavPlaylistDao dao) {
        this.favorites = dao.database.tracker.createLiveData(new String[]{"favplaylist"}, new PlaylistQueryCallable(dao, SqlQuery.acquire(0, "SELECT * FROM favplaylist ORDER BY id DESC"), 1));
    }
}
