/*
 * Serves a list of page ids to a ViewPager2 as fragments and maps ids back to page positions by
 * prefix matching.
 */
package ru.renrotia.bible.ui.reader

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import ru.renrotia.bible.ui.book_contents.BookContentsFragment
import ru.renrotia.bible.ui.content.ContentFragment

class ReaderPageAdapter(
    fragment: Fragment, val items: List<String>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = items.count()

    /**
     * Ids ending in "start" open a contents page, and all other ids open a content page.
     */
    override fun createFragment(position: Int): Fragment {
        val id = items[position]
        return if (id.endsWith("start")) BookContentsFragment.create(id)
        else ContentFragment.create(id)
    }

    fun indexOf(url: String): Int {

        // "A:01:start#x" loses its anchor and ":start" part and becomes "A:01". That matches the
        // first page whose id starts with "A:01", or gives -1 if no page does.
        val urlPart = url.split("#")[0].split(":start")[0]
        val pageUrl = items.firstOrNull {
            it.startsWith(urlPart)
        }
        return pageUrl?.let { items.indexOf(pageUrl) } ?: -1
    }

    fun itemName(position: Int): String = items[position]

    /**
     * Unlike indexOf, this uses the prefix as it is given.
     */
    fun indexOfFirstStartsWith(newBook: String): Int {
        for ((index, bookItem) in items.withIndex()) {
            if (bookItem.startsWith(newBook)) return index
        }
        return -1
    }
}
