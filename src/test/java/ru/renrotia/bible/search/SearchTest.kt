package ru.renrotia.bible.search

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.renrotia.bible.NoUpdateServer
import ru.renrotia.bible.R
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.openPopupMenu
import ru.renrotia.bible.reader
import ru.renrotia.bible.startMainActivity
import ru.renrotia.bible.util.fileDir
import ru.renrotia.bible.visibleHtml
import ru.renrotia.bible.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru")
class SearchTest {
    @get:Rule
    val updateServer = NoUpdateServer()

    /** Title | plural count | snippet of each shown result. */
    private fun rows(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { i ->
        val row = list.findViewHolderForAdapterPosition(i)!!.itemView
        listOf(R.id.accent_text, R.id.counter_text, R.id.text)
            .joinToString("|") { row.findViewById<TextView>(it).text.toString() }
    }

    private fun waitForRows(list: RecyclerView, count: Int) = waitFor("$count results") {
        list.adapter!!.itemCount == count && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null)
    }

    @Test
    fun searchFromTheMenuFindsClearsRemembersAndOpensAChapter() {
        val activity = startMainActivity()
        val reader = activity.reader()
        val dir = activity.fileDir
        waitFor("the index unpacked") { File(dir, "b_index.db").exists() && !File(dir, "b_index.zip").exists() }
        waitFor("Genesis 1") { reader.visibleHtml() != null }

        activity.openPopupMenu().findViewById<View>(R.id.search_menu).performClick()
        val search = activity.findViewById<SearchView>(R.id.search_view)
        var list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        search.setQuery("свет", false)
        waitForRows(list, 2)
        val found = listOf("Бытие|5 совпадений|3 И сказал Бог: да будет свет. И стал свет.", "От Иоанна|2 совпадения|")
        assertEquals(found, rows(list))
        search.setQuery("", false)
        waitForRows(list, 0)
        search.setQuery("свет", true)
        waitForRows(list, 2)

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("Search closed") { activity.findViewById<View>(R.id.search_view) == null }
        activity.openPopupMenu().findViewById<View>(R.id.search_menu).performClick()
        list = activity.findViewById(R.id.recycler_view)
        waitForRows(list, 2)
        assertEquals(found, rows(list))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNull(activity.findViewById(R.id.search_view))
        waitFor("John 1") { activity.findViewById<TextView>(R.id.toolbar_text).text.toString() == "Иоан. 1" }
    }

    @Test
    fun findObjNeedsEveryWordCountsRepeatsOnceDropsShortWordsAndMendsElk() {
        val koin = GlobalContext.get()
        koin.get<AssetsManager>().unzipDatabase()
        SQLiteDatabase.openDatabase("${RuntimeEnvironment.getApplication().fileDir}/b_index.db", null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("update articles set path = ? where path = ?", arrayOf("old/elk/01/start", "old/ekl/01/start"))
        }
        val engine = koin.get<SearchEngine>()
        fun find(query: String) = engine.findObj(query).map { "${it.title} ${it.chapter} ${it.count}" }

        val light = listOf("Бытие old:gen:01 5", "От Иоанна new:in:01 2")
        assertEquals(light, find("свет"))
        assertEquals(listOf("Бытие old:gen:01 6"), find("свет земля"))
        assertEquals(emptyList<String>(), find("свет небыль"))
        assertEquals(light, find(" Свет свет "))
        assertEquals(light, find("и в свет"))
        assertEquals(emptyList<String>(), find("и в"))
        assertEquals(listOf("Екклесиаст old:ekl:01 2"), find("суета"))
    }
}
