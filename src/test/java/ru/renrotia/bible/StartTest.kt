/*
 * Checks that starting MainActivity, with the update check answered with no newer build, lands on
 * Genesis 1 with its title in the toolbar and verse anchors in the page.
 */
package ru.renrotia.bible

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val updateServer = NoUpdateServer()

    @Test
    fun startShowsTheReaderOnGenesis() {
        val activity = startMainActivity()
        val reader = activity.reader()
        waitFor("Genesis 1") { reader.visibleHtml() != null }
        assertEquals("Быт. 1", activity.findViewById<TextView>(R.id.toolbar_text).text.toString())
        assertTrue(reader.visibleHtml()!!.contains("verse01"))
    }
}
