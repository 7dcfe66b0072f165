/*
 * Wraps the Room bookmarks DAO behind three calls: save, observe as a stream sorted by book, and
 * delete by link.
 */
package ru.renrotia.bible.db

import android.content.Context
import ru.renrotia.bible.db.model.DbBookmark
import kotlinx.coroutines.flow.Flow

class DbModule(context: Context) {

    /**
     * Opening the database is deferred until first use, so constructing this class touches no
     * database.
     */
    private val bookmarksDao by lazy {
        TolkDb.get(context).bookmarksDao()
    }

    fun putBookmark(link: String, book: String) {
        bookmarksDao.add(DbBookmark(link = link, book = book))
    }

    fun flowBookmarks(): Flow<List<DbBookmark>> = bookmarksDao.flow()

    fun deleteBookmark(link: String) {
        bookmarksDao.deleteBookmark(link)
    }
}
