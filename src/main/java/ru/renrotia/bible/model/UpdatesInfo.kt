/*
 * Carries an update's build number, name and download link between Android components by
 * flattening them into a Parcel and rebuilding them through CREATOR, reading fields in the order
 * they were written.
 */
package ru.renrotia.bible.model

import android.os.Parcel
import android.os.Parcelable

data class UpdatesInfo(
    val buildNumber: Long?,
    val buildName: String?,
    val downloadLink: String?,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int says whether the nullable build number follows: 0 means null, and 1 is
        // followed by the long, so 42 is written as 1 then 42.
        if (buildNumber == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(buildNumber)
        }
        out.writeString(buildName)
        out.writeString(downloadLink)
    }

    override fun describeContents() = 0
    
    class Creator : Parcelable.Creator<UpdatesInfo> {
        override fun createFromParcel(parcel: Parcel) = UpdatesInfo(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<UpdatesInfo>(size)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdatesInfo> = Creator()
    }
}
