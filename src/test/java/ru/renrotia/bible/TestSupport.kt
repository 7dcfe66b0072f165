/*
 * Shared helpers for the Robolectric tests. A JUnit rule and a function bind ApiService in Koin to
 * a local UpdateServerStub. A polling wait pumps the main looper, and lookups reach the reader's
 * visible WebView and its loaded HTML. Tests bind the service before starting MainActivity, then
 * call waitFor after each action whose effect arrives through background coroutines.
 */
package ru.renrotia.bible

import UpdateServerStub
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.renrotia.bible.api.ApiConfigurator
import ru.renrotia.bible.api.ApiService
import ru.renrotia.bible.ui.main.MainActivity
import ru.renrotia.bible.ui.reader.ReaderFragment

/**
 * Points the app at an update-server stand-in that offers no newer build; stops it and Koin (which
 * App starts once per Application) after the test.
 */
class NoUpdateServer : ExternalResource() {
    private val stub = UpdateServerStub(0, 20, "1.0.5", 21, ByteArray(0))

    override fun before() = pointAtUpdateServer(stub)

    override fun after() {
        stub.stop()
        stopKoin()
    }
}

/** Runs the main looper until [condition] holds, while the app's IO coroutines work. */
fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    // Each pass runs every task queued on the main looper, then tests the condition. The assertion
    // fails once the deadline has passed. The short sleep gives background threads time to post
    // their results.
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
    // loadKoinModules adds to the Koin context the Application already started, and the ApiService
    // built here uses the stub's loopback base url.
    loadKoinModules(module {
        single<ApiService> {
            ApiConfigurator.configureRetrofit(app, stub.baseUrl(), false).create(ApiService::class.java)
        }
    })
}

/**
 * setup() takes the activity through create, start, resume and visible, so its views are laid out
 * when it returns.
 */
fun startMainActivity(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun FragmentActivity.reader(): ReaderFragment =
    supportFragmentManager.findFragmentById(R.id.fragment_reader) as ReaderFragment

/**
 * The WebView of the page the visible pager shows, found through the pager's own views: both
 * pagers' pages sit in the reader's child fragment manager under the same tags ("f0", ...).
 */
fun ReaderFragment.visibleWebView(): WebView? {
    // The first visible pager wins; null means neither pager is visible.
    val pager = listOf(R.id.view_pager_bibly, R.id.view_pager_comments)
        .map { requireView().findViewById<ViewPager2>(it) }.firstOrNull { it.visibility == View.VISIBLE } ?: return null
    // A ViewPager2's first child is its inner RecyclerView. The holder at currentItem is null
    // while that page is not bound.
    return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
        ?.itemView?.findViewById(R.id.web_view)
}

fun ReaderFragment.visibleHtml(): String? =
    visibleWebView()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

/** Taps the reader's action_more and returns the content view of the popup menu it shows. */
fun FragmentActivity.openPopupMenu(): View {
    findViewById<View>(R.id.action_more).performClick()
    // The application's shadow records the most recently shown PopupWindow.
    return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
}
