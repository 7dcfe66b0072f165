/*
 * Adds vertical Material dividers between bookmark rows, coloured from a resource through the
 * fragment's context, with no divider after the last row.
 */
package ru.renrotia.bible.ui.bookmarks

import android.content.Context
import com.google.android.material.divider.MaterialDividerItemDecoration
import ru.renrotia.bible.R

class BookmarkDividerDecoration(bookmarks: FragmentBookmarks, context: Context) : MaterialDividerItemDecoration(context, VERTICAL) {
    init {
        setDividerColorResource(bookmarks.requireContext(), R.color.divider_color)
        isLastItemDecorated = false
    }
}
