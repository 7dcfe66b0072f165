/*
 * Shows bookmarks in a RecyclerView from the adapter's own list, which setItems replaces as a
 * whole after DiffUtil compares the old and new lists, so only the changes are dispatched.
 * removeAt builds a shortened copy and passes it through setItems. Each row is bound with the
 * click callback given to the constructor.
 */
package ru.renrotia.bible.ui.bookmarks

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterBookmarkBinding
import ru.renrotia.bible.model.Bookmark
import ru.renrotia.bible.util.inflater

class BookmarksAdapter(private val onItemClick: (Bookmark) -> Unit) :
    RecyclerView.Adapter<BookmarksAdapterVH>() {
    private val items = ArrayList<Bookmark>()

    private fun diffCallback(oldItems: List<Bookmark>, newItems: List<Bookmark>): DiffUtil.Callback {
        return object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            // Bookmarks have no separate identity, so item identity is full equality
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return areContentsTheSame(oldItemPosition, newItemPosition)
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition] == newItems[newItemPosition]
            }
        }
    }

    @Synchronized
    fun setItems(newItems: List<Bookmark>) {
        synchronized(items) {
            // The diff is taken from a copy of the current items before they are replaced.
            // Dispatch must come after addAll, because the notify calls it triggers make the
            // RecyclerView read getItemCount and onBindViewHolder against the new list.
            val result = DiffUtil.calculateDiff(diffCallback(ArrayList(items), newItems))
            items.clear()
            items.addAll(newItems)
            result.dispatchUpdatesTo(this)
        }
    }

    @Synchronized
    fun removeAt(bindingAdapterPosition: Int): Bookmark? {
        // Works on a copy so that setItems can still diff old against new. With items [A, B, C],
        // removeAt(1) passes [A, C], dispatches one removal at position 1 and returns B. An
        // out-of-range position returns null and changes nothing.
        val list = ArrayList(items)
        return if (bindingAdapterPosition in list.indices) {
            val bookmark = list.removeAt(bindingAdapterPosition)
            setItems(list)
            bookmark
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarksAdapterVH {
        val context = parent.context
        val binding = AdapterBookmarkBinding.inflate(context.inflater, parent, false)
        return BookmarksAdapterVH(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BookmarksAdapterVH, position: Int) {
        holder.bind(items[position], onItemClick)
    }
}
