/*
 * Vertical Material divider between author rows, colored from R.color.divider_color and left off
 * after the last item, so the list ends without a trailing line.
 */
package ru.renrotia.bible.ui.authors

import android.content.Context

import com.google.android.material.divider.MaterialDividerItemDecoration

import ru.renrotia.bible.R

class AuthorsItemDecoration(
    fragment: AuthorsFragment,
    context: Context
) : MaterialDividerItemDecoration(context, VERTICAL) {

    init {
        setDividerColorResource(
            fragment.requireContext(),
            R.color.divider_color
        )
        setLastItemDecorated(false)
    }
}
