/*
 * Shows the chapter grid for one book inside the reader's overlay. create stores the book, the
 * current book and the chapter items in the arguments. onViewCreated reads them back, sets the
 * toolbar and fills the list. binding is non-null only between onCreateView and onDestroyView. A
 * chosen chapter's redirectId goes to parentReader()'s onChapterChose.
 */
package ru.renrotia.bible.ui.navigation.chapter_number

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import ru.renrotia.bible.databinding.SimpleGridRecyclerViewFragmentBinding
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.textProcessor.shortBookToLongRussian
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.util.parentReader
import ru.renrotia.bible.util.parseVerseAsBookOrDefault

class ChapterNumberFragment : BaseFragment() {

    private var binding: SimpleGridRecyclerViewFragmentBinding? = null

    companion object {
        const val keyBook = "keyBook"
        const val keyItems = "keyItems"
        const val keyCurrentBook = "keyCurrentBook"

        fun create(
            book: String,
            currentBook: String,
            items: List<NavigationItem>,
        ): ChapterNumberFragment {
            // Kept in arguments, as an ArrayList of Parcelable items, so they survive recreation.
            return ChapterNumberFragment().apply {
                arguments = bundleOf(
                    keyBook to book,
                    keyCurrentBook to currentBook,
                    keyItems to ArrayList(items),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout {
        binding = SimpleGridRecyclerViewFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and later use the typed overload, and older releases use the deprecated one.
        // Missing items give an empty grid, not a crash.
        val items = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList(keyItems, NavigationItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList<NavigationItem>(keyItems)
        } ?: emptyList()

        // An absent key yields an empty string rather than null.
        val book = requireArguments().getString(keyBook, "")
        val currentBook = requireArguments().getString(keyCurrentBook, "")

        // book is passed to parseVerseAsBookOrDefault as both the value and the fallback.
        binding?.toolbarOverlay?.toolbarText?.text =
            shortBookToLongRussian(parseVerseAsBookOrDefault(book, book))
        // Goes through the activity's back dispatcher, so the arrow takes the same path as the
        // tests' back helper. That path returns from the grid to the contents.
        binding?.toolbarOverlay?.arrowBack?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // With no parent reader, the safe call drops the tap.
        binding?.recyclerView?.adapter = ChapterNumberAdapter(
            context = requireContext(),
            items = items,
            currentBook = currentBook,
        ) { item ->
            parentReader()?.onChapterChose(item.redirectId)
        }
    }

    override fun onDestroyView() {
        // Dropped so the destroyed view is not retained.
        binding = null
        super.onDestroyView()
    }
}
