/*
 * Gives subclasses a SharedPreferences file named by getPrefName, which defaults to one shared
 * name, and an editing helper that commits each change synchronously.
 */
package ru.renrotia.bible.preferences

import android.content.Context
import android.content.SharedPreferences

abstract class BasePreferences {
    private val prefName = "ru.renrotia.bible"
    
    internal open fun getPrefName(): String = prefName
    
    /**
     * Uses the application context, so the same file opens whichever Context a subclass holds.
     */
    protected fun getPreferences(context: Context): SharedPreferences =
        context
            .applicationContext
            .getSharedPreferences(getPrefName(), Context.MODE_PRIVATE)
            
    protected fun Context.editPreferences(block: SharedPreferences.Editor.() -> Unit) {
        getPreferences(this)
            .edit()
            .apply(block)
            .commit()
    }
    
    /**
     * Wipes the whole file of getPrefName, including keys of other subclasses that share it.
     */
    open fun clear(context: Context) {
        context
            .editPreferences { clear() }
    }
}
