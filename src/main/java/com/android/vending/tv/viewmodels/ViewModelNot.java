/*
 * Exposes all stored notifications as lifecycle-aware data, which Room refreshes whenever the
 * notifications table changes. On creation it also starts one notifications coroutine in the view
 * model's scope, which is cancelled when the view model is cleared.
 */
package com.android.vending.tv.viewmodels;

import androidx.lifecycle.ViewModelKt;
import androidx.room.RoomSQLiteQuery;

import io.nn.lpop.BaseViewModel;
import io.nn.lpop.CoroutineLauncher;
import io.nn.lpop.NotificationDao;
import io.nn.lpop.NotificationQuery;
import io.nn.lpop.NotificationsBlock;
import io.nn.lpop.QueryLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelNot extends BaseViewModel {
    public final NotificationDao dao;
    public final QueryLiveData notifications;
    public ViewModelNot(NotificationDao dao) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.dao = dao;
        this.notifications = dao.database.tracker.createLiveData(new String[]{"notifications"}, new NotificationQuery(dao, RoomSQLiteQuery.acquire("SELECT * FROM notifications", 0), 0));
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, new NotificationsBlock(this, null), 3);
    }
}
