package com.android.vending.tv.di

import androidx.room.RoomDatabase
import io.nn.lpop.QueryLiveData
import java.util.concurrent.Callable

/** The app's database; Room.databaseBuilder finds MyDatabase_Impl beside it. */
abstract class MyDatabase : RoomDatabase() {
    @JvmField
    val tracker = DatabaseTracker(this)
}

/** Wraps Room's InvalidationTracker: the live data re-runs the callable when a table changes. */
class DatabaseTracker(private val database: RoomDatabase) {
    @Suppress("UNCHECKED_CAST")
    fun createLiveData(tables: Array<String>, callable: Callable<*>) =
        QueryLiveData(database.invalidationTracker.createLiveData(tables, false, callable as Callable<Any?>))
}
