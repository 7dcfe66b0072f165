/*
 * Gives shortcuts to system services and to the storage directory that book files are resolved
 * against.
 */
package ru.renrotia.bible.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import java.io.File

val Context.inflater: LayoutInflater get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

val Context.connectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

/**
 * Uses external app storage when it is mounted, otherwise the app's data directory.
 */
val Context.fileDir: String
    get() = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        "${getExternalFilesDir("")}"
    } else {
        "${ContextCompat.getDataDir(this@fileDir)}"
    }

/**
 * Colons in the book id become path separators, e.g. "a:b" gives "<fileDir>/a/b".
 */
fun Context.bookFile(book: String) = File("$fileDir/${book.replace(":", "/")}")
//todo check null getdataDir?
