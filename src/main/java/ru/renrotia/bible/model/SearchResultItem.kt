/*
 * Holds a count, a required title and three optional strings, and round-trips them through a
 * Parcel field by field.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultItem(
    val count: Int,
    val title: String,
    val additional: String?,
    val str: String?,
    val chapter: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(title)
        parcel.writeString(additional)
        parcel.writeString(str)
        parcel.writeString(chapter)
    }

    companion object CREATOR : Parcelable.Creator<SearchResultItem> {
        /**
         * Reads fields in write order: the int, then title with !!, then additional, str and
         * chapter, which may stay null.
         */
        override fun createFromParcel(parcel: Parcel) = SearchResultItem(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<SearchResultItem>(size)
    }

}
