/*
 * Wraps the base font size in an int so it can travel in a Parcel.
 */
package ru.renrotia.bible.font

import android.os.Parcel
import android.os.Parcelable

data class FontSize(val baseFontSize: Int): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.baseFontSize)
    }

    companion object CREATOR: Parcelable.Creator<FontSize> {
        /**
         * Reads the single int that writeToParcel writes, so both must stay in step.
         */
        override fun createFromParcel(parcel: Parcel) =
                FontSize(parcel.readInt())

        override fun newArray(size: Int): Array<FontSize?> {
            return arrayOfNulls(size)
        }
    }
}
