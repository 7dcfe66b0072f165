/*
 * Stores and reads back the last search string under one preferences key, using the shared
 * preferences that BasePreferences exposes.
 */
package ru.renrotia.bible.preferences

import android.content.Context

class SearchPreferences(private val context: Context) : BasePreferences() {

    private val keyToFind = "toFind"

    fun get(): String? {
        val pref = getPreferences(context)
        return pref.getString(keyToFind, null)
    }

    fun get(default: String): String {
        val pref = getPreferences(context)
        // Falls back to the given default when no search string has been saved.
        return pref.getString(keyToFind, default) ?: default
    }

    fun put(searchString: String) {
        context.editPreferences {
            putString(keyToFind, searchString)
        }
    }
}
