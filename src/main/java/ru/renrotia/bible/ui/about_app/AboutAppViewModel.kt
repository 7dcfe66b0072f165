/*
 * Backs the about-app screen's update flow by reading the stored update record from
 * AppUpdateInfoPreferences and rebuilding it as UpdatesInfo. The status methods pass that record's
 * download id and build number to ApplicationUpdater or TolkDownloadManager. Update checks reuse
 * the updater's request, and downloads start through the shared startDownloading helper. The
 * delete methods remove the download from the system download manager and clear or check the
 * stored record. Every status query rereads preferences, so it reflects whatever was saved last.
 */
package ru.renrotia.bible.ui.about_app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.api.utils.SimpleLoadableRequest
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.download.TolkDownloadManager.DownloadingState
import ru.renrotia.bible.io.checkAndDeleteDownloadedFileWithUpdateInfo
import ru.renrotia.bible.io.forceDeleteDownloadedFile
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.ui.main.ApplicationUpdater
import ru.renrotia.bible.ui.main.ApplicationUpdater.DownloadingStatus
import ru.renrotia.bible.ui.main.startDownloading
import ru.renrotia.bible.util.downloadManager

class AboutAppViewModel(app: Application) : AndroidViewModel(app), KoinComponent {
    val applicationUpdater by inject<ApplicationUpdater>()
    private val appUpdateInfoPreferences by inject<AppUpdateInfoPreferences>()

    /**
     * This is the updater's own request object, so results started by requestUpdateInfo reach both
     * this screen and other observers of the updater.
     */
    val request: SimpleLoadableRequest<UpdatesInfo?> = applicationUpdater.request


    fun getCurrentUpdateInfoFull(): UpdatesInfoFull? =
        with(appUpdateInfoPreferences.getUpdateInfo()) {
            if (this != null)
                UpdatesInfoFull(
                    UpdatesInfo(
                        buildNumber = buildNumber,
                        buildName = buildName,
                        downloadLink = downloadLink,
                    ),
                    downloadId = downloadId ?: -1
                )
            else null
        }


    /**
     * This is the same rebuild as getCurrentUpdateInfoFull but without the download id. Unlike the
     * status methods below, it does not skip an empty record.
     */
    fun getCurrentUpdateInfo(): UpdatesInfo? =
        with(appUpdateInfoPreferences.getUpdateInfo()) {
            if (this != null)
                UpdatesInfo(
                    buildNumber = buildNumber,
                    buildName = buildName,
                    downloadLink = downloadLink,
                )
            else null
        }

    /**
     * Переиспользование request из ApplicationUpdater
     */
    fun requestUpdateInfo() {
        applicationUpdater.requestUpdateInfo(viewModelScope, false)
    }

    fun startDownloading(updatesInfo: UpdatesInfo) {
        startDownloading(getApplication<Application>(), appUpdateInfoPreferences, updatesInfo)
    }

    fun currentDownloadingStatus(): Pair<DownloadingStatus, UpdatesInfo?> {
        val updateInfo = appUpdateInfoPreferences.getUpdateInfo()
        val appUpdateInfo = with(updateInfo) {
            // An empty stored record is handled like a missing one, so the second value of the
            // pair becomes null. The record's id and build number still feed the status query.
            if (this != null && !this.isEmpty()) {
                UpdatesInfo(
                    buildNumber = buildNumber,
                    buildName = buildName,
                    downloadLink = downloadLink,
                )
            } else {
                null
            }
        }
        // Both values fall back to -1 only when no record is stored at all, which gives
        // existingDownloadId -1 and existingBuildNumber -1.
        val downloadId = updateInfo?.downloadId ?: -1
        val oldUpdateBuildNumber = updateInfo?.buildNumber ?: -1
        return applicationUpdater.currentDownloadingStatus(
            existingDownloadId = downloadId,
            existingBuildNumber = oldUpdateBuildNumber,
        ) to appUpdateInfo
    }


    fun getCurrentDownloadingState():
            Pair<DownloadingState, UpdatesInfo?> {
        val updateInfo = appUpdateInfoPreferences.getUpdateInfo()
        val appUpdateInfo = with(updateInfo) {
            if (this != null && !this.isEmpty()) {
                UpdatesInfo(
                    buildNumber = buildNumber,
                    buildName = buildName,
                    downloadLink = downloadLink,
                )
            } else {
                null
            }
        }

        // When there is no usable stored info, TolkDownloadManager is never queried.
        if (appUpdateInfo == null)
            return DownloadingState.IGNORE_UPDATE to null

        val oldUpdateBuildNumber =
            updateInfo?.buildNumber ?: -1
        val downloadId = updateInfo?.downloadId ?: -1

        val state = TolkDownloadManager.checkDownload(
            context = getApplication(),
            newUpdatesInfo = appUpdateInfo,
            currentDownloadingBuildNumber = oldUpdateBuildNumber,
            currentDownloadingDownloadId = downloadId,
        )

        // IGNORE_UPDATE from checkDownload also drops the info, so callers get null info whenever
        // the state is IGNORE_UPDATE.
        return if (state == DownloadingState.IGNORE_UPDATE)
            state to null
        else
            state to appUpdateInfo
    }


    fun deleteFile(ui: UpdatesInfo, onCompleted: () -> Any) {
        with(appUpdateInfoPreferences.getUpdateInfo()) {
            // A file is deleted only when the given build number equals the stored one, and null
            // build numbers compare as -1. The this != null check stops a missing record from
            // matching. For example, if ui.buildNumber is null and nothing is stored, -1 == -1
            // holds but nothing is deleted.
            if ((ui.buildNumber ?: -1) == (this?.buildNumber ?: -1) && this != null) {
                this.downloadId?.let { deleteFile(it) }
            }
        }
        // onCompleted runs whether or not anything was deleted.
        onCompleted()
    }

    fun deleteFile(downloadingId: Long) {
        // This removes the download by id and then clears all stored update info, whichever build
        // that info describes.
        getApplication<Application>().downloadManager.remove(downloadingId)
        appUpdateInfoPreferences.clear()
    }

    fun checkAndDeleteDownloadedFileWithUpdateInfo(ui: UpdatesInfo?) {
        // A null ui does nothing.
        ui?.also {
            checkAndDeleteDownloadedFileWithUpdateInfo(
                appUpdateInfoPreferences = appUpdateInfoPreferences,
                downloadManager = getApplication<Application>().downloadManager,
                ui = ui,
            )
        }
    }

    fun forceDeleteDownloadedFile() {
        // Unlike checkAndDeleteDownloadedFileWithUpdateInfo, this takes no UpdatesInfo to match
        // against.
        forceDeleteDownloadedFile(
            appUpdateInfoPreferences = appUpdateInfoPreferences,
            downloadManager = getApplication<Application>().downloadManager,
        )
    }
}
