/*
 * Binds NavigationItem rows into a RecyclerView, drawing the row that matches the current book in
 * bold and passing row clicks to the callback.
 */
package ru.renrotia.bible.ui.navigation.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterNavigationItemBinding
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.util.inflater
import ru.renrotia.bible.util.parseVerseAsBookOrDefault

class NavigationItemAdapter(
    context: Context,
    private val items: List<NavigationItem>,
    currentBook: String,
    private val onItemClick: (NavigationItem) -> Unit,
) : RecyclerView.Adapter<NavigationItemVH>() {

    /**
     * The current book is parsed once here, while each item's redirectId is parsed on every bind;
     * a row counts as current when the two results are equal.
     */
    private val current = parseVerseAsBookOrDefault(currentBook, "current")
    /**
     * Both typefaces are read from assets once per adapter and shared by every view holder,
     * instead of being loaded on each bind.
     */
    private val typefaceNormal = Typeface.createFromAsset(context.assets, "fonts/noto_sans_medium.ttf")
    private val typefaceBold = Typeface.createFromAsset(context.assets, "fonts/noto_sans_bold.ttf")

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NavigationItemVH {
        val context = parent.context
        val binding = AdapterNavigationItemBinding.inflate(
            /* inflater = */ context.inflater,
            /* parent = */ parent,
            /* attachToParent = */ false,
        )
        return NavigationItemVH(binding)
    }

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(
        holder: NavigationItemVH,
        position: Int
    ) {
        val item = items[position]
        val isCurrent = current == parseVerseAsBookOrDefault(item.redirectId, "item")
        holder.bind(item, isCurrent, typefaceNormal, typefaceBold, onItemClick)
    }
}
