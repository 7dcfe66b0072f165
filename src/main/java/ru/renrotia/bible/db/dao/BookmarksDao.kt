/*
 * Declares bookmark queries for Room to implement, and composes them into a replace-by-link
 * insert.
 */
package ru.renrotia.bible.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.renrotia.bible.db.model.DbBookmark

@Dao
abstract class BookmarksDao {

    // Replaces an existing bookmark with the same link instead of duplicating it
    open fun add(bookmark: DbBookmark) {
        // LIKE matches ASCII letters case-insensitively and treats % and _ in a link as wildcards;
        // the delete then removes only rows whose book also matches.
        if (countBookmarksByLink(bookmark.link) > 0) {
            deleteBookmark(bookmark.link, bookmark.book)
        }
        internalAdd(bookmark)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun internalAdd(bookmark: DbBookmark)


    /**
     * Room emits a fresh list, sorted by book, each time the table changes.
     */
    @Query("SELECT * FROM bookmarks order by book asc")
    abstract fun flow(): Flow<List<DbBookmark>>

    @Query("Delete from bookmarks where link=:link and book=:book")
    abstract fun deleteBookmark(link: String, book: String)

    @Query("Delete from bookmarks where link=:link")
    abstract fun deleteBookmark(link: String)

    @Query("SELECT count(*) FROM bookmarks where link like :link")
    abstract fun countBookmarksByLink(link: String): Int


}
