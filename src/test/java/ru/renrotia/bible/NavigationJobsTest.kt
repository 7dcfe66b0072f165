/*
 * Drives MainActivity under Robolectric through the contents screen, back handling, persistence of
 * the reading position, and the font size buttons. It checks what a user would see: toolbar
 * titles, row texts, bold rows, visibility, toasts, and the JavaScript sent to the page. Every
 * test first reaches Genesis 1, titled "Быт. 1", and waits with waitFor instead of asserting at
 * once. Helpers find views by id in the activity, in the reader's overlay fragment or among window
 * roots.
 */
package ru.renrotia.bible

import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTypeface
import org.robolectric.shadows.ShadowToast
import ru.renrotia.bible.preferences.BaseFontSizePreferences
import ru.renrotia.bible.ui.main.MainActivity
import ru.renrotia.bible.ui.navigation.chapter_number.ChapterNumberFragment
import ru.renrotia.bible.ui.navigation.host.NavigationFragment
import ru.renrotia.bible.ui.reader.ReaderFragment

/** Jobs 6-9: Contents, Back, Remember the place, Font size. */
@RunWith(RobolectricTestRunner::class)
class NavigationJobsTest {
    @get:Rule
    val updateServer = NoUpdateServer()

    /**
     * The tests use this title as the main sign of which book and chapter are open, for example
     * "Быт. 2".
     */
    private fun MainActivity.title() = findViewById<TextView>(R.id.toolbar_text).text.toString()

    /**
     * Returns only once the title reads Genesis 1 and the reader reports visible html, so later
     * steps begin on a loaded page.
     */
    private fun startOnGenesis(): MainActivity = startMainActivity().also { a ->
        waitFor("Genesis 1") { a.title() == "Быт. 1" && a.reader().visibleHtml() != null }
    }

    private fun back(activity: MainActivity) = activity.onBackPressedDispatcher.onBackPressed()

    /**
     * Gives a NavigationFragment while contents is open, a ChapterNumberFragment for a chapter
     * grid, and null once the overlay is closed.
     */
    private fun ReaderFragment.overlay() = childFragmentManager.findFragmentById(R.id.nav_host_fragment_overlay)

    private fun openContents(activity: MainActivity): NavigationFragment {
        // Tapping the toolbar title opens contents. The cast fails the test if anything else
        // appears in the overlay.
        activity.findViewById<View>(R.id.toolbar_text).performClick()
        return activity.reader().overlay() as NavigationFragment
    }

    /**
     * A row counts as bold only when its typeface was loaded from noto_sans_bold.ttf, not by a
     * style flag.
     */
    private fun TextView.isBold() =
        Shadow.extract<ShadowTypeface>(typeface).fontDescription.familyName.endsWith("noto_sans_bold.ttf")

    private fun rows(list: RecyclerView): List<TextView> {
        // Returns only the rows the RecyclerView has laid out as children, not every adapter item.
        // Each row must be a TextView.
        waitFor("rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    /** The rows of one testament's tab of Contents. */
    private fun books(nav: NavigationFragment, tab: Int): List<TextView> {
        // A tab's page fragment is found by the tag f plus the tab index, once its view exists.
        waitFor("tab $tab") { nav.childFragmentManager.findFragmentByTag("f$tab")?.view != null }
        return rows(nav.childFragmentManager.findFragmentByTag("f$tab")!!.requireView().findViewById(R.id.recycler_view))
    }

    private fun chapterGrid(reader: ReaderFragment): List<TextView> {
        waitFor("chapter grid") { reader.overlay() is ChapterNumberFragment }
        return rows(reader.overlay()!!.requireView().findViewById(R.id.recycler_view))
    }

    /** The popup menu's view, found among the window manager's root views. */
    private fun popupMenu(): View? = WindowManagerGlobal.getInstance().let { g ->
        g.viewRootNames.mapNotNull { g.getRootView(it) }.firstOrNull { it.findViewById<View>(R.id.font_inc) != null }
    }

    @Test
    fun contentsOpensBooksAndChapters() {
        val activity = startOnGenesis()
        val reader = activity.reader()
        var nav = openContents(activity)
        val tabs = nav.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Ветхий Завет", "Новый Завет"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        // Contents has two tabs and opens on the first while Genesis is being read.
        assertEquals(0, nav.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val old = books(nav, 0)
        assertEquals(listOf("БЫТИЕ"), old.filter { it.isBold() }.map { it.text.toString() })

        old[0].performClick()
        val chapters = chapterGrid(reader)
        assertEquals(listOf("1", "2"), chapters.map { it.text.toString() })
        // Genesis has two chapters here, and the open chapter 1 is the only bold cell.
        assertEquals(listOf(true, false), chapters.map { it.isBold() })
        // Back from the grid rebuilds the contents' view, with one collector of its model.
        back(activity)
        // The same NavigationFragment instance returns to the overlay with a rebuilt view.
        waitFor("contents again") { reader.overlay() === nav && nav.view != null }
        assertEquals(1, nav.model.bookWithNavItems.subscriptionCount.value)
        books(nav, 0)[0].performClick()
        chapterGrid(reader)[1].performClick()
        waitFor("Genesis 2") { activity.title() == "Быт. 2" && reader.overlay() == null }

        // Mark has one chapter: it opens in the reader without a chapter grid.
        nav = openContents(activity)
        tabs.getTabAt(1)!!.select()
        books(nav, 1).first { it.text.toString() == "ОТ МАРКА" }.performClick()
        waitFor("Mark 1") { activity.title() == "Марк. 1" && reader.overlay() == null }

        nav = openContents(activity)
        // Reopened after reading Mark, contents starts on the second tab with Mark in bold.
        assertEquals(1, nav.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem)
        assertEquals(listOf("ОТ МАРКА"), books(nav, 1).filter { it.isBold() }.map { it.text.toString() })
    }

    @Test
    fun backClosesMenuThenOverlayThenStepsBackThenExits() {
        val activity = startOnGenesis()
        val arrow = activity.findViewById<View>(R.id.arrow_back)
        // The arrow stays hidden until there is a page to go back to. It shows on Genesis 2 and
        // hides again after returning.
        assertEquals(View.INVISIBLE, arrow.visibility)
        activity.findViewById<View>(R.id.toolbar_next).performClick()
        waitFor("Genesis 2 and the arrow") { activity.title() == "Быт. 2" && arrow.visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.action_more).performClick()
        assertTrue(popupMenu() != null)
        // Back closes the popup menu first and then the contents overlay; neither step changes the
        // page.
        back(activity)
        waitFor("menu closed") { popupMenu() == null }
        openContents(activity)
        back(activity)
        waitFor("contents closed") { activity.reader().overlay() == null }
        assertEquals("Быт. 2", activity.title())

        arrow.performClick()
        waitFor("Genesis 1, arrow hidden") { activity.title() == "Быт. 1" && arrow.visibility == View.INVISIBLE }
        // With nothing left to close or go back to, the first back only shows the hint toast and
        // the second finishes the activity.
        back(activity)
        assertEquals(activity.getString(R.string.back_button_hint_message), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        back(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lastPageAndItsScrollAreKept() {
        // Built with Robolectric's controller so that this instance can later be paused, stopped
        // and destroyed.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = first.get()
        waitFor("Genesis 1") { activity.title() == "Быт. 1" }
        activity.findViewById<View>(R.id.toolbar_next).performClick()
        val reader = activity.reader()
        waitFor("Genesis 2") { activity.title() == "Быт. 2" && reader.visibleHtml()?.contains("verse03") == true }

        // The page, once loaded, stores the user's scroll and restores it when loaded again.
        val web = reader.visibleWebView()!!
        // Calling the client's onPageFinished acts as a finished load. The scroll to 300 that
        // follows is the value that gets stored.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        web.scrollTo(0, 300)
        // With the listener removed, the scroll back to 0 is not recorded, so the stored value
        // stays 300 and the next onPageFinished must restore it.
        web.setOnScrollChangeListener(null)
        web.scrollTo(0, 0)
        shadowOf(web).webViewClient.onPageFinished(web, null)
        assertEquals(300, web.scrollY)

        first.pause().stop().destroy()
        val next = startMainActivity()
        waitFor("Genesis 2 on the next start") {
            next.title() == "Быт. 2" && next.reader().visibleHtml()?.contains("verse03") == true
        }
        // The new activity reopens Genesis 2 with a different reader model, so the place does not
        // come from the old model instance.
        assertNotSame(reader.model, next.reader().model)
    }

    @Test
    fun fontButtonsResizeOpenPagesAndAreStored() {
        val activity = startOnGenesis()
        val web = activity.reader().visibleWebView()!!
        activity.findViewById<View>(R.id.action_more).performClick()
        val menu = popupMenu()!!
        menu.findViewById<View>(R.id.font_inc).performClick()
        // Each tap sends changeFontSize to the open page: 14, then 12, then 10. That is a step of
        // 2 from a starting size of 12.
        waitFor("A+") { shadowOf(web).lastEvaluatedJavascript == "changeFontSize(14);" }
        menu.findViewById<View>(R.id.font_dec).performClick()
        waitFor("A-") { shadowOf(web).lastEvaluatedJavascript == "changeFontSize(12);" }
        menu.findViewById<View>(R.id.font_dec).performClick()
        waitFor("A- again") { shadowOf(web).lastEvaluatedJavascript == "changeFontSize(10);" }
        // The last size, 10, is also what BaseFontSizePreferences returns afterwards.
        assertEquals(10, BaseFontSizePreferences(RuntimeEnvironment.getApplication()).get())
    }
}
