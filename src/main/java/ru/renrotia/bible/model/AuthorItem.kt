/*
 * Holds a title and anchor pair and flattens it into an Android Parcel and back, writing and
 * reading the two strings in the same order.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class AuthorItem(
    val title: String,
    val anchor: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(anchor)
    }

    companion object CREATOR : Parcelable.Creator<AuthorItem> {
        /**
         * Reads title then anchor, matching the write order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = AuthorItem(parcel.readString()!!,parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<AuthorItem>(size)
    }
}
