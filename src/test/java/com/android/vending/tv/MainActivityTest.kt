package com.android.vending.tv

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun homeListsTheEventsOfTheEventsFile() {
        settings().edit().putString("events", tempFile(EVENTS).toURI().toString()).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle { "Plain Channel" in texts(activity.window.decorView) }
        val shown = texts(activity.window.decorView)
        println(shown)
        assertTrue(shown.containsAll(listOf("Live Match", "Old Match", "Next Match", "All (4)", "Live (1)")))
    }
}
