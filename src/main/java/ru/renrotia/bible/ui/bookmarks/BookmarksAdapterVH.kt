/*
 * Holds one bookmark row. bind puts the Bookmark's title into the row's only TextView and makes a
 * tap on the row pass that Bookmark to onItemClick.
 */
package ru.renrotia.bible.ui.bookmarks

import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterBookmarkBinding
import ru.renrotia.bible.model.Bookmark

class BookmarksAdapterVH(private val binding: AdapterBookmarkBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: Bookmark, onItemClick: (Bookmark) -> Unit) {
        binding.bookmarkName.text = item.title
        // Set again on every bind, so a recycled holder opens the bookmark it now shows.
        binding.root.setOnClickListener { onItemClick(item) }
    }
}
