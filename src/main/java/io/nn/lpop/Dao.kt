/*
 * Reads and writes the favourites and favplaylist tables of MyDatabase, with raw Room queries for
 * reads and the open helper's writable database for writes. The Cursor helpers look up columns by
 * name, and rows() runs a RoomSQLiteQuery and maps each row. The Callable classes hold a prepared
 * query so that Room or a caller can run it later. Both toggles run inside a transaction, so the
 * delete and the insert that may follow act as one unit.
 */
package io.nn.lpop

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.android.vending.tv.di.Converters
import com.android.vending.tv.di.MyDatabase
import com.android.vending.tv.models.Channel
import com.android.vending.tv.models.LiveEvent
import com.android.vending.tv.models.M3UPlaylist
import com.android.vending.tv.models.PlaylistItem
import com.google.gson.Gson
import java.util.concurrent.Callable

private val gson = Gson()

/**
 * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, and a SQL NULL
 * comes back as null.
 */
private fun Cursor.text(column: String): String? = getString(getColumnIndexOrThrow(column))

private fun Cursor.number(column: String): Int = getInt(getColumnIndexOrThrow(column))

/**
 * use closes the cursor even if map throws. Rows come back in cursor order, and an empty result
 * gives an empty list.
 */
private fun <T> MyDatabase.rows(query: RoomSQLiteQuery, map: Cursor.() -> T): List<T> =
    query(query, null).use { c -> buildList { while (c.moveToNext()) add(c.map()) } }

/**
 * runInTransaction commits when the block returns and rolls back when it throws, so a toggle is
 * never left half done.
 */
private fun MyDatabase.write(block: () -> Unit) = runInTransaction(Runnable(block))

class NotificationDao(@JvmField val database: MyDatabase)

class PlaylistsDao(@JvmField val database: MyDatabase)

/** Counts the rows of a COUNT query. */
class NotificationQuery(private val dao: NotificationDao, private val query: RoomSQLiteQuery, index: Int) : Callable<Int> {
    // Only the first column of the first row is read, and a result with no rows counts as 0.
    override fun call() = dao.database.rows(query) { getInt(0) }.firstOrNull() ?: 0
}

class PlaylistsQuery(arity: Int, private val dao: PlaylistsDao, private val query: RoomSQLiteQuery) : Callable<List<M3UPlaylist>> {
    /**
     * title and path are asserted non-null, so a row with NULL in either column makes the whole
     * call throw NullPointerException.
     */
    override fun call() = dao.database.rows(query) { M3UPlaylist(number("id"), text("title")!!, text("path")!!) }
}

class PlaylistQueryCallable(private val dao: FavPlaylistDao, private val query: RoomSQLiteQuery, index: Int) :
    Callable<List<PlaylistItem>> {
    /**
     * name and link must be non-null and the other text columns may be null; every item is built
     * with the last flag set to true.
     */
    override fun call() = dao.database.rows(query) {
        PlaylistItem(
            text("name")!!, text("link")!!, text("logo"), text("group"), text("referrer"), text("userAgent"),
            text("origin"), text("cookie"), text("drmLicense"), text("drmScheme"), number("id"), true
        )
    }
}

/** The favourites table: one row per favourite channel, its formats as JSON. */
class FavouriteDao(@JvmField val database: MyDatabase) {
    /**
     * Room re-runs all() whenever the favourites table is invalidated, so collectors get a fresh
     * list after every write to it.
     */
    fun observeAll() = CoroutinesRoom.createFlow(database, false, arrayOf("favourites"), Callable { all() })

    /**
     * isFav is not read from the row, and every channel is built with true. formats goes through
     * Converters.toList, and eventInfo, when present, is parsed from JSON into LiveEvent.
     */
    fun all(): List<Channel> = database.rows(RoomSQLiteQuery.acquire("SELECT * FROM favourites", 0)) {
        Channel(
            number("id"), text("title")!!, text("image")!!, text("slug")!!, text("cat")!!,
            Converters.toList(text("formats")), text("eventInfo")?.let { gson.fromJson(it, LiveEvent::class.java) }, true
        )
    }

    fun save(channel: Channel) = database.write { insert(channel) }

    /**
     * delete returns the number of rows removed. 1 means the channel was a favourite and is now
     * gone, and 0 means it was not, so it is inserted. Toggling the same channel twice leaves the
     * table as it started.
     */
    fun toggle(channel: Channel) = database.write {
        if (database.openHelper.writableDatabase.delete("favourites", "id = ?", arrayOf(channel.id)) == 0) insert(channel)
    }

    private fun insert(channel: Channel) {
        val values = ContentValues().apply {
            put("id", channel.id)
            put("title", channel.title)
            put("image", channel.image)
            put("slug", channel.slug)
            put("cat", channel.cat)
            put("formats", Converters.fromList(channel.formats))
            put("eventInfo", channel.eventInfo?.let(gson::toJson))
            put("isFav", 1)
        }
        // CONFLICT_REPLACE replaces a row with the same id instead of failing, which lets save()
        // also overwrite an existing favourite.
        database.openHelper.writableDatabase.insert("favourites", CONFLICT_REPLACE, values)
    }
}

/** The favplaylist table: favourite playlist items, found again by their link. */
class FavPlaylistDao(@JvmField val database: MyDatabase) {
    /**
     * Items are matched by link only, so items that share a link share one favourite row. The id
     * column is not put.
     */
    fun toggle(item: PlaylistItem) = database.write {
        val db = database.openHelper.writableDatabase
        if (db.delete("favplaylist", "link = ?", arrayOf(item.link)) == 0) {
            val values = ContentValues().apply {
                put("name", item.name)
                put("link", item.link)
                put("logo", item.logo)
                // group is an SQL keyword, hence the backquoted column name.
                put("`group`", item.group)
                put("referrer", item.referrer)
                put("userAgent", item.userAgent)
                put("origin", item.origin)
                put("cookie", item.cookie)
                put("drmLicense", item.drmLicense)
                put("drmScheme", item.drmScheme)
            }
            db.insert("favplaylist", CONFLICT_REPLACE, values)
        }
    }
}
