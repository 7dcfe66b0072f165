/*
 * Represents a book as its id plus two string-keyed maps, turns the maps into sorted
 * "book:key:value" strings, and moves everything across an Android Parcel. The parcel layout is
 * the id, then each map as a count followed by its entries, and createFromParcel reads them back
 * in exactly that order into insertion-ordered maps.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable
import ru.renrotia.bible.util.parseVerseAsBook

data class Book (
    val bookId: String,
    private val chapters: Map<String, List<String>>,
    private val contents: Map<String, String>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sorts chapters by key in string order, so "10" comes before "2", and emits one string per
     * list element: key "3" with list ["1","2"] gives "<base>:3:1" and "<base>:3:2".
     */
    fun allChapters(): List<String> {
        val baseVerse = parseVerseAsBook(bookId)
        return chapters.toSortedMap().flatMap {
            it.value.map { ch -> "${baseVerse}:${it.key}:$ch" }
        }
    }

    /**
     * Uses the same string-order key sorting as allChapters, with one string per map entry.
     */
    fun allContents(): List<String> {
        val baseVerse = parseVerseAsBook(bookId)
        return contents.toSortedMap().entries.map { (k, v) ->
            "$baseVerse:$k:$v"
        }
    }

    fun isSameBook(verse: String): Boolean {
        return parseVerseAsBook(bookId) == parseVerseAsBook(verse)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)

        // Writing the count first tells createFromParcel how many key and list pairs to consume
        // before the contents map.
        parcel.writeInt(chapters.size)
        chapters.forEach {
            parcel.writeString(it.key)
            parcel.writeStringList(it.value)
        }

        parcel.writeInt(contents.size)
        contents.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    companion object CREATOR : Parcelable.Creator<Book> {
        override fun createFromParcel(parcel: Parcel): Book {
            val bookId = parcel.readString()!!

            val chaptersSize = parcel.readInt()
            val chapters: MutableMap<String, List<String>> = LinkedHashMap(chaptersSize)
            for (i in 0 until chaptersSize) {
                chapters[parcel.readString()!!] = parcel.createStringArrayList()!!
            }

            val contentsSize = parcel.readInt()
            val contents: MutableMap<String, String> = LinkedHashMap(contentsSize)
            for (i in 0 until contentsSize) {
                contents[parcel.readString()!!] = parcel.readString()!!
            }

            return Book(bookId, chapters, contents)
        }

        override fun newArray(size: Int) = arrayOfNulls<Book>(size)
    }
}
