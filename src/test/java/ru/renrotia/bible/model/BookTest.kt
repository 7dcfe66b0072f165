package ru.renrotia.bible.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The page lists the reader's two pagers are built from, and the same-book rule they navigate by. */
class BookTest {
    private val book = Book(
        "new:in:02",
        linkedMapOf("02" to listOf("01", "02"), "01" to listOf("01", "03", "10")),
        linkedMapOf("02" to "start", "01" to "start")
    )

    @Test
    fun pagesComeInChapterOrderUnderTheBooksKey() {
        assertEquals(
            listOf("new:in:01:01", "new:in:01:03", "new:in:01:10", "new:in:02:01", "new:in:02:02"),
            book.allChapters()
        )
        assertEquals(listOf("new:in:01:start", "new:in:02:start"), book.allContents())
    }

    @Test
    fun isSameBookComparesTestamentAndBookOnly() {
        assertTrue(book.isSameBook("new:in"))
        assertTrue(book.isSameBook("new:in:01:05#verse05"))
        assertFalse(book.isSameBook("old:in:01"))
        assertFalse(book.isSameBook("new:1in:01"))
    }
}
