/*
 * Loads the channel list of one category from an asset file and exposes it combined with the
 * stored favourites. The category comes from saved navigation state, and the constructor starts
 * loading at once. The load runs as a launched task with separate error and completion blocks, and
 * those blocks receive the view model and the asset path.
 */
package com.android.vending.tv.viewmodels;

import io.nn.lpop.AssetLoader;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.ChannelsArgs;
import io.nn.lpop.ChannelsErrorBlock;
import io.nn.lpop.ChannelsLoadBlock;
import io.nn.lpop.CombineLambda;
import io.nn.lpop.CombinedFlow;
import io.nn.lpop.CompletionHandler;
import io.nn.lpop.FavouriteDao;
import io.nn.lpop.LaunchedTask;
import io.nn.lpop.LoadingState;
import io.nn.lpop.MutableState;
import io.nn.lpop.ReadOnlyFlow;
import io.nn.lpop.SavedStateStore;
import io.nn.lpop.Utils;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.Flow;

public final class ViewModelChannels extends BaseViewModel {
    public final AssetLoader assManager;
    public final FavouriteDao dao;
    /**
     * Starts as LoadingState and is combined with the favourites, so channels can show the loading
     * state until the load task updates it.
     */
    public final MutableState categoryState;
    public final ReadOnlyFlow channels;
    public final ChannelsArgs category;
    public ViewModelChannels(SavedStateStore savedStateHandle, AssetLoader assManger, FavouriteDao dao) {
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(assManger, "assManger");
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.assManager = assManger;
        this.dao = dao;
        this.categoryState = Utils.mutableState(LoadingState.INSTANCE);
        Flow items = dao.observeAll();
        // Re-emits whenever either the category state or the favourites table changes.
        this.channels = Utils.readOnly(new CombinedFlow(this.categoryState, items, new CombineLambda(3, null, 0)));
        String cat;
        // A missing "cat" key falls back to "Sports", but a key that is present with a null value
        // is rejected.
        if (savedStateHandle.values.containsKey("cat")) {
            cat = (String) savedStateHandle.get("cat");
            if (cat == null) {
                throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value");
            }
        } else {
            cat = "Sports";
        }
        // Must be set before loadCategories runs, because the asset path is derived from it.
        this.category = new ChannelsArgs(cat);
        loadCategories();
    }

    public final void loadCategories() {
        // Asset path of the category's channel list: categories/<name-with-dashes>.txt
        StringBuilder sb = new StringBuilder("categories/");
        // Locale.ROOT keeps the lowercasing the same on every device locale, so the file name does
        // not change with the user's language.
        String lowerCase = this.category.cat.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Only spaces are replaced, so a category "Live Sports" maps to
        // "categories/live-sports.txt".
        String path = sb.append(StringsKt.replace(lowerCase, " ", "-", false)).append(".txt").toString();
        LaunchedTask task = Utils.launchTask(this, new ChannelsLoadBlock(this, path, null));
        // The error block gets the same path as the load block, so a failure can be reported
        // against that file.
        LaunchedTask.onError(task, new ChannelsErrorBlock(this, path, null), 2);
        task.onFinished = new CompletionHandler(this, 2);
    }
}
