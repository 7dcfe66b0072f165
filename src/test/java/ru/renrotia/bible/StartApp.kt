/*
 * Launches the app under Robolectric with native graphics so that drawing yields real pixels. It
 * waits for the first page, prints the toolbar title and the start of the page text, and writes
 * the window as a PNG.
 */
package ru.renrotia.bible

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (not part of the test run): App and MainActivity from the manifest under
 * Robolectric, pointed at the update-server stand-in; prints what the screen shows and saves a
 * screenshot of the window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val updateServer = NoUpdateServer()

    @Test
    fun start() {
        val activity = startMainActivity()
        val reader = activity.reader()
        waitFor("the first page") { reader.visibleHtml() != null }
        println("Toolbar title: " + activity.findViewById<TextView>(R.id.toolbar_text).text)
        // Every tag and every run of whitespace after the body tag becomes one space; the result
        // is then trimmed and cut to 300 characters.
        println("Page loaded: " + reader.visibleHtml()!!.substringAfter("<body").replace(Regex("<[^>]*>|\\s+"), " ").trim().take(300))
        val root = activity.window.decorView
        // The bitmap is sized to the decor view, which setup() has already measured and laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory the test runs in.
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
