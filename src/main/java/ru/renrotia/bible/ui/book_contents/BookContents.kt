/*
 * Holds the rendered HTML for one chapter, emitted by BookContentsViewModel.
 */
package ru.renrotia.bible.ui.book_contents

data class BookContents(
    val html: String
)
