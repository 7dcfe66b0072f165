/*
 * Pairs a redirect id and a name and flattens them into a Parcel as two strings, with the id
 * first.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class NavigationItem(
    val redirectId: String,
    val name: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redirectId)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<NavigationItem> {
        /**
         * Reads redirectId then name, matching the write order; a null in either slot throws at
         * !!.
         */
        override fun createFromParcel(parcel: Parcel) = NavigationItem(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<NavigationItem>(size)
    }

}
