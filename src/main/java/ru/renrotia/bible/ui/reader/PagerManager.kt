/*
 * Drives the reader's two ViewPager2 pagers, one paging a book's main-text pages and one paging
 * its comment chapters, and shows at most one of them at a time along with a title and prev/next
 * buttons. setData installs adapters for a book, and showPage and update move to a page id; when
 * the id belongs to another book, both ask the model to load it instead. Each page change goes
 * through onPageSelected, which refreshes the title and buttons and pushes the page to the model's
 * history. Two flags are cleared during programmatic moves so that those moves do not record
 * history more than once.
 */
package ru.renrotia.bible.ui.reader

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import ru.renrotia.bible.model.Book
import ru.renrotia.bible.model.NavigationAction
import ru.renrotia.bible.textProcessor.chapterToShortRussian
import ru.renrotia.bible.util.parseVerseAsBook
import ru.renrotia.bible.util.parseVerseAsBookWithChapter
import ru.renrotia.bible.util.parseVerseAsBookWithChapterOrDefault

class PagerManager(
    val parentFragment: ReaderFragment,
    val model: ReaderViewModel,
    val pagerBible: ViewPager2,
    val pagerComments: ViewPager2,
    val buttonPrev: View,
    val buttonNext: View,
    val titleView: TextView,
    val contentNotFoundOverlay: LinearLayout
) {
    private val logTag = "PagerManager"

    /**
     * Both flags are cleared while adapters or positions are changed in code and set again
     * afterwards. While either is false, callback-driven page changes are ignored, and
     * onPageSelected records no history unless forced.
     */
    private var isBibleInitialized = false
    private var isCommentsInitialized = false

    /**
     * ViewPager2 reports both swipes and setCurrentItem calls here, so the flag check drops the
     * events raised during setup.
     */
    private val onBiblePageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (isBibleInitialized) {
                onPageSelected(pagerBible, position)
            }
        }
    }

    private val onCommentsPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (isCommentsInitialized) {
                onPageSelected(pagerComments, position)
            }
        }
    }

    /**
     * Both pagers start hidden and stay hidden until showPage or update picks one to show.
     */
    init {
        pagerBible.visibility = View.GONE
        pagerComments.visibility = View.GONE

        pagerComments.registerOnPageChangeCallback(onCommentsPageChangeCallback)
        pagerBible.registerOnPageChangeCallback(onBiblePageChangeCallback)

        pagerComments.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        pagerBible.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
    }

    /**
     * A null book clears both adapters, disables both buttons and blanks the title.
     */
    fun setData(book: Book?) {
        isBibleInitialized = false
        isCommentsInitialized = false

        if (book == null) {
            pagerComments.adapter = null
            pagerBible.adapter = null

            setOnNextClicked(null)
            setOnPrevClicked(null)
            titleView.text = ""

        } else {

            // The comments pager pages the book's chapters and the main-text pager pages its
            // contents. Visibility is left unchanged here, and showPage or update sets it later.
            pagerComments.adapter = ReaderPageAdapter(parentFragment, book.allChapters())
            pagerBible.adapter = ReaderPageAdapter(parentFragment, book.allContents())

            // These stay true only when there is no history item to restore, because showPage
            // clears them again at its start.
            isBibleInitialized = true
            isCommentsInitialized = true

            // Reopens the last page in the model's history, if there is one.
            model.lastHistoryItem()?.let {
                showPage(it)
            }
        }
    }

    /*
        verse is a page id, optionally followed by '#' and an anchor
    */
    fun showPage(verse: String) {
        // Cleared first so the setCurrentItem calls below are ignored by the callbacks. They are
        // set again only on the branches that show a pager.
        isBibleInitialized = false
        isCommentsInitialized = false
        val currentBook = model.getCurrentBook().value ?: return

        // Only an id with exactly one '#' yields an anchor. "A:01#v5" gives ("A:01", "v5"), while
        // "A:01" or "A:01#x#y" gives the first part and a null anchor.
        val (lastItem, anchor) = verse.split("#").let {
            it[0] to if (it.size == 2) {
                it[1]
            } else null
        }

        if (currentBook.isSameBook(lastItem)) {

            val bibleAdapter = readerAdapter(pagerBible)
            // This is -1 when the pager has no ReaderPageAdapter or when no page matches.
            val indexBible = bibleAdapter?.indexOf(lastItem) ?: -1

            val commentsAdapter = readerAdapter(pagerComments)
            val indexComments = commentsAdapter?.indexOf(lastItem) ?: -1

            // The main-text pager is used when the id is a bare book id or a book-with-chapter id,
            // or when it was found among the main-text pages, the first one included (a
            // "...:01:start" bookmark).
            val isBibleOrNarratives = lastItem == parseVerseAsBook(lastItem)
                    || lastItem == parseVerseAsBookWithChapter(lastItem)
                    || indexBible >= 0

            if (isBibleOrNarratives) {
                if (readerAdapter(pagerBible) != null) {
                    pagerBible.setCurrentItem(indexBible, false)
                    pagerBible.visibility = View.VISIBLE
                    pagerComments.visibility = View.GONE

                    isBibleInitialized = true
                    isCommentsInitialized = true

                    // Called explicitly, with the flags now true, so the title, the buttons and
                    // the history are updated once for the chosen page.
                    onPageSelected(pagerBible, indexBible)

                    // The anchor is passed on through the model only after the page has been made
                    // current.
                    if (anchor != null) {
                        model.postCommand(NavigationAction(lastItem, anchor))
                    }
                }

            } else if (indexComments >= 0 && readerAdapter(pagerComments) != null) {
                // An id that is not a main-text page falls back to the comments pager, but only
                // when a comment page matches it.
                pagerComments.setCurrentItem(indexComments, false)
                pagerBible.visibility = View.GONE
                pagerComments.visibility = View.VISIBLE

                isBibleInitialized = true
                isCommentsInitialized = true

                onPageSelected(pagerComments, indexComments)

                if (anchor != null) {
                    model.postCommand(NavigationAction(lastItem, anchor))
                }
            }

            // The overlay is shown only when neither pager is visible after the branches above.
            val contentNotFound = !(pagerBible.visibility == View.VISIBLE ||
                    pagerComments.visibility == View.VISIBLE)

            contentNotFoundOverlay.visibility = if (contentNotFound) View.VISIBLE else View.GONE

        } else {

            // An id from another book goes to the model with its anchor dropped, and the pagers
            // are left as they are.
            model.update(lastItem)
        }
    }

    /**
     * Hidden pagers are skipped. position picks the title, but the buttons follow
     * pager.currentItem. force records history even while the flags are false, which update relies
     * on.
     */
    private fun onPageSelected(pager: ViewPager2, position: Int, force: Boolean = false) {
        if (pager.visibility == View.VISIBLE) {

            val itemCount = pager.adapter?.itemCount ?: 0
            val readerAdapter = pager.adapter as? ReaderPageAdapter

            if (itemCount != 0 && readerAdapter != null) {

                val itemName = readerAdapter.itemName(position)

                titleView.text = chapterToShortRussian(itemName)

                // With 3 pages, page 0 gets only Next and page 2 gets only Prev. Each handler
                // reads currentItem at click time and smooth-scrolls one page, which fires the
                // page callback again and so records the new page.
                if (pager.currentItem < readerAdapter.itemCount - 1) {
                    setOnNextClicked {
                        pager.setCurrentItem(pager.currentItem + 1, true)
                    }
                } else {
                    setOnNextClicked(null)
                }

                if (pager.currentItem > 0) {
                    setOnPrevClicked {
                        pager.setCurrentItem(pager.currentItem - 1, true)
                    }
                } else {
                    setOnPrevClicked(null)
                }

                if (force || (isCommentsInitialized && isBibleInitialized)) {
                    model.pushToHistory(itemName)
                }

                // Runs for each handled selection, whether or not history was recorded.
                parentFragment.refreshAnchorsMenu()

            } else {
                setOnNextClicked(null)
                setOnPrevClicked(null)
            }

        } else {
            Log.d(logTag, "onPageSelected ignored")
        }
    }

    private fun setOnNextClicked(onClick: (() -> Unit)?) {
        setOnNavButtonClicked(buttonNext, onClick)
    }

    private fun setOnPrevClicked(onClick: (() -> Unit)?) {
        setOnNavButtonClicked(buttonPrev, onClick)
    }

    /**
     * A null handler both removes the listener and disables the button.
     */
    private fun setOnNavButtonClicked(button: View, onClick: (() -> Unit)?) {
        if (onClick == null) {
            button.setOnClickListener(null)
            button.isEnabled = false
        } else {
            button.setOnClickListener { onClick.invoke() }
            button.isEnabled = true
        }
    }

    /**
     * Both callbacks refer to this manager and stay registered on the pagers until this is called.
     */
    fun onDestroy() {
        pagerComments.unregisterOnPageChangeCallback(onCommentsPageChangeCallback)
        pagerBible.unregisterOnPageChangeCallback(onBiblePageChangeCallback)
    }

    private fun readerAdapter(pager: ViewPager2) = pager.adapter as? ReaderPageAdapter

    /**
     * Only the book-with-chapter part of the redirect id is compared with the current book's id,
     * parsed the same way. A match repositions the pagers in place. Otherwise the adapters are
     * dropped and the model is asked to load the full id.
     */
    fun update(redirectId: String) {

        // Ids that don't parse as book-with-chapter are ignored.
        val redirectIdBook = parseVerseAsBookWithChapter(redirectId, null) ?: return
        val currentIdBook = parseVerseAsBookWithChapterOrDefault(model.getCurrentBook().value?.bookId, "")

        val sameBook = redirectIdBook == currentIdBook

        if (sameBook) {

            isBibleInitialized = false
            isCommentsInitialized = false

            if ((pagerBible.adapter?.itemCount ?: 0) > 0) {

                pagerBible.visibility = View.VISIBLE

                // A chapter missing from the main-text pages falls back to the first page.
                val index: Int = readerAdapter(pagerBible)?.indexOf(redirectIdBook)?.let {
                    if (it < 0) 0 else it
                } ?: 0

                pagerBible.setCurrentItem(index, false)
                // Forced because the flags are still false here, so that this selection is still
                // recorded in history.
                onPageSelected(pagerBible, index, true)

                pagerComments.visibility = View.GONE
                if ((pagerComments.adapter?.itemCount ?: 0) > 0) {

                    if (redirectIdBook.isNotBlank()) {

                        // The hidden comments pager is kept in step by moving it to the first
                        // comment page whose id starts with the chapter id.
                        val chapterInComments =
                            readerAdapter(pagerComments)?.indexOfFirstStartsWith(redirectIdBook)
                                ?: 0

                        pagerComments.setCurrentItem(chapterInComments, false)

                    } else {
                        pagerComments.setCurrentItem(0, false)
                    }
                }

            } else {

                // Without main-text pages, the comments pager is shown from its first page. With
                // neither kind of page, both pagers are hidden and navigation is disabled.
                pagerBible.visibility = View.GONE
                if ((pagerComments.adapter?.itemCount ?: 0) > 0) {

                    pagerComments.visibility = View.VISIBLE
                    pagerComments.setCurrentItem(0, false)

                    onPageSelected(pagerComments, 0, true)

                } else {

                    pagerComments.visibility = View.GONE
                    setOnNextClicked(null)
                    setOnPrevClicked(null)
                }
            }

            contentNotFoundOverlay.visibility =
                if (pagerBible.visibility == View.VISIBLE ||
                    pagerComments.visibility == View.VISIBLE
                ) View.GONE else View.VISIBLE

            // Set only at the end, so the setCurrentItem calls above record no extra history.
            isBibleInitialized = true
            isCommentsInitialized = true

        } else {

            isBibleInitialized = false
            isCommentsInitialized = false
            pagerBible.adapter = null
            pagerComments.adapter = null

            model.update(redirectId)
        }
    }

    /**
     * The main-text pager is checked first. The result is null when no visible pager has a
     * ReaderPageAdapter.
     */
    fun currentItems(): List<String>? {
        return when {
            pagerBible.visibility == View.VISIBLE && readerAdapter(pagerBible) != null ->
                readerAdapter(pagerBible)?.items

            pagerComments.visibility == View.VISIBLE && readerAdapter(pagerComments) != null ->
                readerAdapter(pagerComments)?.items

            else -> null
        }
    }

    /**
     * Returns the id of the page at the visible pager's current position, checking the pagers in
     * the same order as currentItems.
     */
    fun currentItem(): String? {

        return when {
            pagerBible.visibility == View.VISIBLE && readerAdapter(pagerBible) != null -> {

                if (pagerBible.currentItem >= 0) {
                    readerAdapter(pagerBible)?.items?.get(pagerBible.currentItem)
                } else null
            }

            pagerComments.visibility == View.VISIBLE && readerAdapter(pagerComments) != null -> {

                if (pagerComments.currentItem >= 0) {
                    readerAdapter(pagerComments)?.items?.get(pagerComments.currentItem)
                } else null
            }

            else -> null
        }
    }

    companion object {
        /**
         * Keeps two pages on each side of the current one alive in both pagers.
         */
        private const val OFFSCREEN_PAGE_LIMIT = 2
    }
}
