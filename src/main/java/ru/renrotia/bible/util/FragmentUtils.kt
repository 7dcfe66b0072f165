/*
 * Shortcuts for fragments to reach their host activity, a parent reader, and an external browser.
 */
package ru.renrotia.bible.util

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.renrotia.bible.ui.main.MainActivity
import ru.renrotia.bible.ui.reader.ReaderFragment

/**
 * Throws if the fragment is detached or hosted elsewhere.
 */
fun Fragment.mainActivity(): MainActivity = requireActivity() as MainActivity

fun Fragment.parentReader(): ReaderFragment? = parentFragment as? ReaderFragment

fun Fragment.openBrowser(url: String) {
    // If the fragment has no activity, nothing is started.
    Intent(Intent.ACTION_VIEW, Uri.parse(url))
        .apply { activity?.startActivity(this) }
}
