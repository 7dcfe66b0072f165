/*
 * Loads a book's chapter navigation items on a background coroutine and publishes them, paired
 * with the verse string they came from, through a state flow. A call to computePages parses the
 * verse into a book, asks TextProcessor for the chapter count and then for the items for that
 * count, and emits the result. The result type is Parcelable: it writes the string, a count and
 * each item in turn, and rebuilds itself from that same layout.
 */
package ru.renrotia.bible.ui.navigation.chapter_number

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.util.parseVerseAsBook

class BaseNavigationViewModel(
    app: Application
) : AndroidViewModel(app),
    KoinComponent {

    /**
     * Holds null until the first computePages run emits, and after that only the latest result.
     */
    val bookWithNavItems =
        MutableStateFlow<BookWithNavItems?>(null)

    private val textProcessor: TextProcessor by inject()

    /**
     * The lock covers only the launch call; the parsing and loading run afterwards on the IO
     * dispatcher, outside the lock.
     */
    @Synchronized
    fun computePages(verse: String) {

        viewModelScope.launch(Dispatchers.IO) {

            val book =
                parseVerseAsBook(verse)

            val navigationItems =
                textProcessor.chapterNavigationItems(
                    book,
                    textProcessor.getNumberOfChapters(
                        book
                    )
                )

            // Stores the original verse string, not the parsed book, even though the field is
            // named book.
            bookWithNavItems.emit(
                BookWithNavItems(
                    verse,
                    navigationItems
                )
            )
        }
    }

    data class BookWithNavItems(
        val book: String,
        val items: List<NavigationItem>
    ): Parcelable {

        /**
         * Reads in the same order that writeToParcel writes: the string, then the count, then that
         * many items; the !! throws if the string read back is null.
         */
        constructor(parcel: Parcel): this(
            parcel.readString()!!,
            mutableListOf<NavigationItem>(
            ).apply {

                val count = parcel.readInt()

                repeat(count) {

                    add(
                        NavigationItem.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }
            }
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the book, then items.size, then each item through its own writeToParcel, so the
         * parcel constructor can read the items back by count.
         */
        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {

            parcel.writeString(book)
            parcel.writeInt(items.size)

            items.forEach {

                it.writeToParcel(
                    parcel,
                    flags
                )
            }
        }

        /**
         * Android looks up a Parcelable's creator through a static field named CREATOR, which this
         * named companion object provides.
         */
        companion object CREATOR :
            Parcelable.Creator<BookWithNavItems> {

            override fun createFromParcel(
                parcel: Parcel
            ): BookWithNavItems {
                return BookWithNavItems(
                    parcel
                )
            }

            override fun newArray(
                size: Int
            ): Array<BookWithNavItems?> {
                return arrayOfNulls(
                    size
                )
            }
        }
    }
}
