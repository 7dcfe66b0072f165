/*
 * Bundles one chapter's book, chapter, item count, preface flag and commentary for display.
 */
package ru.renrotia.bible.ui.content

import ru.renrotia.bible.model.CommentaryContent

data class ContentsItem(
    val book: String,
    val chapter: String,
    val numOfItems: Int,
    val hasPreface: Boolean,
    val content: CommentaryContent
)
