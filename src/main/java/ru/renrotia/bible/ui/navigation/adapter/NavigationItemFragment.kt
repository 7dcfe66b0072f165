/*
 * Shows one testament's navigation items in a RecyclerView. create packs the items and the current
 * book into arguments, and onViewCreated reads them back, attaches the divider and the adapter,
 * and scrolls to the current book's row. Row clicks go to the parent NavigationFragment. The
 * binding exists only between onCreateView and onDestroyView.
 */
package ru.renrotia.bible.ui.navigation.adapter

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import ru.renrotia.bible.databinding.SimpleRecyclerViewFragmentBinding
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.ui.navigation.host.NavigationFragment
import ru.renrotia.bible.util.parseVerseAsBookOrDefault

class NavigationItemFragment : BaseFragment() {

    private var binding: SimpleRecyclerViewFragmentBinding? = null
    /**
     * Lazy, so each fragment instance has one decoration; it is added on each view creation and
     * removed in onDestroyView, so the same object is reused.
     */
    private val itemDecoration by lazy { NavigationItemDecoration(this, requireContext()) }

    companion object {
        const val keyItems = "keyItems"
        const val keyCurrentBook = "keyCurrentBook"

        fun create(
            items: List<NavigationItem>,
            current: String,
        ): NavigationItemFragment {

            // Items are copied into an ArrayList so the bundle stores them as a parcelable list,
            // which onViewCreated reads back with getParcelableArrayList.
            val bundle = bundleOf(
                keyItems to ArrayList(items),
                keyCurrentBook to current,
            )
            return NavigationItemFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FrameLayout {
        binding = SimpleRecyclerViewFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Android 13 and newer use the typed overload and older versions use the deprecated one; a
        // missing key gives an empty list.
        val items = if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            requireArguments().getParcelableArrayList(
                /* key = */ keyItems,
                /* clazz = */ NavigationItem::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList<NavigationItem>(
                /* key = */ keyItems,
            )
        }  ?: emptyList()

        binding?.recyclerView?.addItemDecoration(itemDecoration)

        val currentBook = requireArguments().getString(keyCurrentBook, "")
        // Clicks reach showContentsChapters only when the parent fragment is a NavigationFragment;
        // otherwise they are dropped.
        binding?.recyclerView?.adapter = NavigationItemAdapter(
            context = requireContext(),
            items = items,
            currentBook = currentBook,
        ) { item ->
            (parentFragment as? NavigationFragment)?.showContentsChapters(item.redirectId)
        }

        val current = parseVerseAsBookOrDefault(currentBook, "current")
        val index = items.indexOfFirst { current == parseVerseAsBookOrDefault(it.redirectId, "item") }
        // Index 0 is already at the top and -1 means no match, so only a later row causes a
        // scroll.
        if (index > 0) {
            binding?.recyclerView?.scrollToPosition(index)
        }
    }

    override fun onDestroyView() {
        binding?.recyclerView?.removeItemDecoration(itemDecoration)
        binding = null
        super.onDestroyView()
    }
}
