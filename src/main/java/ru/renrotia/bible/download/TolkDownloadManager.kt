/*
 * Decides whether an offered app update is ignored, already downloading, already downloaded or
 * still to fetch, and starts its APK download through the system DownloadManager. The caller keeps
 * the download id returned by startDownload and its build number, with -1 meaning none, and passes
 * both back to checkDownload; nothing is stored here.
 */
package ru.renrotia.bible.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import ru.renrotia.bible.BuildConfig
import ru.renrotia.bible.R
import ru.renrotia.bible.io.closeSafety
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.util.downloadManager
import ru.renrotia.bible.util.getDownloadingStatus

object TolkDownloadManager {

    enum class DownloadingState {
        IGNORE_UPDATE, DOWNLOAD_UPDATE, FILE_DOWNLOADED_FORCE_UPDATE, DOWNLOADING_IN_PROGRESS
    }

    fun checkDownload(context: Context,
                      newUpdatesInfo: UpdatesInfo,
                      currentDownloadingBuildNumber: Long,
                      currentDownloadingDownloadId: Long
    ): DownloadingState {
        // A missing build number becomes -1, which is never above VERSION_CODE, so an offer
        // without one is ignored.
        if ((newUpdatesInfo.buildNumber ?: -1) <= BuildConfig.VERSION_CODE) {
            return DownloadingState.IGNORE_UPDATE
        }
        // A running download takes precedence over reusing a file or starting a new download; ids
        // of zero or below skip the status lookup.
        if (currentDownloadingDownloadId > 0 && getDownloadingStatus(context, currentDownloadingDownloadId) == DownloadManager.STATUS_RUNNING) {
            return DownloadingState.DOWNLOADING_IN_PROGRESS
        }
        // An earlier download is reused only when it was for exactly the offered build; for
        // example, tracked build 42 and offered build 43 fall through to DOWNLOAD_UPDATE.
        if (currentDownloadingDownloadId != -1L && currentDownloadingBuildNumber != -1L && currentDownloadingBuildNumber >= BuildConfig.VERSION_CODE
                && currentDownloadingBuildNumber == newUpdatesInfo.buildNumber) {
            val downloadedAt = context.downloadManager.getUriForDownloadedFile(currentDownloadingDownloadId)
            // The downloaded file counts as present if it can be opened
            var isFileExists = false
            try {
                val stream = context.contentResolver.openInputStream(downloadedAt)
                if (stream != null) {
                    isFileExists = true
                }
                stream.closeSafety()
            } catch (e: Exception) {
            }
            // Any exception while opening leaves the flag false, so an unreadable or removed file
            // leads to a new download.
            if (isFileExists) {
                return DownloadingState.FILE_DOWNLOADED_FORCE_UPDATE
            }
        }
        return DownloadingState.DOWNLOAD_UPDATE
    }

    fun startDownload(context: Context, updatesInfo: UpdatesInfo): Long {
        val dest = File(context.externalCacheDir, "ext_apk_caches")
        if (!dest.exists()) {
            dest.mkdirs()
        }
        // The file name is the part of the link after its last slash, so a link ending in
        // /files/bible-42.apk is saved as bible-42.apk in ext_apk_caches.
        val file = File(dest, updatesInfo.downloadLink!!.substring(updatesInfo.downloadLink.lastIndexOf("/") + 1))
        if (file.exists()) {
            file.delete()
        }
        return startDownload(
                context,
                Uri.parse(updatesInfo.downloadLink),
                Uri.fromFile(file),
                context.getString(R.string.app_name),
                context.getString(R.string.notification_downloading_version, "${updatesInfo.buildName} (${updatesInfo.buildNumber})")
        )
    }


    private fun startDownload(context: Context,
                              apkUri: Uri,
                              destUri: Uri,
                              downloadRequestTitle: String,
                              downloadRequestDescription: String
    ): Long {
        val request = DownloadManager.Request(apkUri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(destUri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                .setTitle(downloadRequestTitle)
                .setDescription(downloadRequestDescription)
        Log.i("TolkDownloadManager", "Downloading Started for $downloadRequestDescription with url $apkUri")
        // Returns -1 when the download service is unavailable, the same value callers use for no
        // download.
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager)?.enqueue(request) ?: -1L
    }
}
