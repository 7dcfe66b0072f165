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
        assertEquals("new:in", parseVerseAsBook("new:in"))
        assertEquals("new:in", parseVerseAsBookOrDefault("new:in:02", "d"))
        assertEquals("d", parseVerseAsBookOrDefault("old", "d"))
        assertEquals("d", parseVerseAsBookOrDefault(null, "d"))
    }

    @Test
    fun bookWithChapterPart() {
        assertEquals("old:gen:01", parseVerseAsBookWithChapter("old:gen"))
        assertEquals("old:ps:001", parseVerseAsBookWithChapter("old:ps:001:01"))
        assertEquals("old:gen:02", parseVerseAsBookWithChapter("old:gen:02:start", null))
        assertNull(parseVerseAsBookWithChapter("old", null))
        assertEquals("new:in:02", parseVerseAsBookWithChapterOrDefault("new:in:02:01", ""))
        assertEquals("", parseVerseAsBookWithChapterOrDefault(null, ""))
        assertEquals("d", parseVerseAsBookWithChapterOrDefault("new", "d"))
        assertEquals("01", parseBookChapter("old:gen"))
        assertEquals("02", parseBookChapter("old:gen:02:03"))
    }

    @Test
    fun zerosAndPageNames() {
        assertEquals("7", stripZeros("007"))
        assertEquals("10", stripZeros("10"))
        assertEquals("", stripZeros("00"))
        assertEquals("old:gen:01", cleanBookName("old:gen:01:start#verse01"))
        assertEquals("new:in:01:05", cleanBookName("new:in:01:05#auth1"))
        assertEquals("old:ps:001", cleanBookName("old:ps:001"))
    }
}
