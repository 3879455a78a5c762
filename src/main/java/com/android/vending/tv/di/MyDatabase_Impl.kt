/*
 * Builds the SQLite side of MyDatabase directly. Its open helper creates four tables at schema
 * version 1. On every open it records the connection and starts Room's invalidation tracking. The
 * tracker watches the same four tables, so live data from DatabaseTracker re-runs when any of them
 * changes. clearAllTables empties those tables without dropping them.
 */
package com.android.vending.tv.di

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class MyDatabase_Impl : MyDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    // Runs each CREATE TABLE statement when the database file is first created; IF
                    // NOT EXISTS makes a repeated statement harmless.
                    override fun onCreate(db: SupportSQLiteDatabase) = TABLES.forEach(db::execSQL)

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        // Stores the open connection for RoomDatabase and starts invalidation
                        // tracking on it; without this, the tracker's live data would not hear of
                        // table changes.
                        mDatabase = db
                        internalInitInvalidationTracker(db)
                    }
                }).build()
        )

    /**
     * These names must match the tables in TABLES; a table left out here would never trigger a
     * live-data re-run.
     */
    override fun createInvalidationTracker() =
        InvalidationTracker(this, "notifications", "favourites", "favplaylist", "playlists")

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // DELETE removes rows but keeps the tables, and it does not reset the AUTOINCREMENT
        // counters kept in sqlite_sequence.
        listOf("notifications", "favourites", "favplaylist", "playlists").forEach { db.execSQL("DELETE FROM `$it`") }
    }

    private companion object {
        /**
         * favplaylist and playlists get AUTOINCREMENT ids, while notifications and favourites take
         * their id from the data. favourites.formats is TEXT, the form Converters writes.
         */
        val TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `image` TEXT, `type` INTEGER NOT NULL, `query` TEXT, `date` TEXT NOT NULL, `isViewed` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `favourites` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `image` TEXT NOT NULL, `slug` TEXT NOT NULL, `cat` TEXT NOT NULL, `formats` TEXT NOT NULL, `eventInfo` TEXT, `isFav` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `favplaylist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `link` TEXT NOT NULL, `logo` TEXT, `group` TEXT, `referrer` TEXT, `userAgent` TEXT, `origin` TEXT, `cookie` TEXT, `drmLicense` TEXT, `drmScheme` TEXT)",
            "CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL, `path` TEXT NOT NULL)",
        )
    }
}
