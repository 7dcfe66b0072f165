package ru.renrotia.bible

import UpdateServerStub
import UpdateServerStub.Mode
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.ui.about_app.FragmentAboutApp
import ru.renrotia.bible.ui.main.MainActivity

/** Jobs 12-14: About, the update check and the download of an update, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var stub: UpdateServerStub
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        stub.stop()
        stopKoin()
    }

    private fun start(build: Long, name: String): MainActivity {
        stub = UpdateServerStub(0, build, name, 21, ByteArray(16))
        pointAtUpdateServer(stub)
        // A device numbers downloads from 1, the shadow from 0, which the app takes for none.
        RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)
            .enqueue(DownloadManager.Request(Uri.parse(stub.baseUrl())))
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }

    /** Menu -> About, as the user opens it: the popup menu's about_app item. */
    private fun MainActivity.openAbout(): FragmentAboutApp {
        openPopupMenu().findViewById<android.view.View>(R.id.about_app).performClick()
        waitFor("About") { reader().childFragmentManager.findFragmentByTag("FragmentAboutApp")?.view != null }
        return reader().childFragmentManager.findFragmentByTag("FragmentAboutApp") as FragmentAboutApp
    }

    /** A tap on the link of the text that holds [word]. */
    private fun TextView.tap(word: String) {
        val i = text.indexOf(word)
        (text as Spanned).getSpans(i, i + 1, ClickableSpan::class.java).single().onClick(this)
    }

    private fun TextView.waitFor(caption: String, timeoutMs: Long = 15_000) =
        waitFor(caption, timeoutMs) { text.startsWith(caption) }

    private fun assertInstaller(intent: Intent, apk: Uri) {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertEquals(apk, intent.data)
    }

    @Test
    fun aboutShowsTheAppItsLinksAndItems() {
        val activity = start(20, "1.0.5")
        val view = activity.openAbout().requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("Библия с толкованиями 1.0.5 (20) ", text(R.id.header))
        view.findViewById<TextView>(R.id.version_status).waitFor("Установлена последняя версия")
        assertEquals("Поделиться ссылкой на приложение: Android | iOS ", text(R.id.share_text))
        for ((platform, link) in listOf("Android" to "android", "iOS" to "ios")) {
            view.findViewById<TextView>(R.id.share_text).tap(platform)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("https://app.example/$link/", share.getStringExtra(Intent.EXTRA_TEXT))
        }
        assertEquals("Обратная связь: developer@app.example", text(R.id.feedback_text))
        val items = view.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, items.adapter!!.itemCount)
        assertEquals("О толкованиях", items.getChildAt(0).findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun aboutStatusFollowsEachServerAnswerAndRetriesOnTap() {
        val status = start(20, "1.0.5").openAbout().requireView().findViewById<TextView>(R.id.version_status)
        status.waitFor("Установлена последняя версия")
        val answers = listOf(
            Mode.MALFORMED_JSON to "Ошибка сервера",
            Mode.TOO_MANY_REQUESTS to "Слишком много запросов, попробуйте позже",
            Mode.SERVER_ERROR to "Ошибка сервера",
            null to "Нет подключения к интернету", // the server is gone: connection refused
        )
        for ((mode, caption) in answers) {
            if (mode == null) stub.stop() else stub.setMode(mode)
            status.tap(status.text.substring(0, 4))
            status.waitFor(caption)
        }
        // A server that takes the connection and never answers: checking, then the time-out.
        ServerSocket().use { mute ->
            mute.reuseAddress = true
            mute.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), stub.port()))
            status.tap(status.text.substring(0, 4))
            status.waitFor("Проверка обновлений…")
            status.waitFor("Нет подключения к интернету", 20_000)
        }
    }

    @Test
    fun startOffersANewerBuildAndUpdateStartsTheDownload() {
        val activity = start(21, "1.0.6")
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            "Доступна новая версия 1.0.6 (21). Загрузить её сейчас?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val stored = AppUpdateInfoPreferences(activity).getUpdateInfo()!!
        assertEquals(21L, stored.buildNumber)
        val dm = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(stub.downloadLink(), shadowOf(dm.getRequest(stored.downloadId!!)).uri.toString())
        assertEquals("Загрузка обновления началась", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadFromAboutThenInstallOrDelete() {
        val activity = start(21, "1.0.6")
        val status = activity.openAbout().requireView().findViewById<TextView>(R.id.version_status)
        status.waitFor("Доступна новая версия 1.0.6\u00A0(21)")
        status.tap("Скачать")
        assertEquals("Загрузка обновления началась", ShadowToast.getTextOfLatestToast())
        val prefs = AppUpdateInfoPreferences(activity)
        val id = prefs.getUpdateInfo()!!.downloadId!!
        val dm = activity.getSystemService(DownloadManager::class.java)
        val request = shadowOf(shadowOf(dm).getRequest(id))
        assertEquals(stub.downloadLink(), request.uri.toString())

        request.status = DownloadManager.STATUS_RUNNING
        status.waitFor("Идёт загрузка версии 1.0.6\u00A0(21)")
        request.status = DownloadManager.STATUS_SUCCESSFUL
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Загружена новая версия 1.0.6\u00A0(21)\u00A0%icon%\nУстановить | Удалить ", status.text.toString())
        val apk = dm.getUriForDownloadedFile(id)
        assertInstaller(shadowOf(activity).nextStartedActivity, apk) // MainActivity installs on completion

        status.tap("Установить")
        assertInstaller(shadowOf(activity).nextStartedActivity, apk)
        status.tap("Удалить")
        assertNull(shadowOf(dm).getRequest(id))
        assertNull(prefs.getUpdateInfo())
        status.waitFor("Доступна новая версия 1.0.6\u00A0(21)")
    }
}
