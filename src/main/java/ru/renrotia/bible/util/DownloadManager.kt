/*
 * Reads a download's status from the system DownloadManager and starts the system installer for a
 * downloaded APK.
 */
package ru.renrotia.bible.util

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

val Context.downloadManager: DownloadManager
    get() = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

fun installApk(
    context: Context,
    uri: Uri,
) {
    // The read grant lets the installer open the uri even though it belongs to this app.
    val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
    }
    context.startActivity(installIntent)
}

/**
 * @return -1 if the download is not found or the query fails
 */
fun getDownloadingStatus(context: Context, downloadId: Long): Int =
    DownloadManager.Query().apply { setFilterById(downloadId) }.run {
        // use closes the cursor afterwards. Filtering by id yields at most one row, so only the
        // first is read. Any exception, e.g. getInt on a missing column index, gives -1.
        context.downloadManager.query(this).use { cursor ->
            try {
                if (cursor.moveToFirst()) {
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        .also {
                            Log.i("DOWNLOAD_STATUS", it.toString())
                        }
                } else {
                    // No row means the manager has no download with this id.
                    Log.i("AUTOMATION_DOWNLOAD", "DEFAULT")
                    -1
                }
            } catch (e: Exception) {
                -1
            }
        }
    }
