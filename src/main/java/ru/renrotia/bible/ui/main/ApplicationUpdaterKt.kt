@file:JvmName("ApplicationUpdaterKt")

package ru.renrotia.bible.ui.main

import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import ru.renrotia.bible.R
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences

fun startDownloading(
    context: Context,
    appUpdateInfoPreferences: AppUpdateInfoPreferences,
    updatesInfo: UpdatesInfo
) {
    val downloadId = TolkDownloadManager.startDownload(context, updatesInfo)
    // A result of -1 means the download did not start. An error dialog is shown and nothing is
    // saved.
    if (downloadId == -1L) {
        AlertDialog
            .Builder(context)
            .setTitle(R.string.dialog_error_title)
            .setMessage(R.string.dialog_error_message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setCancelable(true)
            .show()
    } else {
        // The download id is saved with the build data so that currentDownloadingStatus can look
        // this download up later.
        appUpdateInfoPreferences.setUpdateInfo(
            updatesInfo.buildNumber,
            updatesInfo.buildName,
            updatesInfo.downloadLink,
            downloadId
        )

        Toast.makeText(context, R.string.message_updating_in_progress, Toast.LENGTH_SHORT).show()
    }
}
