/*
 * Renders one navigation row: its text, its weight and its click handler.
 */
package ru.renrotia.bible.ui.navigation.adapter

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterNavigationItemBinding
import ru.renrotia.bible.model.NavigationItem

class NavigationItemVH(
    private val binding: AdapterNavigationItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: NavigationItem,
        isCurrent: Boolean,
        typefaceNormal: Typeface,
        typefaceBold: Typeface,
        onItemClick: (NavigationItem) -> Unit,
    ) {
        // Both branches set the typeface, so a recycled holder that showed bold is reset when it
        // is rebound.
        binding.textView.typeface = if (isCurrent) typefaceBold else typefaceNormal
        binding.textView.text = item.name
        // The listener is replaced on each bind, so a recycled row reports the item it now shows.
        binding.root.setOnClickListener { onItemClick(item) }
    }
}
