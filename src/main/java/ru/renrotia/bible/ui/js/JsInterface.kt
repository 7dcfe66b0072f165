/*
 * Exposes logging and navigation to JavaScript running in a WebView. Such calls arrive off the
 * main thread, so redirect hands the URL to onRedirect on the main dispatcher within the given
 * scope.
 */
package ru.renrotia.bible.ui.js

import android.util.Log
import android.webkit.JavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JsInterface(
    private val scope: CoroutineScope,
    private val onRedirect: (String) -> Unit
) {
    private val logTag = "JsInterface"
    @JavascriptInterface
    fun logIt(t: String) {
        Log.d(logTag, "JS log: $t")
    }

    @JavascriptInterface
    fun redirect(url: String) {
        Log.d(logTag, "JS redirection to: $url")
        scope.launch(Dispatchers.Main) {
            onRedirect(url)
        }
    }
}
