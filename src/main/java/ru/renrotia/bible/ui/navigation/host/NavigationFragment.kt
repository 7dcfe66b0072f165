/*
 * Shows navigation pages in a tabbed pager and passes the chapter data the view model parses on to
 * the parent reader. showContentsChapters starts parsing in the view model and sets
 * parsingInProgress. The view collects bookWithNavItems and jumps straight to a chapter when there
 * is one item, or shows a contents list when there are several. It then emits null to clear the
 * result and clears the flag. The binding exists only between onCreateView and onDestroyView.
 */
package ru.renrotia.bible.ui.navigation.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.databinding.SimplePagerFragmentBinding
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.ui.navigation.adapter.NavigationFragmentAdapter
import ru.renrotia.bible.ui.navigation.chapter_number.BaseNavigationViewModel
import ru.renrotia.bible.util.parentReader

class NavigationFragment : BaseFragment() {
    private var binding: SimplePagerFragmentBinding? = null
    internal val model: BaseNavigationViewModel by viewModel()
    /**
     * Blocks a second computePages call while a result is pending; a null or empty result also
     * clears it.
     */
    internal var parsingInProgress = false

    companion object {
        fun create(currentBook: String): NavigationFragment {
            return NavigationFragment().apply {
                arguments = bundleOf(keyCurrentBook to currentBook)
            }
        }

        private const val keyCurrentBook = "keyCurrentBook"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        binding = SimplePagerFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view starts with nothing pending, so a flag left set by an earlier view cannot
        // block showContentsChapters.
        parsingInProgress = false

        val currentBook = requireArguments().getString(keyCurrentBook, "")

        binding?.run {
            arrowBack.setOnClickListener {
                // handle OnBackPressed by the activity
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            val adapter = NavigationFragmentAdapter(this@NavigationFragment, currentBook)
            // Keeps every page alive, so switching tabs never recreates a page.
            viewPager.offscreenPageLimit = adapter.itemCount

            // setup adapter
            viewPager.adapter = adapter
            // A book id starting with "old" opens tab 0 and one starting with "new" opens tab 1;
            // any other id, including the empty default, keeps the pager's default page.
            when {
                currentBook.startsWith("old") -> {
                    viewPager.setCurrentItem(0, false)
                }

                currentBook.startsWith("new") -> {
                    viewPager.setCurrentItem(1, false)
                }
            }

            // setup tab titles
            TabLayoutMediator(
                tabLayout,
                viewPager,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = getString(adapter.items[position].first)
                }
            ).attach()
        }

        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            model.bookWithNavItems.collect { data: BaseNavigationViewModel.BookWithNavItems? ->
                if (data == null || data.items.isEmpty()) {
                    parsingInProgress = false
                    return@collect
                }

                // A book with one navigation item skips the contents list and opens that item's
                // redirectId directly.
                if (data.items.size == 1) {
                    parentReader()?.onChapterChose(data.items.first().redirectId)
                } else {
                    parentReader()?.showContentsChapters(data.book, currentBook, data.items)
                }

                // Clearing the stored result keeps it from being handled again; the null then
                // takes the early return above.
                model.bookWithNavItems.emit(null)  // reset value
                parsingInProgress = false
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Calls made while parsing is in progress are ignored.
     */
    fun showContentsChapters(book: String) {
        if (!parsingInProgress) {
            model.computePages(book)
            parsingInProgress = true
        }
    }
}
