/*
 * Plain value holder of three strings, with data-class equality and copying.
 */
package ru.renrotia.bible.model

data class Bookmark(
    val title: String,
    val link: String,
    val book: String
)
