package com.android.vending.tv.viewmodels;

import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CombinedFlow;
import io.nn.lpop.EmptyItems;
import io.nn.lpop.FavouriteDao;
import io.nn.lpop.FilterCombineLambda;
import io.nn.lpop.MutableState;
import io.nn.lpop.ReadOnlyFlow;
import io.nn.lpop.Utils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds search results from the selected channel, the query text and the stored favourites. The
 * inner combine joins the selection with the query, and the outer one applies the result to the
 * favourites flow, so a change to any of the three re-runs the search.
 */
public final class ViewModelSearch extends BaseViewModel {
    public final FavouriteDao dao;
    public final ArrayList recentSearches;
    public final MutableState query;
    public final MutableState selectedChannel;
    public final ReadOnlyFlow results;
    public ViewModelSearch(FavouriteDao dao) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.dao = dao;
        // Starts empty on each new view model and is not persisted here.
        this.recentSearches = new ArrayList();
        this.query = Utils.mutableState("");
        this.selectedChannel = Utils.mutableState(EmptyItems.INSTANCE);
        this.results = Utils.readOnly(new CombinedFlow(new CombinedFlow(this.selectedChannel, this.query, new FilterCombineLambda(3, null, 2)), dao.observeAll(), new FilterCombineLambda(3, null, 1)));
    }
}
