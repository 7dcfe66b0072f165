/*
 * Keeps a millisecond timestamp of the last update request in the default preferences file. It
 * reads 0 until first set, and each assignment commits at once.
 */
package ru.renrotia.bible.preferences

import android.content.Context

internal class LastUpdateRequestDeveloperPreferences(
    private val context: Context,
) : BasePreferences() {
    
    private val keyLastUpdateMills = "lastUpdateMills"
    
    var lastUpdateMills: Long
        get() =
            getPreferences(context).getLong(keyLastUpdateMills, 0)
        set(lastUpdateMills) =
            context.editPreferences { putLong(keyLastUpdateMills, lastUpdateMills) }
}
