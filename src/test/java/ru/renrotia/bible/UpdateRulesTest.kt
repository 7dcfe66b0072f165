/*
 * Tests the update machinery below the UI against a local UpdateServerStub. It checks how
 * handleApi maps answers and exceptions to ApiSuccess or ApiError, and when ApplicationUpdater's
 * start check asks the server and offers a build. It also checks how AppUpdateInfoPreferences
 * keeps one download record, and how the delete rules and TolkDownloadManager.checkDownload judge
 * a download held by Robolectric's DownloadManager. The stub, the preferences and the
 * DownloadManager are shared within a test, and tearDown stops the stub and Koin after each one.
 */
package ru.renrotia.bible

import UpdateServerStub
import UpdateServerStub.Mode
import android.app.DownloadManager
import android.net.Uri
import android.os.Looper
import java.io.ByteArrayInputStream
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import ru.renrotia.bible.api.ApiConfigurator
import ru.renrotia.bible.api.ApiService
import ru.renrotia.bible.api.model.ApiUpdatesResponse
import ru.renrotia.bible.api.utils.ApiError
import ru.renrotia.bible.api.utils.ApiSuccess
import ru.renrotia.bible.api.utils.ErrorResponse
import ru.renrotia.bible.api.utils.ErrorType
import ru.renrotia.bible.api.utils.handleApi
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.download.TolkDownloadManager.DownloadingState
import ru.renrotia.bible.io.checkAndDeleteDownloadedFile
import ru.renrotia.bible.io.checkAndDeleteDownloadedFileWithUpdateInfo
import ru.renrotia.bible.io.forceDeleteDownloadedFile
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.preferences.BaseFontSizePreferences
import ru.renrotia.bible.preferences.LastUrlPreferences
import ru.renrotia.bible.preferences.LastUpdateRequestDeveloperPreferences
import ru.renrotia.bible.ui.main.ApplicationUpdater

/** The rules under the update jobs: error mapping, when to ask, the stored download. */
@RunWith(RobolectricTestRunner::class)
class UpdateRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The success answer asserted below carries build 21 named 1.0.6. The stub's request count
     * backs the once-a-day checks.
     */
    private val stub = UpdateServerStub(0, 21, "1.0.6", 21, ByteArray(16))
    private val prefs = AppUpdateInfoPreferences(app)
    /**
     * This is Robolectric's DownloadManager: requests are recorded and nothing is fetched.
     */
    private val dm = app.getSystemService(DownloadManager::class.java)
    private val link = stub.downloadLink()

    @After
    fun tearDown() {
        stub.stop()
        stopKoin()
    }

    /** One start-time check (the once-a-day rule on); the build offered, null when none. */
    private fun check(): Long? {
        val updater = ApplicationUpdater(app)
        var offered: Long? = null
        val observing = MainScope()
        // offered stays null when the answer carries null or no success arrives.
        updater.request.observe(observing, onSuccess = { offered = it?.buildNumber })
        val asking = CoroutineScope(Job())
        updater.requestUpdateInfo(asking)
        // The wait polls until the fresh Job has no children left, which is when the work
        // requestUpdateInfo launched in that scope has ended. The observing scope is cancelled
        // afterwards so that the observer does not outlive this call.
        waitFor("the check") { asking.coroutineContext[Job]!!.children.none() }
        shadowOf(Looper.getMainLooper()).idle() // the answer may still be queued for the collector
        observing.cancel()
        return offered
    }

    /** A download as the device holds it (its ids start at 1), stored for [build]. */
    private fun store(build: Long): Long {
        // On a DownloadManager with no requests yet, one extra request is enqueued first, so the
        // id stored is never the first one handed out.
        if (shadowOf(dm).requestCount == 0) dm.enqueue(DownloadManager.Request(Uri.parse(link)))
        return dm.enqueue(DownloadManager.Request(Uri.parse(link))).also { prefs.setUpdateInfo(build, "v", link, it) }
    }

    /**
     * A download counts as removed only when both the DownloadManager request and the stored
     * record are gone.
     */
    private fun removed(id: Long) = shadowOf(dm).getRequest(id) == null && prefs.getUpdateInfo() == null

    @Test
    fun apiHandlerMapsEachAnswerAndFailure() {
        val api = ApiConfigurator.configureRetrofit(app, stub.baseUrl(), false).create(ApiService::class.java)
        // Each ask is one real HTTP request to the stub, and runBlocking waits on handleApi's
        // suspension.
        fun ask() = runBlocking { handleApi { api.checkForUpdates("user", 20, 35) } }
        assertEquals(ApiUpdatesResponse(true, "update available", 21, "1.0.6", 21, link, 200), (ask() as ApiSuccess).data)
        // Each mode maps to the expected code, error type and parsed error body. null stands for
        // the server being stopped.
        val answers = listOf(
            Mode.NOT_FOUND to listOf(404, ErrorType.SERVER_ERROR, ErrorResponse(false, "no update")),
            Mode.TOO_MANY_REQUESTS to listOf(429, ErrorType.SERVER_ERROR, ErrorResponse(false, "too many requests")),
            Mode.SERVER_ERROR to listOf(500, ErrorType.SERVER_ERROR, ErrorResponse(false, "internal server error")),
            Mode.MALFORMED_JSON to listOf(0, ErrorType.UNKNOWN, ErrorResponse(false, "No internet connection")),
            null to listOf(0, ErrorType.UNKNOWN_HOST_EXCEPTION, ErrorResponse(false, "No internet connection")),
        )
        for ((mode, expected) in answers) {
            // Stopping comes last in the list because a stopped stub cannot serve any later mode.
            if (mode == null) stub.stop() else stub.setMode(mode)
            val error = ask() as ApiError
            assertEquals("$mode", expected, listOf(error.code, error.errorType, error.errorResponse))
        }
        // Timeouts and TLS failures are thrown straight from the block rather than provoked over
        // the network, so handleApi classifies them by exception type alone.
        val timeout = runBlocking { handleApi<Unit> { throw SocketTimeoutException() } } as ApiError
        assertEquals(ErrorType.TIMEOUT_EXCEPTION, timeout.errorType)
        val ssl = runBlocking { handleApi<Unit> { throw SSLHandshakeException("") } } as ApiError
        assertEquals(ErrorType.SSL_EXCEPTION, ssl.errorType)
    }

    @Test
    fun startCheckAsksOnceADayAndStoresTheTimeOnlyWhenOffered() {
        pointAtUpdateServer(stub)
        val time = LastUpdateRequestDeveloperPreferences(app)
        // The first check asks the server and, since a build is offered, stores the time.
        assertEquals(21L, check())
        assertTrue(time.lastUpdateMills > 0)
        // Within a day the second check does not reach the server, so the stub still counts one
        // request.
        assertNull(check())
        assertEquals(1, stub.requestCount())
        // 86,400,000 ms is 24 hours, so the stored time is a day and a second old and the next
        // check asks again.
        time.lastUpdateMills = System.currentTimeMillis() - 86_400_000 - 1000
        assertEquals(21L, check())
        assertEquals(2, stub.requestCount())

        // With the time cleared and the server answering 404, both checks ask (requests 3 and 4),
        // and the time stays 0 because nothing was offered.
        time.lastUpdateMills = 0
        stub.setMode(Mode.NOT_FOUND)
        assertNull(check())
        assertNull(check())
        assertEquals(4, stub.requestCount())
        assertEquals(0, time.lastUpdateMills)
    }

    @Test
    fun startCheckOffersOnlyABuildTheDeviceCanRun() {
        // Each pass binds an ApiService whose answer needs the given minimum SDK. The assertions
        // show the test device runs below 36 and at 35 or above.
        for ((minSdk, offered) in listOf(36 to null, 35 to 21L)) {
            loadKoinModules(module {
                single<ApiService> {
                    object : ApiService {
                        override suspend fun checkForUpdates(mobile_user_id: String, user_current_build: Int, os_sdk_version: Int) =
                            Response.success(ApiUpdatesResponse(true, "", 21, "1.0.6", minSdk, link, 200))
                    }
                }
            })
            assertEquals("min sdk $minSdk", offered, check())
        }
    }

    @Test
    fun storedUpdateInfoKeepsOnlyAWholeRecord() {
        prefs.setUpdateInfo(21, "1.0.6", link, 5)
        assertEquals(AppUpdateInfoPreferences.UpdateInfo(21, "1.0.6", link, 5), prefs.getUpdateInfo())
        // setDownloadId refuses when the build differs from the stored record's. With a match it
        // replaces only the id.
        assertFalse(prefs.setDownloadId(22, "1.0.6", link, 6))
        assertTrue(prefs.setDownloadId(21, "1.0.6", link, 6))
        assertEquals(6L, prefs.getUpdateInfo()!!.downloadId)
        // A record with build 0, a blank name or a null link reads back as null.
        for ((build, name, url) in listOf(Triple(0L, "1.0.6", link), Triple(21L, " ", link), Triple(21L, "1.0.6", null))) {
            prefs.setUpdateInfo(build, name, url, 7)
            assertNull("$build $name $url", prefs.getUpdateInfo())
        }
        prefs.setUpdateInfo(21, "1.0.6", link, 5)
        prefs.clear()
        assertNull(prefs.getUpdateInfo())
    }

    @Test
    fun storedDownloadIsRemovedByTheDeleteRules() {
        // Unrelated settings are set first, so the end can show that the delete rules clear only
        // the update record.
        LastUrlPreferences(app).put("new:in:02")
        BaseFontSizePreferences(app).put(20)
        // On start: only a download of a build not newer than this one (20).
        var id = store(21)
        checkAndDeleteDownloadedFile(prefs, dm)
        assertFalse(removed(id))
        id = store(20)
        checkAndDeleteDownloadedFile(prefs, dm)
        assertTrue(removed(id))
        // On an answer: a download of another build than the one offered.
        id = store(21)
        checkAndDeleteDownloadedFileWithUpdateInfo(prefs, dm, UpdatesInfo(21, "1.0.6", link))
        assertFalse(removed(id))
        checkAndDeleteDownloadedFileWithUpdateInfo(prefs, dm, UpdatesInfo(22, "1.0.7", link))
        assertTrue(removed(id))
        // On "no update" (404): whatever the build.
        id = store(21)
        forceDeleteDownloadedFile(prefs, dm)
        assertTrue(removed(id))
        // The other settings stay.
        assertEquals("new:in:02", LastUrlPreferences(app).get())
        assertEquals(20, BaseFontSizePreferences(app).get())
    }

    @Test
    fun checkDownloadTellsTheStateOfTheStoredDownload() {
        val offer = UpdatesInfo(21, "1.0.6", link)
        // state asks checkDownload about the given id for the offer, with the offer's build
        // replaced.
        fun state(build: Long = 21, id: Long) = TolkDownloadManager.checkDownload(app, offer.copy(buildNumber = build), 21, id)
        val id = store(21)
        val request = shadowOf(shadowOf(dm).getRequest(id))
        assertEquals(DownloadingState.IGNORE_UPDATE, state(build = 20, id = id))
        // With no stored id (-1), a fresh download is needed.
        assertEquals(DownloadingState.DOWNLOAD_UPDATE, state(id = -1))
        // Setting the shadow request's status changes the answer: running means the download is in
        // progress, and failed means download again.
        request.status = DownloadManager.STATUS_RUNNING
        assertEquals(DownloadingState.DOWNLOADING_IN_PROGRESS, state(id = id))
        request.status = DownloadManager.STATUS_FAILED
        assertEquals(DownloadingState.DOWNLOAD_UPDATE, state(id = id))
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Registering 16 bytes for the downloaded file's URI lets the content resolver return that
        // file's content.
        shadowOf(app.contentResolver).registerInputStream(dm.getUriForDownloadedFile(id), ByteArrayInputStream(ByteArray(16)))
        assertEquals(DownloadingState.FILE_DOWNLOADED_FORCE_UPDATE, state(id = id))
        // The downloaded file is of an older build than the one offered: the new one is downloaded.
        assertEquals(DownloadingState.DOWNLOAD_UPDATE, state(build = 22, id = id))
    }
}
