/*
 * Remembers a last URL in the default preferences file. get() returns null when none is stored,
 * while get(default) falls back to the given default.
 */
package ru.renrotia.bible.preferences

import android.content.Context

internal class LastUrlPreferences(
    private val context: Context,
) : BasePreferences() {
    
    private val keyLastURL = "lastURL"
    
    fun get(): String? =
        getPreferences(context)
            .getString(keyLastURL, null)
    
    fun get(default: String): String =
        getPreferences(context)
            .getString(keyLastURL, default)
            ?: default
    
    fun put(url: String) =
        context
            .editPreferences { putString(keyLastURL, url) }
}
