/*
 * Carries a book string and an optional anchor across a Parcel, writing and reading both as
 * strings in the same order.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class NavigationAction(
    val book: String,
    val anchor: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(book)
        parcel.writeString(anchor)
    }

    companion object CREATOR : Parcelable.Creator<NavigationAction> {
        override fun createFromParcel(parcel: Parcel) : NavigationAction {
            val book = parcel.readString()!!
            // Unlike book, this read has no !!, so a null anchor survives the round trip.
            val anchor = parcel.readString()
            return NavigationAction(book, anchor)
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigationAction>(size)
    }
}
