/*
 * Binds a fixed list of chapter navigation items to RecyclerView rows and shows in bold the row
 * whose parsed redirectId equals the parsed currentBook. Clicks go straight to onItemClick. Both
 * typefaces are loaded from assets once per adapter and shared by every row.
 */
package ru.renrotia.bible.ui.navigation.chapter_number

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterNavigationChapterItemBinding
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.util.inflater
import ru.renrotia.bible.util.parseVerseAsBookWithChapterOrDefault

class ChapterNumberAdapter(
    context: Context,
    private val items: List<NavigationItem>,
    currentBook: String,
    private val onItemClick: (NavigationItem) -> Unit
): RecyclerView.Adapter<ChapterNumberVH>() {

    /**
     * Parsed once at construction; onBindViewHolder compares every item's parsed redirectId
     * against this value.
     */
    private val current =
        parseVerseAsBookWithChapterOrDefault(
            currentBook,
            "current"
        )

    /**
     * Creating the fonts here instead of in bind avoids loading an asset file for every row shown.
     */
    private val typefaceNormal =
        Typeface.createFromAsset(
            context.assets,
            "fonts/noto_sans_medium.ttf"
        )

    private val typefaceBold =
        Typeface.createFromAsset(
            context.assets,
            "fonts/noto_sans_bold.ttf"
        )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChapterNumberVH {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return AdapterNavigationChapterItemBinding
            .inflate(
                parent.context.inflater,
                parent,
                false
            )
            .let(
                ::ChapterNumberVH
            )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChapterNumberVH, position: Int) {

        val item = items[position]

        // The bold flag is computed again on every bind, by parsing the item's redirectId.
        holder.bind(
            item,
            current ==
                parseVerseAsBookWithChapterOrDefault(
                    item.redirectId,
                    "item"
                )
            ,
            typefaceNormal,
            typefaceBold,
            onItemClick
        )
    }
}
