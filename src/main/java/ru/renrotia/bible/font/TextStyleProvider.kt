/*
 * Holds the current base font size as a flow, starting from the stored preference, and steps it up
 * or down by 2 on a background thread, saving each new value to the preferences before publishing
 * it to collectors.
 */
package ru.renrotia.bible.font

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import ru.renrotia.bible.preferences.BaseFontSizePreferences

class TextStyleProvider(private val fontPreferences: BaseFontSizePreferences) {
    private val scope = MainScope() + Job()
    private val _fontSize = MutableStateFlow(FontSize(fontPreferences.get()))
    val fontSize: Flow<FontSize>
        get() = _fontSize

    fun get(): FontSize {
        return _fontSize.value
    }

    fun increaseFontSize() = plusFontSize(2)

    fun decreaseFontSize() = plusFontSize(-2)

    private fun plusFontSize(plus: Int) {
        scope.launch(Dispatchers.IO) {
            // One step at a time: a step reads the size the previous one stored.
            synchronized(_fontSize) {
                val fontSize = fontPreferences.get() + plus
                // Keeps the size within 9 to 34: increasing from 33 gives 35, stored as 34, and
                // decreasing from 10 gives 8, stored as 9.
                val checked =
                    when {
                        fontSize < 9  -> 9
                        fontSize > 34 -> 34
                        else          -> fontSize
                    }
                fontPreferences.put(checked)
                _fontSize.value = FontSize(checked)
            }
        }
    }
}
