package ru.renrotia.bible.textProcessor

import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.renrotia.bible.util.fileDir

/** The chapter and commentary pages TextProcessor builds from the unpacked book files. */
@RunWith(RobolectricTestRunner::class)
class TextProcessorTest {
    private lateinit var processor: TextProcessor

    @Before
    fun setUp() {
        processor = GlobalContext.get().get()
        val dir = File(RuntimeEnvironment.getApplication().fileDir, "old/tst/01").apply { mkdirs() }
        fun write(name: String, vararg lines: String) = File(dir, name).writeText(lines.joinToString("\n"))
        write(
            "start.txt", "Надпись без ссылки", "[[old:tst:01:00|Вступление]]", " - [[old;tst;01;01|Первый]]",
            "[[old:tst:01:02|Второй]]", "[[old:tst:01:10|Десятый]]"
        )
        write(
            "02.txt", "====== Тест 1:2 ======", "Второй", "",
            "=====Автор первый=====", "**жирный** и //курсив// и **ещё**", "----",
            "[[old;tst;01;10#a|Ст. 10]] [[old:tst:01:start|Глава]] [[tst|Плохая]]", "[<10>] служебная строка",
            "====Раздел====", "===Подраздел===", "=====Автор второй=====", "", "======Итог======"
        )
        write("10.txt", "====== Тест 1:10 ======", "Десятый", "", "=====Один автор=====", "Текст")
        write("00.txt", "====== Тест 1 ======", "", "", "Вступление к главе")
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun chapterHtmlNumbersLinkedVersesAndMarksThoseWithCommentaryRed() {
        val verses = Regex("<li seq='([^']*)'><p id=\"(\\w+)\" class=\"(\\w+)\" onclick=\"injectedObject.redirect\\('([^']+)'\\);\">([^<]*)</p>")
            .findAll(processor.chapterHtml("old:tst:01")).map { it.groupValues.drop(1).joinToString("|") }.toList()
        assertEquals(
            listOf(
                "|verse00|redverse|old:tst:01:00|Вступление",
                "1.|verse01|blackverse|old:tst:01:01|Первый",
                "2.|verse02|redverse|old:tst:01:02|Второй",
                "10.|verse10|redverse|old:tst:01:10|Десятый",
            ),
            verses
        )
        assertFalse(processor.chapterHtml("old:tst:01").contains("Надпись без ссылки"))
        assertEquals("", processor.chapterHtml("old:tst:02"))
    }

    @Test
    fun commentaryHtmlFormatsMarkupLinksAndHeadings() {
        val commentary = processor.commentaryHtml("old:tst:01:02")
        val html = commentary.htmlContent
        assertTrue(html.contains("<H1>Толкование</H1>"))
        assertTrue(html.contains("<span onclick=\"injectedObject.redirect('old:tst:01#verse02')\">Вернуться к тексту Библии</span>"))
        assertFalse(html.contains("Тест 1:2"))
        assertFalse(html.contains("служебная"))
        listOf(
            "<p class=\"blackverse\"><h2 id=\"auth1\">Автор первый</h2></p>",
            "<p class=\"blackverse\"><strong>жирный</strong> и <em>курсив</em> и <strong>ещё</strong></p>",
            "<p class=\"blackverse\"><hr/></p>",
            "<span onclick=\"injectedObject.redirect('old:tst:01:10')\" class=\"redlink\">Ст. 10 </span> " +
                "<span onclick=\"injectedObject.redirect('old:tst:01')\" class=\"redlink\">Глава </span> " +
                "<span class=\"redlink\">Плохая (malformatted link!) </span>",
            "<h3 id=\"header6\">Раздел</h3>",
            "<h4 id=\"header7\">Подраздел</h4>",
            "<h2 id=\"auth8\">Автор второй</h2>",
            "<h1 id=\"auth10\">Итог</h1>",
        ).forEach { assertTrue(it, html.contains(it)) }
        assertEquals(
            listOf("Автор первый" to "auth1", "Раздел" to "header6", "Подраздел" to "header7", "Автор второй" to "auth8", "Итог" to "auth10"),
            commentary.authorsAnchors.map { it.title to it.anchor }
        )
    }

    @Test
    fun commentaryHtmlForOneAuthorAPrefaceAndAMissingFile() {
        assertEquals(emptyList<Any>(), processor.commentaryHtml("old:tst:01:10").authorsAnchors)

        val preface = processor.commentaryHtml("old:tst:01:00").htmlContent
        assertFalse(preface.contains("<H1>Толкование</H1>"))
        assertTrue(preface.contains("redirect('old:tst:01#verse00')"))
        assertTrue(preface.contains("Вступление к главе"))

        val absent = processor.commentaryHtml("old:tst:01:01")
        assertEquals(emptyList<Any>(), absent.authorsAnchors)
        assertTrue(absent.htmlContent.contains("На данный момент текст отсутствует"))
        assertTrue(absent.htmlContent.contains("onclick=\"injectedObject.redirect('old:tst:01#verse01')\">Вернуться к тексту Библии"))
    }

    @Test
    fun chaptersWithContentGiveTheBookPagesInOrder() {
        val genesis = processor.getChaptersWithContent("old:gen:01")
        assertEquals(listOf("old:gen:01:start", "old:gen:02:start"), genesis.allContents())
        assertEquals(
            (1..5).map { "old:gen:01:0$it" } + (1..3).map { "old:gen:02:0$it" },
            genesis.allChapters()
        )
        val psalms = processor.getChaptersWithContent("old:ps")
        assertEquals(listOf("old:ps:001:start"), psalms.allContents())
        assertEquals(listOf("old:ps:001:01", "old:ps:001:02", "old:ps:001:03"), psalms.allChapters())
    }
}
