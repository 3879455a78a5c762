/*
 * Meant to be run on demand rather than as a check. It starts the app in a 960×540 dp landscape
 * configuration with native graphics, so the view tree can be drawn into a real bitmap.
 */
package com.android.vending.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app on the events file of -Devents, prints the screen's texts and saves -Dscreenshot (a PNG). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class StartApp {
    @Test
    fun start() {
        // Uses the events file given on the command line, defaulting to the bundled test resource.
        val activity = startMain(File(System.getProperty("events", "src/test/resources/events.json")).absoluteFile)
        val root = activity.window.decorView
        // Waits for the "All (n)" tab label, which appears once events have loaded.
        idle { texts(root).any { it.startsWith("All (") } }
        println(texts(root).filter { it.isNotBlank() }.joinToString("\n"))
        val screenshot = File(System.getProperty("screenshot", "target/screen.png"))
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $screenshot")
    }
}
