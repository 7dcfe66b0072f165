/*
 * Calls the page's changeFontSize with the base size and hands the script's result string to
 * onFinish.
 */
package ru.renrotia.bible.ui.web

import android.webkit.WebView
import ru.renrotia.bible.font.FontSize

fun WebView.updateFontSizeJs(fontSize: FontSize, onFinish: ((indexVerse: String) -> Unit)? = null) {
    evaluateJavascript("""changeFontSize(${fontSize.baseFontSize});""".trimIndent()) { indexVerse ->
        onFinish?.invoke(indexVerse)
    }
}
