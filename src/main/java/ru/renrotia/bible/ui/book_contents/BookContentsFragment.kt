/*
 * Renders a book's contents HTML in a web view inside the reader and keeps that view in step with
 * the parent reader's model. The book string travels as a fragment argument. onCreate hands it to
 * the contents model, and the HTML the model emits is loaded into the web view. When the first
 * callback passed to configureDefault runs, the view restores and saves its scroll position per
 * book through the parent model, and it starts applying anchor commands through JavaScript.
 * Clicked URLs go to the parent ReaderFragment, and font size changes are pushed into the loaded
 * page.
 */
package ru.renrotia.bible.ui.book_contents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.databinding.SimpleWebFragmentBinding
import ru.renrotia.bible.font.TextStyleProvider
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.ui.reader.ReaderFragment
import ru.renrotia.bible.ui.reader.ReaderViewModel
import ru.renrotia.bible.ui.support.NestedScrollableHost
import ru.renrotia.bible.ui.web.configureDefault
import ru.renrotia.bible.ui.web.loadDataWithBaseURL
import ru.renrotia.bible.ui.web.updateFontSizeJs
import ru.renrotia.bible.util.cleanBookName
import ru.renrotia.bible.util.parentReader
import ru.renrotia.bible.util.parseVerseAsBookWithChapter

/**
 * Shows the contents of a book in a web view.
 */
class BookContentsFragment : BaseFragment() {

    private val model: BookContentsViewModel by viewModel()
    private val textStyleProvider: TextStyleProvider by inject()

    /**
     * Looked up on every call rather than cached, and a null result makes each caller skip its
     * step.
     */
    private fun parentModel(): ReaderViewModel? = parentReader()?.model

    /**
     * Non-null only between onCreateView and onDestroyView, so collectors that run outside that
     * window do nothing.
     */
    private var binding: SimpleWebFragmentBinding? = null
    private var commandJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): NestedScrollableHost {
        binding = SimpleWebFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty book name, which is passed to the model unchanged.
        val book = requireArguments().getString(keyBook, "")
        model.update(book)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewScope = viewLifecycleOwner.lifecycleScope

        viewScope.launch {
            model.contentsItem.collect { data ->

                binding?.webView?.visibility = View.INVISIBLE

                data?.run {
                    binding?.webView?.loadDataWithBaseURL(html)
                }
            }
        }

        binding?.webView?.configureDefault(lifecycleScope, {
            val book = requireArguments().getString(keyBook)
            // Clearing the listener first keeps the restoring scrollTo from reaching
            // storeWebViewScrollState. With no stored position, the view scrolls to 0.
            binding?.webView?.setOnScrollChangeListener(null)
            binding?.webView?.scrollTo(0, parentModel()?.getWebViewScrollState(book) ?: 0)

            binding?.webView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                parentModel()?.storeWebViewScrollState(book, scrollY)
            }

            // Each run of this callback replaces the previous collector; the view's scope ends the
            // last one with the view.
            commandJob?.cancel()
            commandJob = viewScope.launch {
                parentModel()?.commandFlow?.collect { command ->
                    val readerModel = parentModel() ?: return@collect
                    val book = requireArguments().getString(keyBook) ?: return@collect
                    // A command is skipped unless its anchor is non-blank, its book equals the
                    // parsed argument, and this book's cleaned name is the top of the reader
                    // history. An anchor meant for another book is therefore left alone here, and
                    // skipped commands never reach completeCommand.
                    if (command?.anchor.isNullOrBlank() || command?.book != parseVerseAsBookWithChapter(book) || readerModel.peekHistory() != cleanBookName(book)) return@collect
                    // The anchor is passed as a quoted JS string literal
                    binding?.webView?.evaluateJavascript("scrollToAnchor(${JSONObject.quote(command.anchor)});") {}
                    // Completed only after the scroll script has been sent.
                    readerModel.completeCommand(command)

                }
            }
        }, { url ->
            lifecycleScope.launch {
                // Launched on the fragment's scope, not the view's.
                redirectUrl(url)
            }
        })

        viewScope.launch {
            parentModel()?.refreshScrollFlow?.collect { book ->
                val initBook = requireArguments().getString(keyBook, "")
                // Cleaned names are compared, so two spellings that clean to the same name both
                // match, and a null book is ignored.
                if (book != null && cleanBookName(book) == cleanBookName(initBook)) {
                    binding?.webView?.scrollTo(0, parentModel()?.getWebViewScrollState(book) ?: 0)
                }
            }
        }

        viewScope.launch {
            textStyleProvider.fontSize.collect { fontSize ->
                binding?.webView?.updateFontSizeJs(fontSize)
            }
        }
    }

    private fun redirectUrl(url: String) {
        (parentFragment as? ReaderFragment)?.redirectTo(url)
    }

    override fun onDestroyView() {
        // Detached before the binding is dropped, so scrolling no longer writes to the parent
        // model.
        binding?.webView?.setOnScrollChangeListener(null)
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val keyBook = "keyBook"

        /**
         * Sets the keyBook argument that onCreate and the callbacks read through requireArguments.
         */
        fun create(book: String): BookContentsFragment {
            val fragment = BookContentsFragment()
            fragment.arguments = bundleOf(keyBook to book)
            return fragment
        }
    }
}
