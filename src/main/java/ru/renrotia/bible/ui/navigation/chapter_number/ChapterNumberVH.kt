/*
 * Fills one chapter row from a NavigationItem, choosing the typeface by the isCurrent flag and
 * sending clicks to the given callback.
 */
package ru.renrotia.bible.ui.navigation.chapter_number

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterNavigationChapterItemBinding
import ru.renrotia.bible.model.NavigationItem

class ChapterNumberVH(
    private val binding: AdapterNavigationChapterItemBinding
): RecyclerView.ViewHolder(
    binding.root
) {

    fun bind(
        item: NavigationItem,
        isCurrent: Boolean,
        typefaceNormal: Typeface,
        typefaceBold: Typeface,
        onItemClick: (NavigationItem) -> Unit
    ) {

        // Both branches set a typeface, so a recycled row does not keep the bold style from an
        // earlier item.
        binding.textView.typeface =
            if (isCurrent) typefaceBold else typefaceNormal

        binding.textView.text =
            item.name

        // The listener is replaced on every bind, so it always captures the item currently shown.
        binding.root.setOnClickListener {

            onItemClick.invoke(item)
        }
    }
}
