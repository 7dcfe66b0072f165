/*
 * Holds a chapter verse, a list of author entries and HTML text, and flattens them into a Parcel
 * by nesting each AuthorItem's own parcel form between the two strings.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class CommentaryContent (
    val chapterVerse: String,
    val authorsAnchors: List<AuthorItem>,
    val htmlContent: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterVerse)
        // The size written first tells createFromParcel how many AuthorItem records to read before
        // htmlContent.
        parcel.writeInt(authorsAnchors.size)
        authorsAnchors.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(htmlContent)
    }

    companion object CREATOR : Parcelable.Creator<CommentaryContent> {
        override fun createFromParcel(parcel: Parcel): CommentaryContent {
            val chapterVerse = parcel.readString()!!
            val authorsAnchorsSize = parcel.readInt()
            // Each AuthorItem consumes exactly its two strings, so the read position lands on
            // htmlContent afterwards.
            val authorsAnchors = MutableList(authorsAnchorsSize) { AuthorItem.CREATOR.createFromParcel(parcel) }
            val htmlContent = parcel.readString()!!
            return CommentaryContent(
                chapterVerse,
                authorsAnchors,
                htmlContent
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<CommentaryContent>(size)
    }
}
