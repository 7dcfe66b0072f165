/*
 * Copies a zipped index database out of the app's assets into the app file directory and extracts
 * it there, skipping the work once the database file already exists. unzipDatabase checks for
 * b_index.db, creates the directory, copies b_index.zip through copyAssetFile and then passes it
 * to unzipFile. unzipFile deletes the zip after a full extraction. copyAssetFile streams any asset
 * to any destination path and is also called by unzipIfNeeded.
 */
package ru.renrotia.bible.io

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import ru.renrotia.bible.util.fileDir

class AssetsManager(
    private val context: Context,
) {
    private val tag = javaClass.simpleName

    private val fileDir = context.fileDir
    private val indexDbFileName = "b_index.db"

    fun unzipDatabase() {
        if (!isDatabaseUnzipped()) {
            val outDir = File(fileDir)
            if (!outDir.exists()) {
                createDir(outDir)
            }

            // The zip name comes from the database name, "b_index.db" → "b_index.zip", and the zip
            // is placed next to where the database should appear.
            val dbZipPath = File(outDir, indexDbFileName.replace(".db", ".zip"))
            copyAssetFile(indexDbFileName.replace(".db", ".zip"), dbZipPath.absolutePath)
            // The existence check in unzipDatabase only passes on later runs if the archive holds
            // b_index.db at its root.
            unzipFile(dbZipPath, File(fileDir))
        }
    }

    private fun isFileExists(fileName: String) : Boolean {
        val file = File("$fileDir/$fileName")
        return file.exists()
    }

    private fun isDatabaseUnzipped() : Boolean {
        return isFileExists(indexDbFileName)
    }

    private fun createDir(dir: File) {
        Log.d(tag, "Create dir $dir")
        if (dir.exists()) {
            if (!dir.isDirectory) {
                throw IOException("Can't create directory, a file is in the way")
            }
        } else {
            dir.mkdirs()
        }
    }

    fun copyAssetFile(assetFilePath: String, destinationFilePath: String) {
        Log.i(tag, "Copying $assetFilePath to $destinationFilePath")
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = context.assets.open(assetFilePath)

            val file = File(destinationFilePath)
            // Parent directories are made only when the destination file does not exist yet.
            file.parentFile?.let {
                if (!file.exists()) {
                    it.mkdirs()
                }
            }
            output = FileOutputStream(destinationFilePath)
            val buffer = ByteArray(1024)
            var read: Int
            // read returns -1 at end of stream, so the loop stops there or on a zero-length read.
            while (input.read(buffer).also { read = it } > 0) {
                output.write(buffer, 0, read)
            }
        } finally {
            // Close errors are swallowed in finally, so an exception from opening or copying still
            // reaches the caller.
            input.closeSafety()
            output.closeSafety()
        }
    }
}
