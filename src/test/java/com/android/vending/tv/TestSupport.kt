/*
 * Shared helpers for the Robolectric tests: the application context and its "settings"
 * preferences, idle polling of the main looper, a worker thread for Room calls, startMain on an
 * events file, temp files, and collection of shown texts. EVENTS is built from channel and time
 * relative to the current clock, so the live, ended and coming events stay that way on every run.
 * LocalServer serves fixed text by path on a free loopback port and records request headers.
 */
package com.android.vending.tv

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

val app: Context get() = ApplicationProvider.getApplicationContext()

fun settings() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

/** Runs the main looper until the condition holds, waiting for background work; fails after 10 s. */
fun idle(condition: () -> Boolean = { true }) {
    // The deadline is 10 s. Each pass first drains the main looper so the condition sees posted
    // work. The default condition returns after one pass.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // A short sleep lets background threads make progress between passes.
        Thread.sleep(10)
    }
}

/** Room refuses the main thread. */
fun <T> onDatabaseThread(block: () -> T): T =
    Executors.newSingleThreadExecutor().let { it.submit(Callable(block)).get().also { _ -> it.shutdown() } }

/** Starts the app with the "events" setting pointed at a local events file. */
fun startMain(events: File = tempFile(EVENTS)): MainActivity {
    // Committed before the activity is built so that it reads the path at creation.
    settings().edit().putString("events", events.toURI().toString()).commit()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * The file is not deleted afterwards.
 */
fun tempFile(text: String): File = File.createTempFile("data", ".txt").apply { writeText(text) }

/** The shown texts below a view. */
fun texts(view: View): List<String> = when {
    // Hidden views and their children add nothing. The result lists the texts depth-first in child
    // order.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The current time shifted by whole hours, in the events' date format with a zone offset. For
 * example, -1 gives one hour ago.
 */
fun time(offsetHours: Int): String =
    SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.getDefault()).format(Date(System.currentTimeMillis() + offsetHours * 3_600_000L))

/**
 * With no start, eventInfo is JSON null. When start is given, end must be given too, or end!!
 * throws.
 */
fun channel(id: Int, title: String, start: Int? = null, end: Int? = null) = """{"id":$id,"title":"$title","image":"",
 "slug":"s$id","cat":"Sports","formats":[{"title":"HD","webLink":"http://127.0.0.1:9/$id.m3u8"}],
 "eventInfo":${if (start == null) "null" else """{"teamA":"A","teamB":"B","teamAFlag":"","teamBFlag":"","eventName":"$title",
 "eventType":null,"startTime":"${time(start)}","endTime":"${time(end!!)}"}"""}}"""

/** A live, an ended and a coming event, and a channel without event info. */
val EVENTS = """{"status":"ok","data":[${channel(1, "Live Match", -1, 1)},${channel(2, "Old Match", -3, -2)},
 ${channel(3, "Next Match", 2, 3)},${channel(4, "Plain Channel")}]}"""

/** Serves each path's text on 127.0.0.1 and records the requests' headers. */
class LocalServer(routes: Map<String, String>) : AutoCloseable {
    /**
     * Appended from the server's handler for each request, whether or not the path exists.
     */
    val headers = mutableListOf<Map<String, List<String>>>()
    /**
     * Port 0 lets the system pick a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            headers.add(ex.requestHeaders.toMap())
            val body = routes[ex.requestURI.path]?.toByteArray()
            // A 404 is sent with length -1, meaning no body.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }
    /**
     * Built from the port the server was actually given.
     */
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
