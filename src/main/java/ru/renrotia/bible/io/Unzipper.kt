package ru.renrotia.bible.io

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import ru.renrotia.bible.util.fileDir
import ru.renrotia.bible.util.parseVerseAsBook

private const val logTag = "Unzipper"

/**
 * Extracts each entry under directory, resolving entry names against it. The zip file is deleted
 * only after every entry is written; an entry that fails to copy throws after the zip is closed.
 */
fun unzipFile(zipFile: File, directory: File) {
    Log.d(logTag, "Going to unzip ${zipFile.absolutePath} TO ${directory.absolutePath}")
    val zip = ZipFile(zipFile)

    val entries: Enumeration<out ZipEntry> = zip.entries()
    while (entries.hasMoreElements()) {
        val entry = entries.nextElement()
        val outFile = File(directory, entry.name)
        if (entry.isDirectory) {
            // It's a directory
            if (!outFile.exists()) {
                outFile.mkdirs()
            }
            continue
        }

        // It's a file
        val dir = outFile.parentFile ?: throw IOException("File has no parent file")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            // Files.copy without options throws if outFile already exists. Any exception ends
            // extraction of the remaining entries, leaves the zip on disk and reaches the caller.
            zip.getInputStream(entry)
                .use { inputStream -> Files.copy(inputStream, outFile.toPath()) }
        } catch (ex: Exception) {
            Log.e(logTag, ex.stackTraceToString())
            zip.close()
            throw ex
        }
        if (!outFile.exists()) {
            Log.i(logTag, "COULD NOT UNZIP FILE ${outFile.canonicalPath}")
            zip.close()
            throw IOException("Could not unzip file ${outFile.canonicalPath}")
        }
    }
    zip.close()
    zipFile.delete()
}

private fun isUnzipped(context: Context, book: String): Boolean {
    // ':' in the book key becomes a path separator, so "a:b" checks <fileDir>/a/b.
    val file = File(context.fileDir + "/" + parseVerseAsBook(book).replace(":", "/"))
    return file.exists()
}

fun isFileUnzipped(context: Context, book: String, fileName: String) : Boolean {
    val file = File(context.fileDir + "/" + book.replace(":", "/") + "/" + fileName)
    return file.exists()
}

fun unzipIfNeeded(context: Context, assetManager: AssetsManager, verse: String) {
    val book = parseVerseAsBook(verse)
    if (!isUnzipped(context, book)) {
        val filesDir = context.fileDir
        val zipFile = File(filesDir + "/" + book.replace(":", "/") + ".zip")

        // A zip left by an earlier attempt is reused instead of copied again.
        if (!zipFile.exists()) {
            assetManager.copyAssetFile(
                book.replace(":", "/") + ".zip",
                zipFile.absolutePath
            )
        }

        // Keys starting with "old" unpack under <fileDir>/old, all others under <fileDir>/new.
        // Entry paths inside the zip are relative to that folder.
        if (book.startsWith("old")) {
            val otDir = File("${filesDir}/old")
            unzipFile(zipFile, otDir)
        } else {
            val ntDir = File("${filesDir}/new")
            unzipFile(zipFile, ntDir)
        }
    }
}
