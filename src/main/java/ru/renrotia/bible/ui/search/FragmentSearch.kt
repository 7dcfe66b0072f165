/*
 * Shows a search screen: text typed into the SearchView is trimmed and passed to
 * SearchViewModel.find. Each list that the model's result flow emits is pushed into a
 * SearchAdapter on the RecyclerView. The binding exists only between onCreateView and
 * onDestroyView, and the collector reaches the adapter through it, so a list that arrives when
 * there is no view is dropped. Collection runs in the view lifecycle scope, so it starts in
 * onViewCreated and stops with the view. A tapped result goes to parentReader()'s onSearch.
 */
package ru.renrotia.bible.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.divider.MaterialDividerItemDecoration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.FragmentSearchBinding
import ru.renrotia.bible.model.SearchResultItem
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.util.parentReader

internal class FragmentSearch : BaseFragment() {

    companion object {
        fun create() = FragmentSearch()
    }

    private val model: SearchViewModel by viewModel()

    private var binding: FragmentSearchBinding? = null

    /**
     * Created on first access in onViewCreated and kept for the fragment's whole lifetime. The
     * same decoration is added to each new RecyclerView, so onDestroyView removes it from the old
     * one.
     */
    private val itemDecoration by lazy {
        ItemDecoration(this@FragmentSearch, requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout =
        FragmentSearchBinding.inflate(inflater).also {
            this@FragmentSearch.binding = it
        }.root

    override fun onDestroyView() {
        binding?.recyclerView?.removeItemDecoration(itemDecoration)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also { bnd ->
            bnd.toolbarOverlay.toolbarText.setText(R.string.fragment_search)
            bnd.toolbarOverlay.arrowBack.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            bnd.recyclerView.addItemDecoration(itemDecoration)
            bnd.recyclerView.adapter = SearchAdapter(this::onItemClicked)

            bnd.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submitting searches at any length, including the one- or two-character
                    // queries that typing alone skips.
                    val newQuery = (query ?: "").trim()

                    find(newQuery)

                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    val newQuery = (newText ?: "").trim()

                    // Typing searches only when the text is cleared or is longer than two
                    // characters: "ab" returns false without searching, while "abc" searches.
                    return if (newQuery.isEmpty() || newQuery.length > 2) {
                        find(newQuery)

                        true
                    } else {
                        false
                    }
                }
            })
            bnd.searchView.setOnCloseListener {
                // Closing the search view sends an empty query, the same as clearing the text.
                find("")

                true
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            model.result.collect(ItemsCollector(this@FragmentSearch))
        }
    }

    private fun find(value: String) {
        model.find(value)
    }

    private fun onItemClicked(item: SearchResultItem) {
        parentReader()?.onSearch(item)
    }

    private class ItemsCollector(
        private val fragment: FragmentSearch
    ) : FlowCollector<List<SearchResultItem>> {
        override suspend fun emit(value: List<SearchResultItem>) {
            // Binding is read on every emit; after onDestroyView it is null and the list is
            // dropped.
            val adapter = fragment.binding?.recyclerView?.adapter as? SearchAdapter

            adapter?.setItems(value)
        }
    }

    private class ItemDecoration(
        fragment: FragmentSearch, context: Context
    ) : MaterialDividerItemDecoration(context, MaterialDividerItemDecoration.VERTICAL) {

        init {
            setDividerColorResource(fragment.requireContext(), R.color.divider_color)
            setLastItemDecorated(false)
        }
    }
}
