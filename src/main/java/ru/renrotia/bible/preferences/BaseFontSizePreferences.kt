/*
 * Persists the base font size as an int in the shared default preferences file, and reads 12 when
 * nothing is saved.
 */
package ru.renrotia.bible.preferences

import android.content.Context

class BaseFontSizePreferences(
    private val context: Context,
) : BasePreferences() {
    
    private val keyBaseFontSize = "baseFontSize"
    
    fun get(): Int =
        getPreferences(context).getInt(keyBaseFontSize, 12)
    
    fun put(baseFontSize: Int) =
        context.editPreferences { putInt(keyBaseFontSize, baseFontSize) }
}
