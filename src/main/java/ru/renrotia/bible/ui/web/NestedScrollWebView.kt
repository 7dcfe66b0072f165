package ru.renrotia.bible.ui.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of simple_web_fragment. It sits inside a NestedScrollableHost, which keeps the
 * surrounding pager from taking the page's own scroll gestures.
 */
class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle,
) : WebView(context, attrs, defStyleAttr)
