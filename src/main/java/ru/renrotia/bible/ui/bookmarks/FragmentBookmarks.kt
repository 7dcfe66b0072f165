/*
 * Shows the bookmark list in a recycler view under a toolbar: the binding is inflated in
 * onCreateView and the views are wired up in onViewCreated. A coroutine collects the view model's
 * content and passes each list to the adapter. Swiping a row removes it from the adapter first,
 * then hands the removed bookmark to the view model. Tapping a row forwards the bookmark to the
 * parent reader. The binding is cleared in onDestroyView, so the null-safe calls on it then do
 * nothing.
 */
package ru.renrotia.bible.ui.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.SimpleRecyclerViewWithToolbarFragmentBinding
import ru.renrotia.bible.model.Bookmark
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.util.parentReader

class FragmentBookmarks : BaseFragment() {
    private val model: BookmarksViewModel by viewModel()

    private var binding: SimpleRecyclerViewWithToolbarFragmentBinding? = null

    /**
     * Created once per fragment and reused for each new view, which is why onDestroyView removes
     * it from the old recycler view before the next one adds it.
     */
    private val itemDecoration by lazy { BookmarkDividerDecoration(this, requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SimpleRecyclerViewWithToolbarFragmentBinding.inflate(inflater)

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // When the adapter is not attached yet, the safe cast yields null and that
                // emission is skipped.
                model.content.collect { items ->
                    (binding?.recyclerView?.adapter as? BookmarksAdapter)?.setItems(items)
                }
            }
        }

        // Swiping a bookmark left or right removes it
        binding?.let {
            // Drag flags of 0 disable reordering, so only horizontal swipes are handled.
            val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

                // The view model is called only when removeAt returns a bookmark for the holder's
                // current position.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    (it.recyclerView.adapter as? BookmarksAdapter)?.removeAt(viewHolder.bindingAdapterPosition)?.let { removedBookmark ->
                        model.removeBookmark(removedBookmark)
                    }
                }
            }
            ItemTouchHelper(callback).attachToRecyclerView(it.recyclerView)
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            it.recyclerView.addItemDecoration(itemDecoration)

            // The adapter is kept only in the recycler view, so the collector and swipe callback
            // look it up there.
            it.recyclerView.adapter = BookmarksAdapter(::onBookmarkClicked)

            it.toolbarOverlay.toolbarText.setText(R.string.fragment_bookmarks)
            it.toolbarOverlay.arrowBack.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        }
    }

    override fun onDestroyView() {
        binding?.recyclerView?.removeItemDecoration(itemDecoration)
        binding = null

        super.onDestroyView()
    }

    /**
     * When parentReader returns null, the tap is ignored.
     */
    private fun onBookmarkClicked(bookmark: Bookmark) {
        parentReader()?.onBookmark(bookmark)
    }

    companion object {
        fun create() = FragmentBookmarks()
    }
}
