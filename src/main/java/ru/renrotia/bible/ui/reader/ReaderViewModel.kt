/*
 * Holds the reader screen's state: the current book, a navigation history with scroll positions,
 * bookmark links from the database and anchor lists. On creation it reads the last URL from
 * preferences, storing the default if none exists, then loads that book with update and starts
 * mirroring bookmarks into a flow. update unpacks the book on the IO dispatcher, builds its
 * chapters, pushes its URL to history and preferences, and only then emits the book. History is a
 * stack guarded by synchronizing on itself, and pushes and pops keep the stored last URL in step.
 */
package ru.renrotia.bible.ui.reader

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.db.DbModule
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.io.unzipIfNeeded
import ru.renrotia.bible.model.AuthorItem
import ru.renrotia.bible.model.Book
import ru.renrotia.bible.model.NavigationAction
import ru.renrotia.bible.preferences.LastUrlPreferences
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.util.ObservableConcurrentMap
import ru.renrotia.bible.util.cleanBookName
import ru.renrotia.bible.util.parseVerseAsBook
import ru.renrotia.bible.util.parseVerseAsBookWithChapter
import java.util.Stack

class ReaderViewModel(
    app: Application
) : AndroidViewModel(app), KoinComponent {

    /**
     * Opened when preferences hold no last URL.
     */
    private val defaultBook = "old:gen:01"

    private val urlPrefs: LastUrlPreferences by inject()
    private val assetManager: AssetsManager by inject()
    private val textProcessor: TextProcessor by inject()
    internal val dbModule: DbModule by inject()

    /**
     * The URL most recently pushed, or the entry just popped; lastHistoryItem reads it, and
     * pushToHistory skips a URL equal to it.
     */
    private var lastPushedItem: HistoryItem? = null

    private val history: Stack<HistoryItem> = Stack()

    private val _refreshScrollFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    val refreshScrollFlow: Flow<String?> = _refreshScrollFlow

    /**
     * Holds one pending command; a newer post replaces it, and an equal value is not emitted
     * again.
     */
    private val _commandFlow: MutableStateFlow<NavigationAction?> = MutableStateFlow(null)
    val commandFlow: Flow<NavigationAction?> = _commandFlow

    internal val _bookmarkFlow: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())
    val bookmarkFlow: StateFlow<List<String>> = _bookmarkFlow

    // Every history entry is treated as distinct: never equal to another, with a varying hash code
    private data class HistoryItem(val url: String, var scrollState: Int = 0) {
        override fun hashCode(): Int {
            return System.nanoTime().toInt()
        }

        /**
         * Since entries never compare equal, code here compares their url fields directly.
         */
        override fun equals(other: Any?): Boolean {
            return false
        }
    }

    /**
     * Each change to the map notifies the current onAnchorsChanged listener.
     */
    private val anchors = ObservableConcurrentMap<String, List<AuthorItem>> {
        onAnchorsChanged?.invoke()
    }

    private val currentBook: MutableStateFlow<Book?> = MutableStateFlow(null)

    var onAnchorsChanged: (() -> Unit)? = null
        set(value) {
            field = value
            // Invoking on assignment lets a newly set listener read the anchors already stored.
            value?.invoke()
        }
    var onHistoryChanged: (() -> Unit)? = null
    var onHistoryPop: ((String) -> Unit)? = null

    init {
        urlPrefs.get().let {
            if (it == null) {
                urlPrefs.put(defaultBook)
            }
            // update runs asynchronously, so history stays empty until its coroutine pushes this
            // URL.
            update(it ?: defaultBook)
        }
        onHistoryChanged?.invoke()

        viewModelScope.launch {
            dbModule.flowBookmarks().collect { bookmark ->
                _bookmarkFlow.emit(bookmark.map { it.link })
            }
        }
    }

    fun getCurrentBook(): MutableStateFlow<Book?> = currentBook

    fun storeWebViewScrollState(book: String?, scrollState: Int) {
        // A scroll position is kept only when it belongs to the top entry; otherwise it is
        // dropped.
        synchronized(history) {
            if (!book.isNullOrBlank()) {
                val cleanBook = cleanBookName(book)
                if (history.isNotEmpty()) {
                    val item = history.peek()
                    if (cleanBookName(item.url) == cleanBook) {
                        item.scrollState = scrollState
                    }
                }
            }
        }
    }

    fun getWebViewScrollState(book: String?): Int {
        synchronized(history) {
            return if (book == null) {
                0
            } else {
                val cleanBook = cleanBookName(book)

                // Needs a non-empty history: Stack.peek throws EmptyStackException, for example
                // before the first update has pushed.
                history.peek().let { historyItem ->
                    if (cleanBookName(historyItem.url) == cleanBook) {
                        historyItem.scrollState
                    } else {
                        0
                    }
                }
            }
        }
    }

    fun postCommand(command: NavigationAction) {
        _commandFlow.tryEmit(command)
    }

    fun getAnchors(tag: String) = anchors.get(tag)

    fun lastHistoryItem(): String? {
        // Before any push, falls back to the URL saved in preferences.
        return lastPushedItem?.url ?: urlPrefs.get()
    }

    fun pushToHistory(url: String) {
        synchronized(history) {
            // Drops a start suffix, e.g. "old:gen:01:start3" becomes "old:gen:01".
            val resultUrl = url.split(":start")[0]
            val previous = lastPushedItem
            lastPushedItem = HistoryItem(resultUrl)
            // Preferences are updated even when the push below is skipped.
            urlPrefs.put(resultUrl)
            // Pushes only when the URL differs from the top entry and from the previously pushed
            // one.
            if ((history.isEmpty() || history.peek().url != resultUrl) && previous?.url != resultUrl) {
                val item = HistoryItem(resultUrl)
                lastPushedItem = item
                history.push(item)
                onHistoryChanged?.invoke()
            }
        }
    }

    fun popHistory(): Boolean {
        synchronized(history) {
            // The bottom entry is never popped; with a single entry nothing changes and false is
            // returned.
            if (history.size < 2) {
                return false
            }
            // Remembering the popped entry makes a following push of that same URL a no-op.
            lastPushedItem = history.pop()
            val item = history.peek()
            urlPrefs.put(item.url)
            onHistoryPop?.invoke(item.url)
            onHistoryChanged?.invoke()
        }
        return true
    }

    fun peekHistory(): String? {
        synchronized(history) {
            return if (history.isEmpty()) null else cleanBookName(history.peek().url)
        }
    }

    fun update(bookFile: String) {
        viewModelScope.launch(Dispatchers.IO) {
            unzipIfNeeded(getApplication(), assetManager, bookFile)
            val book = textProcessor.getChaptersWithContent(parseVerseAsBookWithChapter(bookFile))
            // History and preferences change only after the book is unpacked and built, so a
            // failure there leaves them as they were.
            pushToHistory(bookFile)
            currentBook.emit(book)
        }
    }

    fun addToBookmark(item: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Stored with both the full link and its parsed book reference.
            val bookVerse = parseVerseAsBook(item)
            dbModule.putBookmark(item, bookVerse)
        }
    }

    fun removeBookmark(item: String) {
        viewModelScope.launch(Dispatchers.IO) {
            dbModule.deleteBookmark(item)
        }
    }

    fun putAnchors(tag: String, authorsAnchors: List<AuthorItem>) {
        anchors.put(tag, authorsAnchors)
    }

    fun unzipDatabase() {
        viewModelScope.launch(Dispatchers.IO) {
            assetManager.unzipDatabase()
        }
    }

    fun completeCommand(command: NavigationAction) {
        viewModelScope.launch {
            // Clears only if the same command is still pending, so a newer command posted
            // meanwhile is kept.
            synchronized(_commandFlow) {
                if (_commandFlow.value == command) {
                    _commandFlow.value = null
                }
            }
        }
    }

    fun historySize(): Int {
        // Read without the history lock.
        return history.size
    }

}
