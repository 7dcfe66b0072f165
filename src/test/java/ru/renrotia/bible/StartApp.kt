package ru.renrotia.bible

import UpdateServerStub
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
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
    @Test
    fun start() {
        val stub = UpdateServerStub(0, 20, "1.0.5", 21, ByteArray(0))
        try {
            pointAtUpdateServer(stub)
            val activity = startMainActivity()
            val reader = activity.reader()
            waitFor("the first page") { reader.visibleHtml() != null }
            println("Toolbar title: " + activity.findViewById<TextView>(R.id.toolbar_text).text)
            println("Page loaded: " + reader.visibleHtml()!!.substringAfter("<body").replace(Regex("<[^>]*>|\\s+"), " ").trim().take(300))
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshot.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: " + file.absolutePath)
        } finally {
            stub.stop()
            stopKoin()
        }
    }
}
