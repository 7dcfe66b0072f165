/*
 * Shows a fixed list of AuthorItem values in a RecyclerView: each row is an AuthorItemVH over an
 * inflated simple text layout, and binding passes the holder its item and the shared click
 * callback.
 */
package ru.renrotia.bible.ui.authors

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.renrotia.bible.databinding.AdapterSimpleTextItemBinding
import ru.renrotia.bible.model.AuthorItem
import ru.renrotia.bible.util.inflater

class AuthorItemAdapter(
    private val items: List<AuthorItem>,
    private val onItemClick: (AuthorItem) -> Unit
) : RecyclerView.Adapter<AuthorItemVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorItemVH {
        // attachToParent is false because RecyclerView attaches row views itself.
        return AuthorItemVH(
            AdapterSimpleTextItemBinding.inflate(
                /* inflater = */ parent.context.inflater,
                /* parent = */ parent,
                /* attachToParent = */ false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AuthorItemVH, position: Int) {
        holder.bind(items[position], onItemClick)
    }
}
