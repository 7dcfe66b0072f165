/*
 * Lists the AuthorItem values from its arguments under a toolbar titled with the authors string,
 * and sends a tapped item, with the stored book string, to the parent reader's navigateToAuthor.
 * It must be built with create, because onViewCreated calls requireArguments, which throws when no
 * arguments were set. The binding lives only between onCreateView and onDestroyView, where the
 * divider decoration is also removed.
 */
package ru.renrotia.bible.ui.authors

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import ru.renrotia.bible.R
import ru.renrotia.bible.model.AuthorItem
import ru.renrotia.bible.databinding.SimpleRecyclerViewWithToolbarFragmentBinding
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.util.parentReader

class AuthorsFragment : BaseFragment() {

    companion object {
        const val keyItems = "keyItems"
        const val keyBook = "keyBook"

        /**
         * The items are copied into a new ArrayList, so later changes to the caller's list do not
         * reach the arguments.
         */
        fun create(bookWithChapter: String, items: List<AuthorItem>): AuthorsFragment =
            AuthorsFragment().apply {
                arguments = bundleOf(
                    keyItems to ArrayList(items),
                    keyBook to bookWithChapter
                )
            }
    }

    private var binding: SimpleRecyclerViewWithToolbarFragmentBinding? = null

    /**
     * Built lazily on first use in onViewCreated, when requireContext is valid; the same instance
     * is kept so that onDestroyView can remove it.
     */
    private val itemDecoration by lazy { AuthorsItemDecoration(this, requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = SimpleRecyclerViewWithToolbarFragmentBinding
            .inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarOverlay?.toolbarText?.setText(R.string.authors)
        binding?.toolbarOverlay?.arrowBack?.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // API 33 added the typed getParcelableArrayList overload, and older versions use the
        // deprecated untyped one; a missing key gives an empty list.
        val items = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList(keyItems, AuthorItem::class.java) ?: listOf()
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList<AuthorItem>(keyItems) ?: listOf()
        }
        binding?.recyclerView?.addItemDecoration(itemDecoration)
        binding?.recyclerView?.adapter = AuthorItemAdapter(items) {
            // The book key is read at tap time, and an empty string is passed if it is absent.
            val book = requireArguments().getString(keyBook) ?: ""
            parentReader()?.navigateToAuthor(book, it)
        }
    }

    override fun onDestroyView() {
        binding?.recyclerView?.removeItemDecoration(itemDecoration)
        binding = null
        super.onDestroyView()
    }
}
