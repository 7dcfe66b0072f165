/*
 * Drives the real MainActivity under Robolectric through the reading jobs. Each test starts the
 * activity with the update check answered with no newer build and waits for the first chapter
 * page. It then acts through the toolbar, the pager and the page's JavaScript bridge, and checks
 * the toolbar title, the HTML loaded into the visible WebView and the script that WebView was told
 * to evaluate. Taps call JsInterface.redirect directly, because Robolectric's WebView runs no page
 * script.
 */
package ru.renrotia.bible

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.renrotia.bible.ui.js.JsInterface
import ru.renrotia.bible.ui.main.MainActivity
import ru.renrotia.bible.ui.reader.ReaderFragment

/** Jobs 2-5: read a chapter, page through, a verse's commentary, commentary authors. */
@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {
    /**
     * As a rule, its before runs ahead of setUp, so ApiService is already bound when the activity
     * starts.
     */
    @get:Rule
    val updateServer = NoUpdateServer()

    private lateinit var activity: MainActivity
    private lateinit var reader: ReaderFragment

    @Before
    fun setUp() {
        activity = startMainActivity()
        reader = activity.reader()
        // The first chapter's HTML reaches the WebView only after the reader's background work, so
        // every test begins from a loaded Genesis 1.
        waitFor("Genesis 1") { html() != null }
    }

    private fun title() = activity.findViewById<TextView>(R.id.toolbar_text).text.toString()

    /** A tap in the page: its script calls injectedObject.redirect(url). */
    private fun tap(url: String) =
        (shadowOf(webView()).getJavascriptInterface("injectedObject") as JsInterface).redirect(url)

    private fun webView(): WebView? = activity.reader().visibleWebView()

    /**
     * This is the HTML last passed to loadDataWithBaseURL, as the WebView's shadow records it. It
     * is null until a page loads or while no pager page is bound.
     */
    private fun html() = webView()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Both conditions must hold together, so a new title over a stale page, or the reverse, does
     * not pass.
     */
    private fun waitForPage(title: String, text: String) =
        waitFor("$title showing $text") { title() == title && html()?.contains(text) == true }

    /**
     * The WebView finishes loading the visible page, then once more (the page keeps one command
     * collector); returns the script the page was told to run.
     */
    private fun finishLoadAndScript(): String? {
        val web = webView()!!
        // subscriptionCount is read live. The cast holds only while commandFlow is a
        // MutableStateFlow.
        val collectors = (reader.model.commandFlow as MutableStateFlow<*>).subscriptionCount
        // The page is finished twice, with the looper idled after each. If the collector count
        // grew, every finished load would be adding another command collector.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        shadowOf(Looper.getMainLooper()).idle()
        val count = collectors.value
        shadowOf(web).webViewClient.onPageFinished(web, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("command collectors", count, collectors.value)
        // This is the last script passed to evaluateJavascript, or null if none was.
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun chapterPageNumbersVersesAndColoursCommentedOnesRed() {
        assertEquals("Быт. 1", title())
        // Each match captures the list item's seq number, the paragraph's verse id and its class,
        // joined as for example "1 01 redverse".
        val verses = Regex("<li seq='(\\d+)\\.'><p id=\"verse(\\d+)\" class=\"(\\w+)\"")
            .findAll(html()!!).map { it.groupValues.drop(1).joinToString(" ") }.toList()
        // Only verses 1 and 3 are expected to carry redverse; the rest are blackverse.
        assertEquals(
            listOf("1 01 redverse", "2 02 blackverse", "3 03 redverse", "4 04 blackverse", "5 05 blackverse"),
            verses
        )
    }

    @Test
    fun prevAndNextAndSwipeMoveBetweenChapters() {
        val prev = activity.findViewById<View>(R.id.toolbar_prev)
        val next = activity.findViewById<View>(R.id.toolbar_next)
        // The history size is taken before paging, so each move below can be checked as adding
        // exactly one entry.
        val history = reader.model.historySize()
        // Genesis 1 has no earlier chapter, so prev starts disabled.
        assertFalse(prev.isEnabled)
        assertTrue(next.isEnabled)

        next.performClick()
        waitForPage("Быт. 2", "Так были завершены")
        // No chapter follows Genesis 2 here, so next turns disabled and prev enabled.
        assertFalse(next.isEnabled)
        assertTrue(prev.isEnabled)
        assertEquals(history + 1, reader.model.historySize())

        val pager = activity.findViewById<ViewPager2>(R.id.view_pager_bibly)
        // A positive fake drag of 60% of the pager's width pulls the previous page in. Idling the
        // looper for a second lets the settle and the page-change callback run.
        pager.beginFakeDrag()
        pager.fakeDragBy(pager.width * 0.6f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitForPage("Быт. 1", "Земля была пуста")
        assertFalse(prev.isEnabled)
        assertTrue(next.isEnabled)
        // A swipe adds a history entry just as the toolbar button does.
        assertEquals(history + 2, reader.model.historySize())
    }

    @Test
    fun aVerseOpensItsCommentaryWithALinkBack() {
        // Tapping a verse url opens that verse's commentary page, which links back to the chapter
        // anchored at the verse.
        tap("old:gen:01:02")
        waitForPage("Быт. 1:2", "На данный момент текст отсутствует")
        assertTrue(html()!!.contains("injectedObject.redirect('old:gen:01#verse02')"))

        tap("old:gen:01#verse02")
        waitForPage("Быт. 1", "Земля была пуста")
        // The anchored url reloads the chapter, and when loading finishes the page is told to
        // scroll to verse02.
        assertEquals("scrollToAnchor(\"verse02\");", finishLoadAndScript())

        tap("old:gen:01:01")
        waitForPage("Быт. 1:1", "<H1>Толкование</H1>")
        val html = html()!!
        assertTrue(html.contains("injectedObject.redirect('old:gen:01#verse01')"))
        // The commentary's cross reference is a redlink span, and tapping it redirects to
        // new:in:01:01.
        assertTrue(html.contains("<span onclick=\"injectedObject.redirect('new:in:01:01')\" class=\"redlink\">Ин. 1:1 </span>"))

        tap("new:in:01:01")
        waitForPage("Иоан. 1:1", "Евангелист начинает")
    }

    @Test
    fun authorsButtonScrollsTheCommentaryToTheChosenAuthor() {
        val authorsButton = activity.findViewById<View>(R.id.show_anchors)
        // The authors button starts invisible on a chapter page and shows once a commentary page
        // with authors has loaded.
        assertEquals(View.INVISIBLE, authorsButton.visibility)
        tap("old:gen:01:01")
        waitForPage("Быт. 1:1", "Второй толкователь")
        waitFor("the authors button") { authorsButton.visibility == View.VISIBLE }

        authorsButton.performClick()
        // The list opens as a child fragment of the reader, under the tag AuthorsFragment.
        val authors = reader.childFragmentManager.findFragmentByTag("AuthorsFragment")!!
        val list = authors.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The holder at position 1, the second author, exists only once the RecyclerView has laid
        // it out.
        waitFor("the authors list") { list.findViewHolderForAdapterPosition(1) != null }
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Второй толкователь", second.findViewById<TextView>(R.id.text_view).text.toString())
        second.performClick()
        waitFor("the list to close") { reader.childFragmentManager.findFragmentByTag("AuthorsFragment") == null }
        // Choosing the second author closes the list and, after the page finishes, scrolls to the
        // anchor auth7, which is not the same as the list position 1.
        assertEquals("scrollToAnchor('auth7');", finishLoadAndScript())
    }
}
