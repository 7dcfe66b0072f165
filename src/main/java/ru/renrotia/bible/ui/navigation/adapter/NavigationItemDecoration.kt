/*
 * Vertical divider for the navigation lists, coloured from the divider_color resource and left off
 * after the final row.
 */
package ru.renrotia.bible.ui.navigation.adapter

import android.content.Context
import com.google.android.material.divider.MaterialDividerItemDecoration
import ru.renrotia.bible.R

class NavigationItemDecoration(
    fragment: NavigationItemFragment,
    context: Context,
) : MaterialDividerItemDecoration(context, VERTICAL) {

    init {
        setDividerColorResource(fragment.requireContext(), R.color.divider_color)
        setLastItemDecorated(false)
    }
}
