/*
 * Loads one chapter's data for the content screen off the main thread and publishes it through a
 * state flow. Each update call derives the book and chapter from bookVerse and makes sure the
 * book's files are unpacked. It then gathers the verse count, preface flag and commentary into one
 * ContentsItem.
 */
package ru.renrotia.bible.ui.content

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.io.unzipIfNeeded
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.util.fileDir
import ru.renrotia.bible.util.parseVerseAsBook
import ru.renrotia.bible.util.parseVerseAsBookWithChapter

class ContentViewModel(
    app: Application, val bookVerse: String
) : AndroidViewModel(app), KoinComponent {

    private val logTag = this::class.java.simpleName
    private val textProcessor: TextProcessor by inject()
    private val assetManager: AssetsManager by inject()

    /**
     * Holds null until the first update finishes; each later update replaces the value, and
     * collectors see only the newest item.
     */
    val contentsItem: MutableStateFlow<ContentsItem?> = MutableStateFlow(null)

    @Synchronized
    fun update() {
        // Runs on the IO dispatcher because unzipping and file checks block, and the work is
        // cancelled along with the view model's scope.
        viewModelScope.launch(Dispatchers.IO) {
            val book = parseVerseAsBook(bookVerse)
            val chapter = parseVerseAsBookWithChapter(bookVerse)

            // An unzip failure is only logged, so the chapter is still read and an item is still
            // emitted.
            try {
                unzipIfNeeded(getApplication(), assetManager, book)
            } catch (e: Exception) {
                Log.e(logTag, e.stackTraceToString())
            }

            // Colons in the chapter become path separators, so a chapter "x:3" is read from
            // "x/3/start.txt", and the count is the size of the returned list.
            val numOfItems =
                textProcessor.getChapterVerses("${chapter.replace(":", "/")}/start.txt").size
            val hasPreface = hasPreface(chapter)
            val content = textProcessor.commentaryHtml(bookVerse)

            contentsItem.emit(
                ContentsItem(
                    book = book,
                    chapter = chapter,
                    numOfItems = numOfItems,
                    hasPreface = hasPreface,
                    content = content
                )
            )
        }
    }

    /**
     * Looks in the app file directory under the chapter path and reports a preface when either
     * 00.txt or 000.txt is present.
     */
    private fun hasPreface(chapter: String): Boolean {
        val chapterUrl = chapter.replace(":", "/")
        val fileDir = "${getApplication<Application>().fileDir}/$chapterUrl"
        return File("$fileDir/00.txt").exists() || File("$fileDir/000.txt").exists()
    }
}
