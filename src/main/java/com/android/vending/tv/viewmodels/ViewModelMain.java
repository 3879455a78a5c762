/*
 * Backs the main screen. It holds the channel list, the category labels with counts, the unread
 * notification count, and a trigger that gates refreshes. The constructor resets the category
 * state and then forces a refresh, and each of these starts a launched task with its own error
 * block and completion handler. createFilteredFlow joins the selected category, the channel list
 * and the item count into one stream that runs on the default dispatcher. Event times are parsed
 * with a single shared date format, and server URLs and saved notifications pass through the
 * preferences, encoded by MiscUtils.
 */
package com.android.vending.tv.viewmodels;

import android.content.SharedPreferences;

import androidx.room.RoomSQLiteQuery;

import com.android.vending.tv.models.Channel;
import com.android.vending.tv.models.LiveEvent;

import io.nn.lpop.AssetLoader;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CategoriesBlock;
import io.nn.lpop.CategoriesErrorBlock;
import io.nn.lpop.CombineLambda;
import io.nn.lpop.CombinedFlow;
import io.nn.lpop.CompletionHandler;
import io.nn.lpop.EmptyItems;
import io.nn.lpop.ErrorState;
import io.nn.lpop.FilterCombineBlock;
import io.nn.lpop.IdleState;
import io.nn.lpop.JsonMapper;
import io.nn.lpop.LaunchedTask;
import io.nn.lpop.LoadingState;
import io.nn.lpop.MappedFlow;
import io.nn.lpop.MiscUtils;
import io.nn.lpop.MutableObservableData;
import io.nn.lpop.MutableState;
import io.nn.lpop.NotificationDao;
import io.nn.lpop.NotificationQuery;
import io.nn.lpop.ObservableData;
import io.nn.lpop.QueryLiveData;
import io.nn.lpop.ReadOnlyFlow;
import io.nn.lpop.RefreshBlock;
import io.nn.lpop.RefreshErrorBlock;
import io.nn.lpop.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl;
import kotlinx.coroutines.flow.internal.FusibleFlow;

public final class ViewModelMain extends BaseViewModel {
    public boolean isLoading;
    public final SharedPreferences preferences;
    public final AssetLoader assManager;
    public final JsonMapper gson;
    /**
     * Starts at 0, is joined into createFilteredFlow, and is reset to 0 each time the category
     * counts are rebuilt.
     */
    public final MutableState itemCount;
    public final MutableState channelList;
    public final ReadOnlyFlow channels;
    /**
     * Holds the category labels such as "Live (2)" built by updateCategoryCounts. It starts as the
     * empty list.
     */
    public final MutableState filterState;
    public final ReadOnlyFlow filteredChannels;
    /**
     * Starts as LoadingState until the categories task finishes.
     */
    public final MutableState selectedCategory;
    public final QueryLiveData notificationCount;
    /**
     * Starts Idle. refresh reads it to skip a new load while one is running or has failed.
     */
    public final MutableObservableData eventTrigger;
    public final SimpleDateFormat dateFormat;
    public ViewModelMain(SharedPreferences preferences, AssetLoader assManger, JsonMapper gson, NotificationDao dao) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(assManger, "assManger");
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.preferences = preferences;
        this.assManager = assManger;
        this.gson = gson;
        this.itemCount = Utils.mutableState(0);
        EmptyItems empty = EmptyItems.INSTANCE;
        this.channelList = Utils.mutableState(empty);
        this.channels = Utils.readOnly(this.channelList);
        this.filterState = Utils.mutableState(empty);
        this.filteredChannels = Utils.readOnly(this.filterState);
        this.selectedCategory = Utils.mutableState(LoadingState.INSTANCE);
        // Counts only rows with isViewed = 0 and is re-queried whenever the notifications table
        // changes.
        this.notificationCount = dao.database.tracker.createLiveData(new String[]{"notifications"}, new NotificationQuery(dao, RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM notifications WHERE isViewed = 0", 0), 1));
        this.eventTrigger = new MutableObservableData(IdleState.INSTANCE);
        // The pattern includes a zone offset, so event times from any zone compare correctly
        // against System.currentTimeMillis.
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.getDefault());
        // Puts the category into LoadingState before the forced refresh starts.
        resetCategory();
        refresh(true);
    }

    public static final void updateCategoryCounts(ViewModelMain viewModelMain, List list) {
        // Each label's position is the filter code passed to isInTimeRange: 1 for Live, 2 for
        // Recent (already ended) and 3 for Upcoming. Reordering this list would mismatch the
        // counts.
        List<String> categories = CollectionsKt.listOf(new String[]{"All", "Live", "Recent", "Upcoming"});
        ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
        int filter = 0;
        for (String category : categories) {
            int nextFilter = filter + 1;
            if (filter < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            int count;
            // "All" counts every channel, including those without event info. For example, 5
            // channels of which 2 are live now give "All (5)" and "Live (2)".
            if (Intrinsics.areEqual(category, "All")) {
                count = list.size();
            } else {
                count = 0;
                for (Object item : list) {
                    // Every item is assumed to be a Channel. Channels without event info are never
                    // counted under a time filter.
                    LiveEvent eventInfo = ((Channel) item).getEventInfo();
                    if (eventInfo != null && viewModelMain.isInTimeRange(eventInfo.getStartTime(), filter, eventInfo.getEndTime())) {
                        count++;
                    }
                }
            }
            labels.add(category + " (" + count + ")");
            filter = nextFilter;
        }
        // Publishes the four labels together, then resets the item count.
        viewModelMain.filterState.setState(null, labels);
        viewModelMain.itemCount.setState(null, 0);
    }

    /** Filter 1 = live now, 2 = already ended, 3 = not started yet. */
    public final boolean isInTimeRange(String startTime, int filter, String endTime) {
        try {
            DateFormat format = this.dateFormat;
            // An unparseable time throws a ParseException, which is rethrown unchanged through
            // sneakyThrow rather than counted as false.
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            boolean upcoming = false;
            if (start != null) {
                if (end != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long startMillis = start.getTime();
                    long endMillis = end.getTime();
                    // For start 10:00, end 12:00 and now 11:00, filter 1 gives true and filters 2
                    // and 3 give false. Any filter outside 1 to 3, such as 0, returns false.
                    if (filter != 1) {
                        if (filter != 2) {
                            if (filter == 3 && startMillis > currentTimeMillis) {
                                upcoming = true;
                            }
                            return upcoming;
                        }
                        return currentTimeMillis > endMillis;
                    }
                    // Both ends are inclusive, so an event counts as live exactly at its start and
                    // end instants.
                    return startMillis <= currentTimeMillis && currentTimeMillis <= endMillis;
                }
            }
            return false;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /** Skips while a load is running or has failed, unless forced. */
    public final void refresh(boolean force) {
        MutableObservableData trigger = this.eventTrigger;
        if (!force) {
            Object current = trigger.data;
            Object notSet = ObservableData.NOT_SET;
            // NOT_SET means no value has been posted yet, and it is treated like null, so the
            // first non-forced refresh proceeds.
            if (current == notSet) {
                current = null;
            }
            if (current instanceof LoadingState) {
                return;
            }
            Object latest = trigger.data;
            if ((latest != notSet ? latest : null) instanceof ErrorState) {
                return;
            }
        }
        // Setting LoadingState before the launch makes any overlapping non-forced refresh return
        // early.
        trigger.setValue(LoadingState.INSTANCE);
        LaunchedTask task = Utils.launchTask(this, new RefreshBlock(this, null));
        LaunchedTask.onError(task, new RefreshErrorBlock(this, null), 2);
        task.onFinished = new CompletionHandler(this, 1);
    }

    public final Flow createFilteredFlow() {
        // The inner combine pairs the category with the channels, and the outer one adds the item
        // count, so a change to any of the three re-runs the filter.
        CombinedFlow combined = new CombinedFlow(this.selectedCategory, this.channelList, new CombineLambda(3, null, 1));
        CombinedFlow filtered = new CombinedFlow(combined, this.itemCount, new FilterCombineBlock(this, null));
        Flow flow = new MappedFlow(filtered, this, 1);
        // Moves the flow onto the background dispatcher.
        CoroutineContext context = Dispatchers.getDefault();
        // Follows the same rules as flowOn: the context must not carry a Job, and fusible flows
        // absorb the context instead of being wrapped in a new channel operator.
        if (context.get(Job.Key) != null) {
            throw new IllegalArgumentException("Flow context cannot contain job in it. Had " + context);
        }
        if (!context.equals(EmptyCoroutineContext.INSTANCE)) {
            if (flow instanceof FusibleFlow) {
                // OPTIONAL_CHANNEL with SUSPEND leaves the buffering as it was while switching the
                // dispatcher.
                flow = ((FusibleFlow) flow).fuse(context, kotlinx.coroutines.channels.Channel.OPTIONAL_CHANNEL, BufferOverflow.SUSPEND);
            } else {
                flow = new ChannelFlowOperatorImpl(flow, context, kotlinx.coroutines.channels.Channel.OPTIONAL_CHANNEL, BufferOverflow.SUSPEND);
            }
        }
        return flow;
    }

    public final void resetCategory() {
        // The error block is registered with a different flag than in refresh, and the completion
        // handler uses code 0, so each task is told apart by its code.
        this.selectedCategory.setState(null, LoadingState.INSTANCE);
        LaunchedTask task = Utils.launchTask(this, new CategoriesBlock(this, null));
        LaunchedTask.onError(task, new CategoriesErrorBlock(this, null), 3);
        task.onFinished = new CompletionHandler(this, 0);
    }

    public final String getServerUrl(String urlParam) {
        // A missing preference falls back to the built-in URL. A stored value is passed through
        // MiscUtils.decode before use.
        String string = this.preferences.getString(urlParam, null);
        return string == null ? "https://media.example" : MiscUtils.decode(string);
    }

    public final void saveNotifications(List list) {
        SharedPreferences.Editor edit = this.preferences.edit();
        // The list is stored as JSON and encoded by MiscUtils under "nsv". apply writes it
        // asynchronously, so the method returns before the write is on disk.
        String json = this.gson.toJson(list);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        edit.putString("nsv", MiscUtils.encode(json));
        edit.apply();
    }

    /**
     * Erasure turns the cast into a no-op, so a checked exception escapes without being declared.
     * The return type lets callers write "throw sneakyThrow(th)" so the compiler sees the path end
     * there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
