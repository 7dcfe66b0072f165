/*
 * Turns the database's bookmark flow into a StateFlow of Bookmark models on the IO dispatcher.
 * Each DTO gets a long Russian title built from its link and a book parsed from its book field.
 * removeBookmark only deletes the bookmark from the database and never edits content itself.
 */
package ru.renrotia.bible.ui.bookmarks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.db.DbModule
import ru.renrotia.bible.model.Bookmark
import ru.renrotia.bible.textProcessor.chapterToLongRussian
import ru.renrotia.bible.util.parseVerseAsBook

class BookmarksViewModel(app: Application) : AndroidViewModel(app), KoinComponent {
    private val logTag = javaClass.simpleName
    private val dbModule: DbModule by inject()

    /**
     * Holds an empty list until the database flow first emits, and after that the latest mapped
     * list.
     */
    val content = MutableStateFlow(emptyList<Bookmark>())

    init {
        viewModelScope.launch(Dispatchers.IO) {
            dbModule.flowBookmarks().collect { bookmarkDtoList ->
                val bookmarkList = bookmarkDtoList.map { bookmarkDto ->
                    val book = parseVerseAsBook(bookmarkDto.book)
                    Bookmark(chapterToLongRussian(bookmarkDto.link), bookmarkDto.link, book)
                }
                content.emit(bookmarkList)
            }
        }
    }

    fun removeBookmark(bookmark: Bookmark) {
        viewModelScope.launch(Dispatchers.IO) {
            // The bookmark is deleted by its link alone, and content changes only if the collected
            // flow emits a new list.
            dbModule.deleteBookmark(bookmark.link)
        }
    }
}
