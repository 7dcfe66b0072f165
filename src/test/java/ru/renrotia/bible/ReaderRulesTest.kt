/*
 * Runs the reader's lower-level rules under Robolectric with the real Application, building each
 * object directly instead of starting an activity. It covers a ReaderViewModel's history stack and
 * its per-page scroll memory, unpacking book assets into the app's file directory, and the font
 * size range kept by TextStyleProvider and its preference. tearDown stops Koin so that each test
 * starts without the context the previous one left running.
 */
package ru.renrotia.bible

import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.renrotia.bible.font.TextStyleProvider
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.io.unzipFile
import ru.renrotia.bible.io.unzipIfNeeded
import ru.renrotia.bible.preferences.BaseFontSizePreferences
import ru.renrotia.bible.preferences.LastUrlPreferences
import ru.renrotia.bible.ui.reader.ReaderViewModel
import ru.renrotia.bible.util.fileDir

/** The rules jobs 6-9 rest on: reading history, unpacking books, font size bounds. */
@RunWith(RobolectricTestRunner::class)
class ReaderRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun historyPushesPagesOnceAndKeepsScrollOnlyForItsTop() {
        val model = ReaderViewModel(app)
        // The model loads its first book in the background, so the history pushes below start only
        // after that load has set the model's state.
        waitFor("the first book") { model.getCurrentBook().value != null }
        // The first start's default is the page Genesis 1 shows, so it makes one entry.
        model.pushToHistory("old:gen:01:start")
        assertEquals(1, model.historySize())
        var popped: String? = null
        model.onHistoryPop = { popped = it }

        model.pushToHistory("old:gen:02:start")
        model.pushToHistory("old:gen:02")
        // The start url and the bare chapter url name the same page. The second push therefore
        // replaces the top instead of adding an entry, and the top now reads old:gen:02.
        assertEquals(2, model.historySize())
        assertEquals("old:gen:02", model.lastHistoryItem())
        model.storeWebViewScrollState("old:gen:01:start", 100)
        model.storeWebViewScrollState("old:gen:02:start", 300)
        // Scroll is kept per page, so the start suffix and a verse anchor both reach the 300
        // stored for Genesis 2. The 100 stored for Genesis 1 reads as 0 because only the history's
        // top answers a lookup.
        assertEquals(300, model.getWebViewScrollState("old:gen:02#verse01"))
        assertEquals(0, model.getWebViewScrollState("old:gen:01"))

        model.pushToHistory("new:in:01:05")
        // With another page on top, Genesis 2 also reads as 0, yet its 300 comes back after the
        // pop below.
        assertEquals(0, model.getWebViewScrollState("old:gen:02"))
        // A pop returns true, hands the new top to onHistoryPop and saves that top as the last
        // url.
        assertTrue(model.popHistory())
        assertEquals("old:gen:02", popped)
        assertEquals("old:gen:02", LastUrlPreferences(app).get())
        assertEquals(300, model.getWebViewScrollState("old:gen:02"))
        // The url just popped is not pushed again straight away.
        model.pushToHistory("new:in:01:05")
        assertEquals(2, model.historySize())

        assertTrue(model.popHistory())
        assertEquals("old:gen:01", popped)
        // The last entry is never popped: popHistory returns false and the count stays at 1.
        assertFalse(model.popHistory())
        assertEquals(1, model.historySize())
    }

    @Test
    fun booksAreUnzippedOnceWhereTheReaderReads() {
        val dir = app.fileDir
        val assets = AssetsManager(app)
        val start = File(dir, "new/in/02/start.txt")
        // Asking for one chapter unpacks the whole book, so chapter 1 of the same book appears as
        // well. The zip copied out of the assets is gone afterwards.
        unzipIfNeeded(app, assets, "new:in:02")
        assertTrue(start.exists())
        assertTrue(File(dir, "new/in/01/05.txt").exists())
        assertFalse(File(dir, "new/in.zip").exists())

        // Already unpacked: nothing is copied or written again.
        start.writeText("kept")
        unzipIfNeeded(app, assets, "new:in:01:05")
        assertEquals("kept", start.readText())
        assertFalse(File(dir, "new/in.zip").exists())

        // A zip left by an earlier attempt is unpacked instead of the asset.
        val zip = File(dir, "old/ruf.zip")
        fun leaveZip(text: String) = ZipOutputStream(zip.apply { parentFile!!.mkdirs() }.outputStream()).use {
            it.putNextEntry(ZipEntry("ruf/01/start.txt"))
            it.write(text.toByteArray())
        }
        leaveZip("left")
        unzipIfNeeded(app, assets, "old:ruf")
        assertEquals("left", File(dir, "old/ruf/01/start.txt").readText())
        assertFalse(zip.exists())

        // An entry already on disk stops unzipping with an error; the file and the zip stay.
        leaveZip("again")
        assertThrows(IOException::class.java) { unzipFile(zip, File(dir, "old")) }
        assertEquals("left", File(dir, "old/ruf/01/start.txt").readText())
        assertTrue(zip.exists())
    }

    @Test
    fun fontSizeStepsByTwoWithinNineToThirtyFour() {
        val prefs = BaseFontSizePreferences(app)
        val provider = TextStyleProvider(prefs)
        assertEquals(12, provider.get().baseFontSize)
        prefs.put(33)
        // The step starts from the stored 33, not from the provider's 12. 33 plus 2 would be 35,
        // so the size stops at the upper bound 34, and both the provider and the preference end
        // there.
        provider.increaseFontSize()
        waitFor("34") { provider.get().baseFontSize == 34 && prefs.get() == 34 }
        prefs.put(10)
        // In the same way, 10 minus 2 would be 8, which is below the lower bound, so the size
        // becomes 9.
        provider.decreaseFontSize()
        waitFor("9") { provider.get().baseFontSize == 9 && prefs.get() == 9 }
    }
}
