/*
 * Sets up a WebView to show app-generated HTML pages and loads such HTML against the app's file
 * directory. configureDefault has to run first so that its page client is in place. While a page
 * loads, the view is hidden. When the page finishes, the view is shown again and then onFinished
 * runs. Scripts on the page reach JsInterface, which holds the given coroutine scope and redirect
 * callback.
 */
package ru.renrotia.bible.ui.web

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.CoroutineScope
import ru.renrotia.bible.ui.js.JsInterface
import ru.renrotia.bible.util.fileDir

fun WebView.configureDefault(
    coroutineScope: CoroutineScope,
    onFinished: () -> Unit,
    onRedirect: (url: String) -> Unit,
) {
    val webView = this
    webView.settings.apply {
        @Suppress("SetJavaScriptEnabled")
        javaScriptEnabled = true
        loadsImagesAutomatically = true
        allowContentAccess = true
        allowFileAccess = true
        loadWithOverviewMode = true
        // Scripts in file: pages may read other file: URLs, but universal cross-origin access from
        // them stays off.
        allowFileAccessFromFileURLs = true
        allowUniversalAccessFromFileURLs = false
        cacheMode = WebSettings.LOAD_NO_CACHE
        domStorageEnabled = true
        setSupportZoom(false)

        webView.apply {
            isLongClickable = false
            isClickable = true
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClientCompat() {
                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    // The view stays hidden while the page is still being built, so half-rendered
                    // content is never shown.
                    view?.visibility = View.INVISIBLE
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    view?.visibility = View.VISIBLE
                    onFinished()
                }
            }

            // Page scripts call into JsInterface by the name "injectedObject", so the HTML must
            // use this exact name.
            addJavascriptInterface(JsInterface(coroutineScope, onRedirect), "injectedObject")
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }
}

fun WebView.loadDataWithBaseURL(html: String) {
    visibility = View.INVISIBLE
    loadDataWithBaseURL("file://${context.fileDir}/", html, "text/html", Charsets.UTF_8.name(), null)
}
