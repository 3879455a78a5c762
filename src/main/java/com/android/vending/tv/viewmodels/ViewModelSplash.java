/*
 * Drives the splash screen by fetching and activating remote config, then reporting the outcome
 * through fetchState. The constructor starts a fetch at once. A pending "PUSH_RC" flag turns the
 * minimum interval to zero for one fetch. The fetch runs as a task chain: cached values, fetch,
 * result, activate, and finally a listener that receives this view model and the flag passed in.
 * retryFetch either refetches or, once fetched is set, launches a retry block.
 */
package com.android.vending.tv.viewmodels;

import android.content.SharedPreferences;

import io.nn.lpop.ActivateContinuation;
import io.nn.lpop.AppRegistry;
import io.nn.lpop.ApplySettingsTask;
import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CompletionHandler;
import io.nn.lpop.ConfigComponent;
import io.nn.lpop.DirectExecutor;
import io.nn.lpop.FetchCompleteListener;
import io.nn.lpop.FetchContinuation;
import io.nn.lpop.FetchHandler;
import io.nn.lpop.FetchResultContinuation;
import io.nn.lpop.FetchSettings;
import io.nn.lpop.JsonMapper;
import io.nn.lpop.LaunchedTask;
import io.nn.lpop.LoadingState;
import io.nn.lpop.MutableObservableData;
import io.nn.lpop.NotificationDao;
import io.nn.lpop.RemoteConfigClient;
import io.nn.lpop.SplashRetryBlock;
import io.nn.lpop.TaskHelper;
import io.nn.lpop.Utils;

import java.util.HashMap;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelSplash extends BaseViewModel {
    public final SharedPreferences preferences;
    public final JsonMapper gson;
    public final NotificationDao dao;
    /**
     * Set to LoadingState at the start of every fetch, so observers see a new attempt begin.
     */
    public final MutableObservableData fetchState;
    public int retryCount;
    public boolean fetched;
    public ViewModelSplash(SharedPreferences preferences, JsonMapper gson, NotificationDao dao) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.preferences = preferences;
        this.gson = gson;
        this.dao = dao;
        this.fetchState = new MutableObservableData(LoadingState.INSTANCE);
        fetchRemoteConfig(false);
    }

    public final void fetchRemoteConfig(boolean z) {
        this.fetchState.setValue(LoadingState.INSTANCE);
        RemoteConfigClient client = ((ConfigComponent) AppRegistry.getInstance().get(ConfigComponent.class)).getDefault();
        Intrinsics.checkNotNullExpressionValue(client, "getInstance()");
        SharedPreferences sharedPreferences = this.preferences;
        // A pending push request forces a fetch without the minimum interval.
        long j = 43200L;
        if (sharedPreferences.getBoolean("PUSH_RC", false)) {
            // The flag is cleared before fetching, so only the next fetch skips the interval.
            sharedPreferences.edit().putBoolean("PUSH_RC", false).apply();
            j = 0;
        }
        FetchSettings settings = new FetchSettings();
        long j2 = FetchHandler.DEFAULT_FETCH_INTERVAL;
        settings.minFetchInterval = j2;
        // Cannot trigger with the two values set here, 43200 or 0. It keeps the non-negative rule
        // of the settings.
        if (j < 0) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + j + " is an invalid argument");
        }
        settings.minFetchInterval = j;
        FetchSettings settingsCopy = new FetchSettings();
        settingsCopy.minFetchInterval = settings.minFetchInterval;
        // The settings are applied on the client's executor, and the call does not wait for them
        // to take effect.
        ApplySettingsTask applySettings = new ApplySettingsTask(3, client, settingsCopy);
        Executor executor = client.executor;
        TaskHelper.call(executor, applySettings);
        FetchHandler handler = client.fetchHandler;
        // The fetch reads the interval from stored metadata, with the default fetch interval used
        // if none is stored.
        long j3 = handler.metadata.prefs.getLong("minimum_fetch_interval_in_seconds", j2);
        HashMap hashMap = new HashMap(handler.customHeaders);
        hashMap.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        // Each step runs only if the previous one succeeded, except the final listener, which
        // always runs with the flag z.
        handler.fetchedCache.get()
                .continueWithTask(handler.executor, new FetchContinuation(handler, j3, hashMap))
                .onSuccessTask(DirectExecutor.INSTANCE, new FetchResultContinuation(0))
                .onSuccessTask(executor, new ActivateContinuation(client))
                .addOnCompleteListener(new FetchCompleteListener(client, this, z));
    }

    public final void retryFetch() {
        // retryCount wraps to 0 once it is above 2, so a count of 3 restarts at 0 before the retry
        // block runs.
        if (this.fetched) {
            if (this.retryCount > 2) {
                this.retryCount = 0;
            }
            LaunchedTask task = Utils.launchTask(this, new SplashRetryBlock(this, null));
            task.onFinished = new CompletionHandler(this, 6);
        } else {
            // Before any fetch has succeeded, a retry starts a new fetch with true passed through
            // to the completion listener.
            fetchRemoteConfig(true);
        }
    }
}
