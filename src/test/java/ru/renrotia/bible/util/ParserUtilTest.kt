package ru.renrotia.bible.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Splitting page ids ("testament:book:chapter:verse[#anchor]") into their parts. */
class ParserUtilTest {
    @Test
    fun bookPart() {
        assertEquals(listOf("old", "gen"), splitVerse("old:gen:"))
        assertEquals("old:gen", parseVerseAsBook("old:gen:01:05"))
        assertEquals("new:in", "new:in".parseVerseAsBook())
        assertEquals("new:in", "new:in:02".parseVerseAsBookOrDefault("d"))
        assertEquals("d", parseVerseAsBookOrDefault("old", "d"))
        assertEquals("d", null.parseVerseAsBookOrDefault("d"))
    }

    @Test
    fun bookWithChapterPart() {
        assertEquals("old:gen:01", parseVerseAsBookWithChapter("old:gen"))
        assertEquals("old:ps:001", "old:ps:001:01".parseVerseAsBookWithChapter())
        assertEquals("old:gen:02", parseVerseAsBookWithChapter("old:gen:02:start", null))
        assertNull(parseVerseAsBookWithChapter("old", null))
        assertEquals("new:in:02", "new:in:02:01".parseVerseAsBookWithChapterOrDefault(""))
        assertEquals("", null.parseVerseAsBookWithChapterOrDefault(""))
        assertEquals("d", parseVerseAsBookWithChapterOrDefault("new", "d"))
        assertEquals("01", parseBookChapter("old:gen"))
        assertEquals("02", parseBookChapter("old:gen:02:03"))
    }

    @Test
    fun zerosAndPageNames() {
        assertEquals("7", "007".stripZeros())
        assertEquals("10", stripZeros("10"))
        assertEquals("", stripZeros("00"))
        assertEquals("old:gen:01", "old:gen:01:start#verse01".cleanBookName())
        assertEquals("new:in:01:05", cleanBookName("new:in:01:05#auth1"))
        assertEquals("old:ps:001", cleanBookName("old:ps:001"))
    }
}
