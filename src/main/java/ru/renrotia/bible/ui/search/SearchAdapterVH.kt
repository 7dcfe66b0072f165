/*
 * Fills one search result row from a SearchResultItem and reports taps on the row to the given
 * callback.
 */
package ru.renrotia.bible.ui.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.AdapterSearchBinding
import ru.renrotia.bible.model.SearchResultItem

internal class SearchAdapterVH(val binding: AdapterSearchBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchResultItem, onItemClick: (SearchResultItem) -> Unit) {
        binding.accentText.visibility = if (item.title.isNotBlank()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.accentText.text = item.title
        // count both selects the plural form of number_of_matches and fills in the number, so 1
        // and 5 can produce differently worded text.
        binding.counterText.text = binding.root.context.resources.getQuantityString(
            R.plurals.number_of_matches,
            item.count, item.count
        )
        binding.text.visibility = if (item.additional.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.text.text = item.additional

        // Listener is replaced on each bind, so a recycled row reports the item it now shows.
        binding.root.setOnClickListener {
            onItemClick(item)
        }
    }
}
