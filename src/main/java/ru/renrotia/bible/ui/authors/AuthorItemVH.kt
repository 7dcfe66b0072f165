/*
 * Holds one plain text row of an AuthorItem list. bind shows the item's title and routes a tap on
 * the row to the given callback with that item.
 */
package ru.renrotia.bible.ui.authors

import androidx.recyclerview.widget.RecyclerView

import ru.renrotia.bible.databinding.AdapterSimpleTextItemBinding
import ru.renrotia.bible.model.AuthorItem

class AuthorItemVH(
    private val binding: AdapterSimpleTextItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: AuthorItem, onItemClick: (AuthorItem) -> Unit) {
        binding.textView.text = item.title
        // Replaced on every bind so a recycled holder reports the item it now shows.
        binding.root.setOnClickListener { onItemClick(item) }
    }
}
