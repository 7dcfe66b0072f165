/*
 * Loads one chapter's HTML in the background and exposes it through contentsItem. update splits
 * the verse into a book and a book-with-chapter, unpacks the book's assets when needed, then asks
 * TextProcessor for the chapter HTML and emits it. Collectors see null until the first update
 * finishes.
 */
package ru.renrotia.bible.ui.book_contents

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.io.unzipIfNeeded
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.util.parseVerseAsBook
import ru.renrotia.bible.util.parseVerseAsBookWithChapter

class BookContentsViewModel(app: Application) : AndroidViewModel(app), KoinComponent {

    private val logTag = this.javaClass.simpleName

    private val textProcessor by inject<TextProcessor>()
    private val assetManager by inject<AssetsManager>()

    /**
     * Each update replaces the value, and a StateFlow drops an emission equal to its current one,
     * so reloading the same chapter HTML does not notify collectors again.
     */
    val contentsItem = MutableStateFlow<BookContents?>(null)

    @Synchronized
    fun update(verse: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val book = parseVerseAsBook(verse)
            val bookWithChapter = parseVerseAsBookWithChapter(verse)
            try {
                unzipIfNeeded(getApplication<Application>(), assetManager, book)
            } catch (e: Exception) {
                Log.e(logTag, e.stackTraceToString())
            }
            contentsItem.emit(
                BookContents(textProcessor.chapterHtml(bookWithChapter))
            )
        }
    }
}
