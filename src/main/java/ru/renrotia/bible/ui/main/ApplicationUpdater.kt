/*
 * Checks a server for a newer app build and starts downloading it.
 * ApplicationUpdater.requestUpdateInfo runs the check on the IO dispatcher, at most once a day by
 * a stored timestamp, and reports the outcome through the shared request object.
 * currentDownloadingStatus turns a stored download id into a DownloadingStatus. The top-level
 * startDownloading begins the download and, only when an id comes back, saves the build details
 * and id in AppUpdateInfoPreferences.
 */
package ru.renrotia.bible.ui.main

import android.app.DownloadManager
import android.content.Context
import android.os.Build
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import kotlin.time.Duration.Companion.days

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.renrotia.bible.BuildConfig
import ru.renrotia.bible.R
import ru.renrotia.bible.api.ApiService
import ru.renrotia.bible.api.utils.ApiError
import ru.renrotia.bible.api.utils.ApiSuccess
import ru.renrotia.bible.api.utils.ErrorType
import ru.renrotia.bible.api.utils.SimpleLoadableRequest
import ru.renrotia.bible.api.utils.handleApi
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.preferences.LastUpdateRequestDeveloperPreferences
import ru.renrotia.bible.preferences.UserUuidPreferences
import ru.renrotia.bible.util.getDownloadingStatus

class ApplicationUpdater(private val context: Context) : KoinComponent {

    private val api: ApiService by inject()

    /**
     * One day, 86,400,000 ms: with the default flag, calls within this window after the last
     * recorded check do nothing.
     */
    private val updatingDelay = 1.days.inWholeMilliseconds

    private val lastUpdateRequestDeveloperPreferences: LastUpdateRequestDeveloperPreferences by inject()
    private val userUuidPreferences: UserUuidPreferences by inject()

    val request = SimpleLoadableRequest<UpdatesInfo?>()

    enum class DownloadingStatus {
        FAILED, SUCCESSFUL, PAUSED, RUNNING, NOT_STARTED
    }

    fun requestUpdateInfo(scope: CoroutineScope, checkLastUpdateTime: Boolean = true) {
        // Read before launching, so the comparison below uses the value stored at call time.
        val lastUpdateMills = lastUpdateRequestDeveloperPreferences.lastUpdateMills
        scope.launch(Dispatchers.IO) {
            val uuid = userUuidPreferences.getOrGenerateUuid()
            // When checkLastUpdateTime is false the check always runs, and the timestamp is left
            // alone below, so a forced check does not restart the daily window. Example: last
            // recorded check at T, default call at T plus 23 hours, so nothing is started and
            // request is not touched.
            if (!checkLastUpdateTime || System.currentTimeMillis() - lastUpdateMills > updatingDelay) {
                request.execute(scope) {
                    onStart()

                    val result = handleApi { api.checkForUpdates(uuid, BuildConfig.VERSION_CODE, Build.VERSION.SDK_INT) }
                    when (result) {
                        is ApiSuccess -> with(result.data) {
                            // An update is accepted only if the server says ok, gives a non-blank
                            // link, and the device meets the minimum SDK. A missing
                            // min_sdk_version counts as 0, so it sets no limit.
                            if (
                                ok == true &&
                                !download_link.isNullOrBlank() &&
                                (min_sdk_version ?: 0) <= Build.VERSION.SDK_INT
                            ) {
                                // The time is recorded only when an update was found. A "no
                                // update" reply records nothing, so the next call checks again.
                                if (checkLastUpdateTime) {
                                    lastUpdateRequestDeveloperPreferences.lastUpdateMills =
                                        System.currentTimeMillis()
                                }
                                // A missing build number becomes -1, and the link is trimmed of
                                // surrounding whitespace.
                                onSuccessAndEnd(
                                    UpdatesInfo(
                                        build_number ?: -1,
                                        build_name,
                                        download_link.orEmpty().trim()
                                    )
                                )
                                return@with
                            } else if (ok == false && result_code == 404) {
                                // The !! cannot throw here, because comparing with 404 already
                                // proved result_code is not null.
                                onErrorAndEnd(ApiError<UpdatesInfo?>(result_code!!, ErrorType.UNKNOWN, null))
                                return@with
                            }

                            // Every other reply ends as a success with null, meaning no update.
                            // This includes ok false with another code, ok true below the minimum
                            // SDK, and a blank link.
                            onSuccessAndEnd(null)
                        }

                        is ApiError -> {
                            onErrorAndEnd(result)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns NOT_STARTED without querying when the id is not positive or the stored build is not
     * newer than the running one. Example: stored 120 while running 120 gives NOT_STARTED.
     * Unlisted status codes also give NOT_STARTED.
     */
    fun currentDownloadingStatus(existingDownloadId: Long, existingBuildNumber: Long): DownloadingStatus =
        if (existingDownloadId > 0L && existingBuildNumber > BuildConfig.VERSION_CODE) {
            with(context) {
                when (getDownloadingStatus(this, existingDownloadId)) {
                    DownloadManager.STATUS_FAILED -> DownloadingStatus.FAILED
                    DownloadManager.STATUS_SUCCESSFUL -> DownloadingStatus.SUCCESSFUL
                    DownloadManager.STATUS_PAUSED -> DownloadingStatus.PAUSED
                    DownloadManager.STATUS_RUNNING -> DownloadingStatus.RUNNING
                    else -> DownloadingStatus.NOT_STARTED
                }
            }
        } else DownloadingStatus.NOT_STARTED
}

fun startDownloading(
    context: Context,
    appUpdateInfoPreferences: AppUpdateInfoPreferences,
    updatesInfo: UpdatesInfo
) {
    val downloadId = TolkDownloadManager.startDownload(context, updatesInfo)
    // -1 means the download did not start; only an error dialog is shown and nothing is saved.
    if (downloadId == -1L) {
        AlertDialog
            .Builder(context)
            .setTitle(R.string.dialog_error_title)
            .setMessage(R.string.dialog_error_message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setCancelable(true)
            .show()
    } else {
        // Saved only after a real download id exists, so the stored id always refers to a started
        // download.
        appUpdateInfoPreferences.setUpdateInfo(
            updatesInfo.buildNumber,
            updatesInfo.buildName,
            updatesInfo.downloadLink,
            downloadId
        )

        Toast.makeText(context, R.string.message_updating_in_progress, Toast.LENGTH_SHORT).show()
    }
}
