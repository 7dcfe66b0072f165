/*
 * Runs the reader screen, which shows Bible text and comments in two view pagers driven by a
 * PagerManager built from the view binding, and lays search, bookmarks, navigation, authors and
 * about screens over them as child fragments in one overlay container. The current book flows from
 * ReaderViewModel's flow into PagerManager.setData. History pops and anchor changes arrive through
 * callbacks that onViewCreated installs on the model and onDestroyView clears. Back presses go
 * down a chain: popup menu, child back stack, model history, then a double-press exit check. A
 * network callback, registered for the life of the view, asks the activity for update info when a
 * validated network appears.
 */
package ru.renrotia.bible.ui.reader

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.ReaderFragmentBinding
import ru.renrotia.bible.font.TextStyleProvider
import ru.renrotia.bible.model.AuthorItem
import ru.renrotia.bible.model.Book
import ru.renrotia.bible.model.Bookmark
import ru.renrotia.bible.model.NavigationAction
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.model.SearchResultItem
import ru.renrotia.bible.popup.PopupMenu
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.ui.about_app.FragmentAboutApp
import ru.renrotia.bible.ui.authors.AuthorsFragment
import ru.renrotia.bible.ui.bookmarks.FragmentBookmarks
import ru.renrotia.bible.ui.navigation.chapter_number.ChapterNumberFragment
import ru.renrotia.bible.ui.navigation.host.NavigationFragment
import ru.renrotia.bible.ui.search.FragmentSearch
import ru.renrotia.bible.util.connectivityManager
import ru.renrotia.bible.util.mainActivity

class ReaderFragment : BaseFragment() {

    /**
     * Font size changes chosen from the popup menu go to this injected provider.
     */
    private val textStyleProvider: TextStyleProvider by inject()

    private val logTag = "ReaderFragment"

    /**
     * Recreated in every onViewCreated, and any previous instance is destroyed first.
     */
    private var pagerManager: PagerManager? = null
    /**
     * Time of the last back press that reached the exit check; the next press compares against it.
     */
    private var lastBackPressedTime = 0L

    private var binding: ReaderFragmentBinding? = null

    internal val model: ReaderViewModel by viewModel()

    /**
     * Built on first use; the back handler calls dismiss on it, so a back press can be what
     * creates it.
     */
    private val popupMenu by lazy { PopupMenu() }

    // When the network comes back, request update info at most once per 3 seconds
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Skips while the about screen is shown (found by the simple class name that
        // showOverlayFragment uses as tag) or the fragment is hidden. With a request at t=10000, a
        // network at 12500 is skipped and one at 13001 sends a request.
        override fun onAvailable(network: Network) {
            val overlay = childFragmentManager.findFragmentByTag("FragmentAboutApp")
            if (overlay == null && isVisible && (System.currentTimeMillis() - lastUpdateRequest) > 3000) {
                lastUpdateRequest = System.currentTimeMillis()
                mainActivity().requestUpdateInfo(lifecycleScope)
            }
        }

        override fun onLost(network: Network) = Unit
    }

    /**
     * Each branch that handles the press stops the chain, so history is popped only when no menu
     * or child overlay was open.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (popupMenu.dismiss()) {
                Log.d(logTag, "onBackPressed: close menu")
            } else if (popBackStack()) {
                Log.d(logTag, "onBackPressed: close fragments")
            } else if (model.popHistory()) {
                Log.d(logTag, "onBackPressed: pop history")
            } else if ((activity?.supportFragmentManager?.backStackEntryCount ?: -1) == 0) {
                val now = System.currentTimeMillis()
                // A first press at t=0 shows the hint, and a second at 2000 finishes the activity.
                // Because the time is stored in both branches, a press at 4000 after one at 0
                // shows the hint again.
                if (now - lastBackPressedTime > 3000) {
                    Log.d(logTag, "onBackPressed: go back to history")
                    Toast.makeText(requireContext(), R.string.back_button_hint_message, Toast.LENGTH_LONG).show()
                } else {
                    requireActivity().finish()
                }
                lastBackPressedTime = now
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner, so the callback works only while the fragment is
        // started; onDestroy also removes it explicitly.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Runs on every fragment creation, before any view exists.
        model.unzipDatabase()
    }

    override fun onDestroy() {
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReaderFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Pairs with the registration at the end of onViewCreated, tying the network callback to
        // the view's lifetime.
        activity?.connectivityManager?.unregisterNetworkCallback(networkCallback)
        pagerManager?.onDestroy()
        // The model outlives the view, so its callbacks are cleared to stop them touching the
        // released binding or PagerManager.
        model.onHistoryChanged = null
        model.onAnchorsChanged = null
        model.onHistoryPop = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Time of the last update request, used for the 3-second limit in networkCallback.
     */
    private var lastUpdateRequest = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arrows start disabled before PagerManager is given them.
        binding?.toolbarNext?.isEnabled = false
        binding?.toolbarPrev?.isEnabled = false

        binding?.apply {
            pagerManager?.onDestroy()
            reloadBiblieDefault.setOnClickListener {
                // Asks the model for the fixed id "old:gen".
                model.update("old:gen")
            }
            pagerManager = PagerManager(
                this@ReaderFragment,
                model,
                viewPagerBibly,
                viewPagerComments,
                toolbarPrev,
                toolbarNext,
                toolbarText,
                overlayContentNotFound
            )
        }

        binding?.toolbar?.let { toolbar ->
            mainActivity().setToolbar(toolbar)
        }

        binding?.toolbarText?.setOnClickListener {
            showContents()
            handleButtonState(it)
        }

        binding?.let { b ->
            b.arrowBack.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        // Collected in the view lifecycle's scope, so collection ends with the view, and each
        // emitted book is handed to PagerManager.setData.
        viewLifecycleOwner.lifecycleScope.launch {
            model.getCurrentBook().collect(::collectCurrentBook)
        }
        model.onAnchorsChanged = {
            refreshAnchorsMenu()
        }
        model.onHistoryPop = {
            pagerManager?.showPage(it)
        }
        model.onHistoryChanged = {
            lifecycleScope.launch {
                binding?.arrowBack?.visibility = if (model.historySize() > 1) View.VISIBLE else View.INVISIBLE
            }
        }
        binding?.arrowBack?.visibility = if (model.historySize() <= 1) View.INVISIBLE else View.VISIBLE

        binding?.actionMore?.setOnClickListener {
            val b = binding ?: return@setOnClickListener
            val currentItem = pagerManager?.currentItem()
            // A null current item counts as not bookmarked, and this flag is passed to the popup.
            val hasBookmark = currentItem != null && model.bookmarkFlow.value.contains(currentItem)
            popupMenu.show(b.root, b.actionMore, hasBookmark, ::onMenuItemClicked)
        }

        // Only networks with validated internet trigger onAvailable.
        activity?.connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build(),
            networkCallback
        )
    }

    /**
     * Anchors with one-character names are dropped. If none remain, the button is hidden and its
     * listener removed, so an old list can't be opened.
     */
    fun refreshAnchorsMenu() {
        lifecycleScope.launch {
            val currentItem = pagerManager?.currentItem() ?: return@launch
            val list = (model.getAnchors(currentItem) ?: emptyList()).filter { it.anchor.length > 1 }
            if (list.isEmpty()) {
                binding?.showAnchors?.visibility = View.INVISIBLE
                binding?.showAnchors?.setOnClickListener(null)
            } else {
                binding?.showAnchors?.visibility = View.VISIBLE
                binding?.showAnchors?.setOnClickListener { showAuthors(currentItem, list) }
            }
        }
    }

    /**
     * Debounce: disables the tapped view for 500 ms and re-enables it in lifecycleScope. A view
     * that is already disabled is left alone.
     */
    private fun handleButtonState(button: View) {
        if (button.isEnabled) {
            button.isEnabled = false
            lifecycleScope.launch {
                delay(500)
                button.isEnabled = true
            }
        }
    }

    /**
     * Entries up to the latest "main_overlay" are popped first, so only one such overlay is kept.
     * executePendingTransactions applies the replace at once.
     */
    private fun showOverlayFragment(fragment: Fragment) {
        if (binding == null) return
        closeChildFragments()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.nav_host_fragment_overlay, fragment, fragment.javaClass.simpleName)
            .addToBackStack("main_overlay")
            .commit()
        childFragmentManager.executePendingTransactions()
    }

    private fun showAuthors(book: String, anchors: List<AuthorItem>) {
        showOverlayFragment(AuthorsFragment.create(book, anchors))
    }

    fun collectCurrentBook(book: Book?) {
        pagerManager?.setData(book)
    }

    private fun showPage(verse: String) {
        pagerManager?.showPage(verse)
    }

    fun redirectTo(url: String) {
        showPage(url)
    }

    fun showContents() {
        pagerManager?.currentItem()?.let {
            showOverlayFragment(NavigationFragment.create(it))
        }
    }

    fun showSearch() {
        showOverlayFragment(FragmentSearch.create())
    }

    fun showBookmarks() {
        showOverlayFragment(FragmentBookmarks.create())
    }

    fun showAboutApp() {
        showOverlayFragment(FragmentAboutApp.create())
    }

    /**
     * Pushed on top of the current overlay without clearing it, so back returns to the previous
     * overlay. closeChildFragments still removes it, because it sits above the "main_overlay"
     * entry.
     */
    fun showContentsChapters(book: String, currentBook: String, items: List<NavigationItem>) {
        if (binding == null) return
        childFragmentManager
            .beginTransaction()
            .replace(R.id.nav_host_fragment_overlay, ChapterNumberFragment.create(book, currentBook, items))
            .addToBackStack("ChapterNumberFragment")
            .commit()
        childFragmentManager.executePendingTransactions()
    }

    /**
     * Pops one entry asynchronously; returning true ends the back chain.
     */
    private fun popBackStack() = if (childFragmentManager.backStackEntryCount > 0) {
        childFragmentManager.popBackStack()
        true
    } else {
        false
    }

    private fun closeChildFragments() {
        // Pops the latest "main_overlay" entry and everything above it at once; does nothing if no
        // such entry exists.
        childFragmentManager.popBackStackImmediate("main_overlay", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun onChapterChose(redirectId: String) {
        pagerManager?.update(redirectId)
        closeChildFragments()
    }

    fun onSearch(item: SearchResultItem) {
        // A result without a chapter only closes the overlay.
        item.chapter?.let { redirectTo(it) }
        closeChildFragments()
    }

    fun onBookmark(item: Bookmark) {
        redirectTo(item.link)
        closeChildFragments()
    }

    fun addToBookmark() {
        pagerManager?.currentItem()?.let {
            model.addToBookmark(it)
            Toast.makeText(requireContext(), getString(R.string.bookmark_added), Toast.LENGTH_LONG).show()
        }
    }

    fun removeBookmark() {
        pagerManager?.currentItem()?.let {
            model.removeBookmark(it)
            Toast.makeText(requireContext(), getString(R.string.bookmark_removed), Toast.LENGTH_LONG).show()
        }
    }

    fun putAnchors(book: String, authorsAnchors: List<AuthorItem>) {
        model.putAnchors(book, authorsAnchors)
    }

    /**
     * Overlays close before the navigation command is posted to the model.
     */
    fun navigateToAuthor(book: String, item: AuthorItem) {
        closeChildFragments()
        model.postCommand(NavigationAction(book, item.anchor))
    }

    /**
     * Ids not listed here are ignored.
     */
    fun onMenuItemClicked(itemId: Int) {
        when (itemId) {
            R.id.search_menu -> showSearch()
            R.id.about_app -> showAboutApp()
            R.id.add_bookmark -> addToBookmark()
            R.id.remove_bookmark -> removeBookmark()
            R.id.bookmarks -> showBookmarks()
            R.id.inc_font_size -> textStyleProvider.increaseFontSize()
            R.id.dec_font_size -> textStyleProvider.decreaseFontSize()
        }
    }

}
