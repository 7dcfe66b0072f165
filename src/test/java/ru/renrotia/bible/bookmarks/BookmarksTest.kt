package ru.renrotia.bible.bookmarks

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.room.Room
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.renrotia.bible.NoUpdateServer
import ru.renrotia.bible.R
import ru.renrotia.bible.db.DbModule
import ru.renrotia.bible.db.TolkDb
import ru.renrotia.bible.db.model.DbBookmark
import ru.renrotia.bible.openPopupMenu
import ru.renrotia.bible.reader
import ru.renrotia.bible.startMainActivity
import ru.renrotia.bible.visibleHtml
import ru.renrotia.bible.waitFor

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    @get:Rule
    val updateServer = NoUpdateServer()

    private fun links() = runBlocking { GlobalContext.get().get<DbModule>().flowBookmarks().first() }.map { it.link }

    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map {
        (findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
    }

    @Test
    fun menuCheckboxAddsAndRemovesTheListOpensAndSwipeDeletes() {
        val activity = startMainActivity()
        val reader = activity.reader()
        val title = activity.findViewById<TextView>(R.id.toolbar_text)
        waitFor("Genesis 1") { reader.visibleHtml() != null }
        val back = { activity.onBackPressedDispatcher.onBackPressed() }
        fun checkbox() = activity.openPopupMenu().findViewById<CheckBox>(R.id.bookmarks_checkbox)

        checkbox().apply { assertFalse(isChecked) }.performClick()
        assertEquals("Закладка добавлена", ShadowToast.getTextOfLatestToast())
        back()
        activity.findViewById<View>(R.id.toolbar_next).performClick()
        waitFor("Genesis 2") { title.text.toString() == "Быт. 2" }
        checkbox().performClick()
        waitFor("two bookmarks") { reader.model.bookmarkFlow.value.size == 2 }
        back()
        assertTrue(checkbox().isChecked)

        activity.openPopupMenu().findViewById<View>(R.id.bookmarks).performClick()
        var list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the list") { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Бытие 1", "Бытие 2"), list.titles())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNull(activity.findViewById(R.id.recycler_view))
        waitFor("Genesis 1") { title.text.toString() == "Быт. 1" }

        activity.openPopupMenu().findViewById<View>(R.id.bookmarks).performClick()
        list = activity.findViewById(R.id.recycler_view)
        waitFor("the list") { list.findViewHolderForAdapterPosition(1) != null }
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        waitFor("Genesis 2 deleted") { links().size == 1 && list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Бытие 1"), list.titles())
        back()

        checkbox().apply { assertTrue(isChecked) }.performClick()
        assertEquals("Закладка удалена", ShadowToast.getTextOfLatestToast())
        waitFor("no bookmarks") { links().isEmpty() }
    }

    @Test
    fun addReplacesABookmarkOfTheSameLinkAndDeleteByLinkRemovesIt() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TolkDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.bookmarksDao()
        fun rows() = runBlocking { dao.flow().first() }.map { it.link }
        dao.add(DbBookmark(link = "old:gen:01", book = "old:gen"))
        dao.add(DbBookmark(link = "new:in:01", book = "new:in"))
        dao.add(DbBookmark(link = "old:gen:01", book = "old:gen"))
        assertEquals(listOf("new:in:01", "old:gen:01"), rows())
        dao.deleteBookmark("old:gen:01")
        assertEquals(listOf("new:in:01"), rows())
        db.close()
    }
}
