/*
 * Shows one book's content as HTML in a WebView inside a reader screen. The view model's content
 * item is collected, its HTML loaded and its author anchors handed to the parent reader. The first
 * callback given to configureDefault restores the saved scroll position, stores new positions in
 * the parent reader model, and starts listening for commands that scroll to an anchor. Font size
 * changes are pushed into the page as they arrive, and link URLs go to the parent ReaderFragment.
 * The book string from the arguments keys both the view model and the command matching.
 */
package ru.renrotia.bible.ui.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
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

class ContentFragment : BaseFragment() {

    private val textStyleProvider: TextStyleProvider by inject()
    private val model: ContentViewModel by viewModel {
        // The book comes from the arguments set by create; if the key is missing, an empty string
        // is passed.
        parametersOf(requireArguments().getString(keyBook, ""))
    }

    private fun parentModel(): ReaderViewModel? = parentReader()?.model

    private var binding: SimpleWebFragmentBinding? = null
    private var commandJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): NestedScrollableHost {
        binding = SimpleWebFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewScope = viewLifecycleOwner.lifecycleScope

        viewScope.launch {
            model.contentsItem.collect { item ->
                if (item == null) {
                    // A null item hides the WebView rather than leaving earlier content visible.
                    binding?.webView?.visibility = View.INVISIBLE
                } else {
                    binding?.webView?.visibility = View.VISIBLE
                    binding?.webView?.loadDataWithBaseURL(item.content.htmlContent)
                    parentReader()?.putAnchors(
                        model.bookVerse, item.content.authorsAnchors
                    )
                }
            }
        }

        binding?.webView?.configureDefault(
            lifecycleScope,
            {

                //restore scroll position
                binding?.webView?.setOnScrollChangeListener(null)
                // The listener is removed first so this scroll is not stored as a user position;
                // with no parent model or no saved state the page scrolls to 0.
                binding?.webView?.scrollTo(0, parentModel()?.getWebViewScrollState(model.bookVerse) ?: 0)
                binding?.webView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                    parentModel()?.storeWebViewScrollState(model.bookVerse, scrollY)
                }

                //wait command for scroll position; a new load replaces the previous collector
                commandJob?.cancel()
                commandJob = viewScope.launch {
                    val readerModel = parentModel()
                    readerModel?.commandFlow?.collect { command ->
                        val book = requireArguments().getString(keyBook)
                        // A command is acted on only when it has a non-blank anchor, names this
                        // fragment's book, and the cleaned book name is on top of the reader
                        // history; other commands are left untouched here.
                        if (command != null && !command.anchor.isNullOrBlank() && command.book == book && readerModel.peekHistory() == cleanBookName(book)) {
                            binding?.webView?.evaluateJavascript("scrollToAnchor('${command.anchor}');") {}
                            // The command is marked complete only after its scroll script has been
                            // sent.
                            readerModel.completeCommand(command)
                        }
                    }
                }
            },
            { url ->
                lifecycleScope.launch {
                    redirectUrl(url)
                }
            }
        )

        // Called after the content collector and WebView setup above, so the collector is active
        // before update runs.
        model.update()

        viewScope.launch {
            textStyleProvider.fontSize.collect { fontSizeSp ->
                binding?.webView?.updateFontSizeJs(fontSizeSp)
            }
        }
    }

    /**
     * Does nothing when the parent fragment is not a ReaderFragment.
     */
    internal fun redirectUrl(url: String) {
        (parentFragment as? ReaderFragment)?.redirectTo(url)
    }

    override fun onDestroyView() {
        // Dropping the listener and binding stops callbacks from touching a destroyed view; the
        // collectors use safe calls and skip their work once binding is null.
        binding?.webView?.setOnScrollChangeListener(null)
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val keyBook = "keyBook"

        /**
         * Use this factory so the book argument needed by the view model and the command check is
         * always set.
         */
        fun create(book: String): ContentFragment {
            val fragment = ContentFragment()
            fragment.arguments = bundleOf(keyBook to book)
            return fragment
        }
    }
}
