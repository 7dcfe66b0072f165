/*
 * Feeds a ViewPager2 two pages, Old Testament then New Testament, each a NavigationItemFragment
 * built from its hardcoded item list and the same current book.
 */
package ru.renrotia.bible.ui.navigation.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.renrotia.bible.R
import ru.renrotia.bible.db.hardcoded.navigationItemsNew
import ru.renrotia.bible.db.hardcoded.navigationItemsOld
import ru.renrotia.bible.model.NavigationItem

class NavigationFragmentAdapter(
    fragment: Fragment,
    private val currentBook: String,
) : FragmentStateAdapter(fragment) {

    /**
     * Page order follows this list; createFragment hands on only the item list, not the Int string
     * resource.
     */
    val items: List<Pair<Int, List<NavigationItem>>> = listOf(
        R.string.old_testament to navigationItemsOld(),
        R.string.new_testament to navigationItemsNew(),
    )

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val pair = items[position]
        return NavigationItemFragment.create(pair.second, currentBook)
    }
}
