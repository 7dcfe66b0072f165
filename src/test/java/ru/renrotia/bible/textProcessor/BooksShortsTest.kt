package ru.renrotia.bible.textProcessor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.renrotia.bible.db.hardcoded.navigationItemsNew
import ru.renrotia.bible.db.hardcoded.navigationItemsOld

/** Russian names of books and pages: the toolbar title (short) and bookmarks/contents (long). */
class BooksShortsTest {
    @Test
    fun chapterToShortRussianNamesChapterAndVerse() {
        assertEquals("Быт. 1", chapterToShortRussian("old:gen:01:start"))
        assertEquals("Быт. 1:1", chapterToShortRussian("old:gen:01:01"))
        assertEquals("Псал. 1", chapterToShortRussian("old:ps:001:start"))
        assertEquals("Иоан. 12:5", chapterToShortRussian("new:in:12:05"))
        assertEquals("Быт. 2", chapterToShortRussian("old:gen:02:00"))
        assertEquals("Псал.", chapterToShortRussian("old:ps:001:00"))
        assertEquals("old:xyz 3", chapterToShortRussian("old:xyz:03"))
        assertEquals("old:gen", chapterToShortRussian("old:gen"))
        assertEquals("", chapterToShortRussian(null))
    }

    @Test
    fun chapterToLongRussianNamesChapterAndVerse() {
        assertEquals("От Иоанна 1:5", chapterToLongRussian("new:in:01:05"))
        assertEquals("Бытие 1", chapterToLongRussian("old:gen:01:start"))
        assertEquals("Псалтирь 10", chapterToLongRussian("old:ps:010"))
        assertEquals("new:in", chapterToLongRussian("new:in"))
        assertEquals("", chapterToLongRussian(" "))
    }

    @Test
    fun everyBookInContentsHasNamesAndItsOwnNumber() {
        val old = navigationItemsOld().map { it.redirectId }
        val new = navigationItemsNew().map { it.redirectId }
        (old + new).forEach {
            assertNotEquals(it, shortBookToShortRussian(it))
            assertNotEquals(it, shortBookToLongRussian(it))
        }
        assertEquals((1..77).map { "%03d".format(it) }, (old + new).map { shortBookToBookNumber(it)!! }.sorted())
        assertTrue(old.all { shortBookToBookNumber(it)!! < "051" } && new.all { shortBookToBookNumber(it)!! >= "051" })
        assertEquals("old:xyz", shortBookToShortRussian("old:xyz"))
    }
}
