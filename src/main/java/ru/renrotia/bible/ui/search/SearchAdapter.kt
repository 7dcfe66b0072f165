/*
 * Holds the search results shown in the RecyclerView and swaps them through setItems, which uses
 * DiffUtil so that only the changed rows are notified. Each bound row gets the click callback
 * passed to the constructor.
 */
package ru.renrotia.bible.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterSearchBinding
import ru.renrotia.bible.model.SearchResultItem
import ru.renrotia.bible.util.inflater

internal class SearchAdapter(
    private val onItemClick: (SearchResultItem) -> Unit
) : RecyclerView.Adapter<SearchAdapterVH>() {

    private val items = arrayListOf<SearchResultItem>()

    private class DiffCallback(
        private val oldItems: List<SearchResultItem>,
        private val newItems: List<SearchResultItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        // Identity is plain equality, so an item whose fields change counts as a removal plus an
        // insertion, never as an in-place change.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            areContentsTheSame(oldItemPosition, newItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    @Synchronized
    fun setItems(newItems: List<SearchResultItem>) {
        synchronized(items) {
            // Old list is copied because items is cleared and refilled below; e.g. old [A, B] and
            // new [B, C] yield remove A, insert C.
            val diffCallback = DiffCallback(ArrayList(items), newItems)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            // Replaced before dispatching, so getItemCount and onBindViewHolder already see the
            // new contents when the notifications arrive.
            items.clear()
            items.addAll(newItems)

            diffResult.dispatchUpdatesTo(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAdapterVH {
        val binding = AdapterSearchBinding.inflate(parent.context.inflater, parent, false)

        return SearchAdapterVH(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SearchAdapterVH, position: Int) {
        holder.bind(items[position], onItemClick)
    }

}
