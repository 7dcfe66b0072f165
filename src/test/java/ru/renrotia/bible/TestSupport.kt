package ru.renrotia.bible

import UpdateServerStub
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.renrotia.bible.api.ApiConfigurator
import ru.renrotia.bible.api.ApiService
import ru.renrotia.bible.ui.main.MainActivity
import ru.renrotia.bible.ui.reader.ReaderFragment

/** Runs the main looper until [condition] holds, while the app's IO coroutines work. */
fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** The setting that points the app at the update server: the stand-in on loopback. */
fun pointAtUpdateServer(stub: UpdateServerStub) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    loadKoinModules(module {
        single<ApiService> {
            ApiConfigurator.configureRetrofit(app, stub.baseUrl(), false).create(ApiService::class.java)
        }
    })
}

fun startMainActivity(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun FragmentActivity.reader(): ReaderFragment =
    supportFragmentManager.findFragmentById(R.id.fragment_reader) as ReaderFragment

/** The WebView of the visible page of the reader's visible pager. */
fun ReaderFragment.visibleWebView(): WebView? {
    val pager = listOf(R.id.view_pager_bibly, R.id.view_pager_comments)
        .map { requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(it) }
        .firstOrNull { it.visibility == android.view.View.VISIBLE } ?: return null
    val page: Fragment = childFragmentManager.findFragmentByTag("f" + pager.adapter!!.getItemId(pager.currentItem))
        ?: return null
    return page.view?.findViewById(R.id.web_view)
}

fun ReaderFragment.visibleHtml(): String? =
    visibleWebView()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

/** Taps the reader's action_more and returns the content view of the popup menu it shows. */
fun FragmentActivity.openPopupMenu(): android.view.View {
    findViewById<android.view.View>(R.id.action_more).performClick()
    return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
}
