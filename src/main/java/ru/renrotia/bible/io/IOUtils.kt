/*
 * Provides quiet stream closing and the removal of a downloaded update file. Each delete helper
 * reads the stored update info, removes the DownloadManager entry by its id, then clears the
 * preferences so later calls find nothing. checkAndDeleteDownloadedFile deletes when the stored
 * build is not newer than the running VERSION_CODE. forceDeleteDownloadedFile deletes whenever an
 * id is stored. checkAndDeleteDownloadedFileWithUpdateInfo also deletes when the stored build
 * differs from the one in the given UpdatesInfo.
 */
package ru.renrotia.bible.io

import android.app.DownloadManager
import android.util.Log
import java.io.Closeable
import java.io.IOException
import ru.renrotia.bible.BuildConfig
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences

/**
 * Only IOException is caught; any other exception from close still propagates, and a null receiver
 * does nothing.
 */
fun Closeable?.closeSafety() = try {
    this?.close()
} catch (e: IOException) {

}

fun checkAndDeleteDownloadedFile(
    appUpdateInfoPreferences: AppUpdateInfoPreferences,
    downloadManager : DownloadManager
) {
    val updateInfo = appUpdateInfoPreferences.getUpdateInfo()
    // A missing stored build number counts as -1, so it passes the "at most this build" test. A
    // download id is still required.
    if (updateInfo != null && (updateInfo.buildNumber
            ?: -1L) <= BuildConfig.VERSION_CODE && (updateInfo.downloadId ?: -1L) != -1L) {
        // The check above already ensures downloadId is not null, so this block always runs.
        updateInfo.downloadId?.let {
            downloadManager.remove(it)
            appUpdateInfoPreferences.clear()
            Log.i("MainActivity", "Deleting file ${updateInfo.buildName} (${updateInfo.buildNumber})")
        }
    }
}

fun forceDeleteDownloadedFile(
    appUpdateInfoPreferences: AppUpdateInfoPreferences,
    downloadManager : DownloadManager
) {
    val updateInfo = appUpdateInfoPreferences.getUpdateInfo()
    if (updateInfo != null) {
        // No build number comparison is made; only a stored download id is needed.
        updateInfo.downloadId?.let { downloadId ->
            downloadManager.remove(downloadId)
            appUpdateInfoPreferences.clear()
            Log.i("MainActivity", "Deleting file ${updateInfo.buildName} (${updateInfo.buildNumber})")
        }
    }
}

fun checkAndDeleteDownloadedFileWithUpdateInfo(
    appUpdateInfoPreferences: AppUpdateInfoPreferences,
    downloadManager : DownloadManager,
    ui: UpdatesInfo
) {
    val updateInfo = appUpdateInfoPreferences.getUpdateInfo()
    // Missing values become -1 so the positive-value test below rejects them.
    val buildNumber = updateInfo?.buildNumber ?: -1L
    val downloadId = updateInfo?.downloadId ?: -1L

    if (downloadId > 0L && buildNumber > 0L) {
        // For example, a stored build 42 with advertised build 43, or no advertised build, is
        // treated as stale and deleted.
        if (ui.buildNumber == null || ui.buildNumber != buildNumber) {
            downloadManager.remove(downloadId)
            appUpdateInfoPreferences.clear()
            Log.i("IOUtils", "Deleting file ${updateInfo?.buildName} (${updateInfo?.buildNumber})")
        } else if ((ui.buildNumber ?: -1L) <= BuildConfig.VERSION_CODE
        ) {
            // The advertised build matches, but numbers up to this build's are removed as well.
            downloadManager.remove(downloadId)
            appUpdateInfoPreferences.clear()
            Log.i("IOUtils", "Deleting file ${updateInfo?.buildName} (${updateInfo?.buildNumber})")
        }
    }
}
