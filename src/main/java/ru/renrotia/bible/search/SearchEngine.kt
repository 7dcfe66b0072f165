/*
 * Runs word searches against a SQLite index file in the app's files directory and turns each
 * matching chapter into a SearchResultItem. findObj builds one parameterized query from the words
 * of the search string. It keeps only articles that match every qualifying word and ranks them by
 * summed occurrence count. For each chapter whose book folder is already unpacked, it asks
 * TextProcessor for the first verse that contains the query. The database handle is opened in the
 * constructor and is used by every search.
 */
package ru.renrotia.bible.search

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import java.io.File
import java.util.Locale

import ru.renrotia.bible.model.SearchResultItem
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.textProcessor.shortBookToLongRussian
import ru.renrotia.bible.util.fileDir

class SearchEngine(context: Context, private val textProcessor: TextProcessor) {
    private val logTag = javaClass.simpleName

    private val fileDir = context.fileDir
    private val dbPath = "$fileDir/b_index.db"
    /**
     * Opened without a create flag, so b_index.db must already exist in the files directory when
     * the engine is constructed.
     */
    private val db: SQLiteDatabase =
        SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE)

    /**
     * A book counts as unpacked when its first chapter's start.txt exists. "old:ps" uses
     * three-digit chapter folders (001) and other books use two-digit ones (01), the same widths
     * fillZeros produces. For example, "old:ps" checks old/ps/001/start.txt.
     */
    private fun bookIsUnzipped(book: String): Boolean {
        val fileCheckPath = if (book == "old:ps") {
            "$fileDir/${book.replace(":", "/")}/001/start.txt"
        } else {
            "$fileDir/${book.replace(":", "/")}/01/start.txt"
        }
        return File(fileCheckPath).exists()
    }

    fun findObj(str: String): List<SearchResultItem> {
        val result: MutableList<SearchResultItem> = mutableListOf()
        // trim leading and trailing whitespace and control characters
        //for index to database search
        val trimmedStr = str.trim { it <= ' ' }

        val nameArray =
            trimmedStr.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        // nLen ends as the number of distinct words longer than two characters. The SQL keeps only
        // articles whose matched-row count equals it.
        var nLen = nameArray.size
        val len = nameArray.size
        var queryStr =
            "select a.path, o.cnt from (select article,count(word) as cw,sum(cnt)" +
                    " as cnt from (select i.article,i.word,i.cnt from w_index i where i.word=" +
                    "(select id from words where word="
        val queryArgs = mutableListOf<String>()
        var s = 0
        // Example: "Свет и тьма свет" splits into свет, и, тьма, свет. "и" is too short (nLen
        // 4→3). The repeated "свет" still gets a placeholder but lowers nLen to 2, so three word
        // ids are OR-ed and an article needs two matching rows.
        for (k in 0 until len) {
            if (nameArray[k].length > 2) {
                nameArray[k] = nameArray[k].lowercase(Locale.getDefault())
                if (s > 0) {
                    queryStr += " or i.word=(select id from words where word="
                }
                queryStr += "?)"
                queryArgs.add(nameArray[k])
                for (j in 0 until k) if (nameArray[k] == nameArray[j]) {
                    nLen--
                    break
                }
                s++
            } else {
                nLen--
            }
        }

        // Groups matching index rows by article, sums their counts for ranking and joins to
        // articles for the path. The words are bound as arguments; only the integer nLen is
        // appended to the text.
        queryStr += ") group by 1) o inner join articles a on a.id = o.article where cw=" +
                nLen + " order by 2 desc"

        // With no qualifying words nothing is queried and the list is empty.
        if (nLen > 0) {
            try {
                Log.d(logTag, "QUERY: $queryStr")
                val cursor = db.rawQuery(queryStr, queryArgs.toTypedArray())
                if (cursor.moveToFirst()) {
                    do {
                        val fName = cursor.getString(0)
                        // Only paths ending in "start" become results. Example: "old/ps/001/start"
                        // splits into old, ps, 001, start, so book is "old:ps:001" and bookName is
                        // "old:ps".
                        if (fName.isNotEmpty() && fName.endsWith("start")) {
                            val bookArr = fName.replace("/", ":").split(":")
                            val neededArr = bookArr.dropLastWhile { it.isEmpty() }.toTypedArray()
                            // A second segment of "elk" is rewritten to "ekl" before the ids are
                            // built.
                            if (neededArr[1] == "elk") {
                                neededArr[1] = "ekl"
                            }
                            val book = neededArr[0] + ":" + neededArr[1] + ":" + neededArr[2]
                            val bookName = neededArr[0] + ":" + neededArr[1]
                            textProcessor.stripZeros(neededArr[2])
                            val longBookName = shortBookToLongRussian(bookName)
                            val cnt = cursor.getInt(1)

                            // The preview is searched with the full original query string, and it
                            // stays empty while the book is still packed.
                            val foundText = if (bookIsUnzipped(bookName))
                                textProcessor.findFirstInChapter(book, str)
                            else ""
                            result.add(
                                SearchResultItem(
                                    cnt,
                                    longBookName ?: "",
                                    foundText,
                                    str,
                                    book))
                        }
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } catch (e: Exception) {
                Log.e(logTag, e.stackTraceToString())
            }
        }
        return result
    }
}
