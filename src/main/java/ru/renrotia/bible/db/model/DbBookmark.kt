package ru.renrotia.bible.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * db_id 0 lets Room assign the next id on insert; BookmarksDao.add removes an older row with the
 * same link first, so re-adding a page replaces its bookmark.
 */
@Entity(tableName = "bookmarks")
data class DbBookmark(
    @PrimaryKey(autoGenerate = true)
    val db_id: Long = 0,
    val link: String,
    val book: String
)
