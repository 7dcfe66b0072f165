package ru.renrotia.bible.db.model

data class DbBookmark(
    val db_id: Long = 0,
    val link: String,
    val book: String
)
