/*
 * Turns the app's unpacked book files into HTML. Chapter pages come from the link lines in
 * start.txt, commentary pages come from per-verse text files with a small wiki-like markup, and
 * book structures list each chapter's verses. Files are read through getChapterVerses and
 * getCommentaryLines, which resolve paths under the files directory and return empty lists when
 * reading fails. formatVerse and formatCommentaryLine convert single lines, and buildHtml wraps
 * the assembled fragment in the page template. Ids are colon-separated parts such as
 * "old:ps:001:05", which map to folder paths by turning colons into slashes.
 */
package ru.renrotia.bible.textProcessor

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern
import java.util.stream.Collectors
import ru.renrotia.bible.font.TextStyleProvider
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.io.isFileUnzipped
import ru.renrotia.bible.io.unzipIfNeeded
import ru.renrotia.bible.model.AuthorItem
import ru.renrotia.bible.model.Book
import ru.renrotia.bible.model.CommentaryContent
import ru.renrotia.bible.model.NavigationItem
import ru.renrotia.bible.util.bookFile
import ru.renrotia.bible.util.fileDir
import ru.renrotia.bible.util.parseVerseAsBook

private const val hrString = "----"

/**
 * Marker pairs for commentary headings. Longer runs of "=" must be handled first, because a
 * shorter marker also matches inside a longer one, as "=====" does inside "======".
 */
private const val authorPrefix = "====="
private const val authorSuffix = "====="
private const val h1Prefix = "======"
private const val h1Suffix = "======"
private const val h3Prefix = "===="
private const val h3Suffix = "===="
private const val h4Prefix = "==="
private const val h4Suffix = "==="
/**
 * Kept regex-escaped because "*" is special and these strings are passed straight to toRegex.
 */
private const val strongPrefix = "\\*\\*"
private const val strongSuffix = "\\*\\*"
private const val emPrefix = "//"
private const val emSuffix = "//"

/**
 * Each is* regex matches a whole line that contains a prefix…suffix pair and serves as a loop
 * test. The paired Pattern finds the first pair, and its group 1, the text between the markers,
 * becomes an anchor name.
 */
internal val isH1Regex = ".*${Pattern.quote(h1Prefix)}(.+?)${Pattern.quote(h1Suffix)}.*".toRegex()
internal val h1Regex: Pattern = Pattern.compile("""${Pattern.quote(h1Prefix)}(.+?)${Pattern.quote(h1Suffix)}""")
internal val isAuthorRegex = ".*${Pattern.quote(authorPrefix)}(.+?)${Pattern.quote(authorSuffix)}.*".toRegex()
internal val authorRegex: Pattern = Pattern.compile("""${Pattern.quote(authorPrefix)}(.+?)${Pattern.quote(authorSuffix)}""")
internal val isH3Regex = ".*${Pattern.quote(h3Prefix)}(.+?)${Pattern.quote(h3Suffix)}.*".toRegex()
internal val h3Regex: Pattern = Pattern.compile("""${Pattern.quote(h3Prefix)}(.+?)${Pattern.quote(h3Suffix)}""")
internal val isH4Regex = ".*$h4Prefix(.+?)$h4Suffix.*".toRegex()
internal val h4Regex: Pattern = Pattern.compile("""$h4Prefix(.+?)$h4Suffix""")
internal val isStrongRegex = ".*$strongPrefix(.+?)$strongSuffix.*".toRegex()
internal val isEmRegex = ".*$emPrefix(.+?)$emSuffix.*".toRegex()

class TextProcessor(
    private val context: Context,
    private val assetManager: AssetsManager,
    private val textStyleProvider: TextStyleProvider,
) {
    val logTag: String = this.javaClass.simpleName

    // Uses the font size that textStyleProvider currently returns.
    fun buildHtml(content: String): String {
        return buildHtml(textStyleProvider.get(), content)
    }

    // Expects "a:b:c" and scans the link lines of a/b/c/start.txt. It returns the first line whose
    // lowercased text contains the lowercased query as a whole word (\b on both sides), or "" when
    // no line does.
    fun findFirstInChapter(chapter: String, toFind: String): String {
        val parameters = chapter.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        var result = ""
        val verses = getChapterVerses(parameters[0] + "/" + parameters[1] + "/" + parameters[2] + "/start.txt")
        val currentLocale = Locale.getDefault()
        val toFindCompiled =
            ("\\b" + toFind.lowercase(currentLocale) + "\\b").toPattern()

        for (verse in verses) {
            if (toFindCompiled.matcher(verse.lowercase(Locale.getDefault())).find()) {
                result = verse
                // Example: "[[new:x:01:05|Text]]" splits at "|"; the last part of "[[new:x:01:05"
                // gives "5", and removing "]]" leaves "5 Text".
                if (result.contains("|")) {
                    val vSpl = result.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val vnum = vSpl[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    result = stripZeros(vnum[vnum.size - 1]) + " " + vSpl[1]
                    result = result.replace("]]", "")
                }
                break
            }
        }
        return result
    }

    // Items are named 1..count. Their redirect ids pad the number with fillZeros, so chapter 7
    // becomes "007" for "old:ps" and "07" for other books.
    fun chapterNavigationItems(book: String, count: Int): List<NavigationItem> {
        return (0 until count)
            .map { i ->
                NavigationItem(
                    name = (i + 1).toString(),
                    redirectId = "${parseVerseAsBook(book)}:" + fillZeros((i + 1).toString(), book)
                )
            }
    }

    // Receiving info for chapter
    fun chapterHtml(chapter: String): String {
        // Example: "old:ps:001" reads old/ps/001/start.txt. The method returns "" when
        // isFileUnzipped reports that file absent.
        val url = "${chapter.replace(":", "/")}/start.txt"
        if (!isFileUnzipped(context, chapter, "start.txt"))
            return ""
        else {
            val verses = getChapterVerses(url)
            val content = chapterVersesContent(verses)
            return buildHtml(content)
        }
    }

    // Needs at least three lines, since the first three are always removed and removeAt throws on
    // a shorter list. Lines after the header are numbered from 1, and that number becomes part of
    // each heading id. authors maps heading text to anchor id in first-seen order.
    private fun commentaryContent(baseCommentaryLines: List<String>, chapterVerse: String): CommentaryContent {
        val baseCommentaryLines = ArrayList(baseCommentaryLines)
        val authors: MutableMap<String, String> = LinkedHashMap()
        // The first three lines are the commentary header.
        baseCommentaryLines.removeAt(0)
        baseCommentaryLines.removeAt(0)
        baseCommentaryLines.removeAt(0)
        val formattedTextBuilder = StringBuilder()
        var i = 1
        for (baseCommentaryLine in baseCommentaryLines) {
            formattedTextBuilder.append(formatCommentaryLine(baseCommentaryLine, i++, authors) + "\n")
        }
        
        val formattedText = formattedTextBuilder.toString()
        // The anchor list is only exposed when it holds two or more entries, so a commentary with
        // a single heading gets none.
        val appliedAuthors = if (authors.size > 1) authors else emptyMap()
        
        return CommentaryContent(
            chapterVerse = chapterVerse,
            authorsAnchors = appliedAuthors.map { (key, value) ->
                AuthorItem(key, value)
            },
            htmlContent = formattedText,
        )
    }
    
    // Expects four parts, e.g. "old:ps:001:05". It reads old/ps/001/05.txt and adds a back link
    // redirect('old:ps:001#verse05'), which targets the id that formatVerse gives that verse. A
    // missing file yields a placeholder page with the same back link.
    fun commentaryHtml(commentary: String): CommentaryContent {
        val appdir = context.fileDir
        val url = "${commentary.replace(":", "/")}.txt"
        val commentarySpl = commentary.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        val verseNum = "${commentarySpl[0]}:${commentarySpl[1]}:${commentarySpl[2]}#verse${commentarySpl[3]}"
        if (!File("$appdir/$url").exists()) {
            return CommentaryContent(
                chapterVerse = commentary,
                authorsAnchors = emptyList(),
                htmlContent = buildHtml("<h3>На данный момент текст отсутствует. Следите за обновлениями.</h3>\n" +
                        "<p class=\"redverse\"><span style=\"display:block;border:0px solid green;height:70px;\" " +
                        "onclick=\"injectedObject.redirect('${verseNum}')\">Вернуться к тексту Библии</span></p>\n")
            )
        }
        val commentaryLines = getCommentaryLines(url)
        val contentObject = commentaryContent(commentaryLines, commentary)
        // The "Толкование" heading is left out when the verse part is "00".
        return contentObject.copy(
            htmlContent = buildHtml( (if (commentarySpl[3] == "00") "" else "<H1>Толкование</H1>") +
                    """
                    <p class="redverse"><span onclick="injectedObject.redirect('${verseNum}')">Вернуться к тексту Библии</span></p>
                """ + contentObject.htmlContent)
        )
    }

    // We get the content of the commentary.
    fun getCommentaryLines(url: String): List<String> {
        // Returns an empty list both for a missing file and for a read error, which is logged.
        val file = File("${context.fileDir}/" + url)
        if (!file.exists()) {
            return emptyList()
        }
        return try {
            FileInputStream(file).use { fis ->
                val reader = BufferedReader(InputStreamReader(fis))
                reader.lines().collect(Collectors.toList())
            }
        } catch (e: Exception) {
            Log.e(logTag, e.stackTraceToString())
            emptyList()
        }
    }

    // The formatted line of commentary.
    fun formatCommentaryLine(baseCommentaryLine: String, lineNumber: Int, anchorsMap: MutableMap<String, String>): String {
        var baseCommentaryLine = baseCommentaryLine
        var anchorName: String
        // Blank lines and lines containing "[<10>]" yield "", so they add only a newline to the
        // commentary text.
        if (baseCommentaryLine.isBlank()) {
            return ""
        }
        if (baseCommentaryLine.contains("[<10>]")) {
            return ""
        }
        // Each loop replaces one marker pair per pass until none is left. Example with lineNumber
        // 5: "=====Имя=====" skips the h1 loop and becomes <h2 id="auth5">Имя</h2>, and the map
        // gets Имя → auth5. Pairs on the same line share one id. A repeated name overwrites its id
        // but keeps its first position in the LinkedHashMap that commentaryContent passes.
        while (isH1Regex.matches(baseCommentaryLine)) {
            val matcher = h1Regex.matcher(baseCommentaryLine)
            anchorName = if (matcher.find()) matcher.group(1) else ""
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h1Prefix.toRegex(), "<h1 id=\"auth${lineNumber}\">")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h1Suffix.toRegex(), "</h1>")
            anchorsMap[anchorName] = "auth${lineNumber}"
        }
        while (isAuthorRegex.matches(baseCommentaryLine)) {
            val matcher = authorRegex.matcher(baseCommentaryLine)
            anchorName = if (matcher.find()) matcher.group(1) else ""
            baseCommentaryLine = baseCommentaryLine.replaceFirst(authorPrefix.toRegex(), "<h2 id=\"auth${lineNumber}\">")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(authorSuffix.toRegex(), "</h2>")
            anchorsMap[anchorName] = "auth${lineNumber}"
        }
        while (isH3Regex.matches(baseCommentaryLine)) {
            val matcher = h3Regex.matcher(baseCommentaryLine)
            anchorName = if (matcher.find()) matcher.group(1) else ""
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h3Prefix.toRegex(), "<h3 id=\"header${lineNumber}\">")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h3Suffix.toRegex(), "</h3>")
            anchorsMap[anchorName] = "header${lineNumber}"
        }
        while (isH4Regex.matches(baseCommentaryLine)) {
            val matcher = h4Regex.matcher(baseCommentaryLine)
            anchorName = if (matcher.find()) matcher.group(1) else ""
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h4Prefix.toRegex(), "<h4 id=\"header${lineNumber}\">")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(h4Suffix.toRegex(), "</h4>")
            anchorsMap[anchorName] = "header${lineNumber}"
        }
        // Only a line that is exactly "----", apart from surrounding whitespace, becomes <hr/>.
        // The loop stops after one replacement because the line no longer equals the marker.
        while (baseCommentaryLine.trim() == hrString) {
            baseCommentaryLine = baseCommentaryLine.replaceFirst(hrString.toRegex(), "<hr/>")
        }
        while (isStrongRegex.matches(baseCommentaryLine)) {
            baseCommentaryLine = baseCommentaryLine.replaceFirst(strongPrefix.toRegex(), "<strong>")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(strongSuffix.toRegex(), "</strong>")
        }
        while (isEmRegex.matches(baseCommentaryLine)) {
            baseCommentaryLine = baseCommentaryLine.replaceFirst(emPrefix.toRegex(), "<em>")
            baseCommentaryLine = baseCommentaryLine.replaceFirst(emSuffix.toRegex(), "</em>")
        }
        try {
            // Rewrites each [[target|label]] into a span. Text after "#" is dropped, ";" becomes
            // ":" and a trailing ":start" is removed. A target with three or four parts gets a
            // redirect onclick; any other part count gives a span marked "malformatted link!".
            // Example: "[[old;ps;001;start|Пс 1]]" becomes a span calling redirect('old:ps:001')
            // with label "Пс 1".
            while (baseCommentaryLine.contains("[[") && baseCommentaryLine.contains("]]")) {
                val firstOpen = baseCommentaryLine.indexOf("[[")
                val firstClose = baseCommentaryLine.indexOf("]]")
                val contents = baseCommentaryLine.substring(firstOpen + 2, firstClose)
                if (contents.contains("|")) {
                    val splited = contents.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (splited[0].contains("#")) splited[0] = splited[0].substring(0, splited[0].indexOf("#"))
                    splited[0] = splited[0].replace(";", ":")
                    if (splited[0].endsWith(":start")) {
                        splited[0] = splited[0].substring(0, splited[0].indexOf(":start"))
                    }
                    val targetParts = splited[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    val repl = if (targetParts.size == 4 || targetParts.size == 3) {
                        "<span onclick=\"injectedObject.redirect('${splited[0]}')\" class=\"redlink\">${splited[1]} </span>"
                    } else {
                        "<span class=\"redlink\">${splited[1]} (malformatted link!) </span>"
                    }
                    baseCommentaryLine = (baseCommentaryLine.substring(0, firstOpen)
                            + repl + baseCommentaryLine.substring(firstClose + 2))
                }
            }
        } catch (e: Exception) {
            // The exception is logged, and the line keeps the replacements already made.
            Log.e(logTag, e.stackTraceToString())
        }
        // Every non-empty result is wrapped in a blackverse paragraph.
        return "<p class=\"blackverse\">${baseCommentaryLine}</p>"
    }

    private fun chapterVersesContent(chapterVerses: List<String>): String {
        // Each verse becomes an li whose seq attribute supplies the text of the ol li::before rule
        // in the page CSS. A non-blank number gets a trailing dot ("5."), and a blank one stays
        // blank.
        val html = StringBuilder("<ol>")
        for (verse in chapterVerses) {
            val (seq, text) = formatVerse(verse)
            html.append("<li seq='" + (if (seq.isBlank()) seq else "$seq.") + "'>")
            html.append(text)
            html.append("</li>")
        }
        html.append("</ol>")
        return html.toString()
    }

    // Receiving info for chapter
    fun getChapterVerses(url: String): List<String> {
        val file = File("${context.fileDir}/$url")
        return extractChaptersFromStartTxt(file)
    }

    // Returns the lines of start.txt that contain a link into the old or new testament.
    fun extractChaptersFromStartTxt(file: File): List<String> {
        // A missing or unreadable file is logged and yields an empty list.
        return try {
            FileInputStream(file).use { fis ->
                val reader = BufferedReader(InputStreamReader(fis))
                reader.lines()
                    .filter { x: String -> x.contains("[[old") || x.contains("[[new") || x.contains("[[ old") || x.contains("[[ new") }
                    .collect(Collectors.toList())
            }
        } catch (e: Exception) {
            Log.e(logTag, e.stackTraceToString())
            emptyList()
        }
    }

    fun extractChaptersNamesFromStartTxt(file: File): List<String> {
        // The greedy group captures everything between "[[" and the last "|" on the line, e.g.
        // "old:ps:001:05" from "[[old:ps:001:05|…]]". When find fails, group throws and the line
        // maps to null, so it is dropped.
        val pattern = "\\[\\[(.+)\\|".toPattern()
        val chaps = extractChaptersFromStartTxt(file)
        return chaps
            .map {
                try {
                    val matcher = pattern.matcher(it)
                    matcher.find()
                    matcher.group(1)
                } catch (e: Exception) {
                    null
                }
            }
            .filterNotNull()
    }

    // Returns the number shown in the list and the verse paragraph. For a link line, the brackets
    // and any leading spaces or dashes are removed, and the rest is split at "|" into target and
    // label.
    private fun formatVerse(baseVerse: String): Pair<String, String> {
        var verse = baseVerse.replace("old;", "old:")
        verse = verse.replace("new;", "new:")
        return if (verse.contains("[[")) {
            verse = verse.replace("[[", "").replace("]]", "")
            while (verse.startsWith(" ") || verse.startsWith("-")) {
                verse = verse.substring(1)
            }
            val vSpl = verse.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            vSpl[0] = vSpl[0].replace(";", ":")
            val splited = vSpl[0].split(":")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
                .let { if (it.size < 4) it + it[2] else it }
            val verseNumber = splited[3]
            // The paragraph is red when a commentary file exists for the target (e.g.
            // old/ps/001/05.txt) and black otherwise. Its id keeps the unstripped number,
            // "verse05", which is what commentaryHtml's back link points to.
            val exist = File(context.fileDir + "/" + splited[0] + "/" + splited[1] + "/" + splited[2] + "/" + splited[3] + ".txt").exists()
            // Only one leading zero is removed: "05" becomes "5" and "010" becomes "10". A
            // non-numeric or zero value leaves the number empty.
            if (splited[3].startsWith("0")) {
                splited[3] = splited[3].substring(1)
            }
            if (splited[3].toIntOrNull() == null || splited[3].toInt() == 0) splited[3] = ""
            val formatted = if (exist)
                "<p id=\"verse${verseNumber}\" class=\"redverse\" onclick=\"injectedObject.redirect('${vSpl[0]}');\">${vSpl[1]}</p>"
            else
                "<p id=\"verse${verseNumber}\" class=\"blackverse\" onclick=\"injectedObject.redirect('${vSpl[0]}');\">${vSpl[1]}</p>"
            
            Pair(splited[3], formatted)
        } else {
            // Lines without a link lose every "=" and get a blank number, so no list number is
            // shown for them.
            verse = "<p id=\"xxx\" class=\"blackverse\">${verse.replace("=", "")}</p>"
            Pair("  ", verse)
        }
    }

    fun stripZeros(j: String): String {
        // Removes all leading zeros: "007" becomes "7", and "000" becomes an empty string.
        return j.replace("^0*".toRegex(), "")
    }

    // Left-pads to three digits for "old:ps" and two for other books, so "7" becomes "007" or
    // "07". Longer values are returned unchanged.
    fun fillZeros(chapter: String, book: String): String {
        var chapter = chapter
        val zeroLen = if (book == "old:ps") {
            3
        } else {
            2
        }

        while (chapter.length < zeroLen) {
            chapter = "0$chapter"
        }

        return chapter
    }

    // unzipIfNeeded runs before the book folder is listed. Subfolders are sorted by path, which is
    // numeric order when the names are zero-padded to the same width.
    private fun getChapters(book: String): List<File> {
        unzipIfNeeded(context, assetManager, book)
        val bookFile = context.bookFile(book)
        return if (bookFile.exists()) {
            bookFile
                .listFiles()
                .orEmpty()
                .filter { it.isDirectory }
                .sorted()
        } else {
            emptyList()
        }
    }

    // For each chapter folder, this keeps .txt files named by an integer or "start". When
    // start.txt is present, variants records "start" for the folder, and link targets in start.txt
    // that begin with "<book>:<folder>:" add their remaining part. Example: book old:ps, folder
    // 001, files 03.txt and start.txt linking old:ps:001:05 gives ["03", "05"].
    fun getChaptersWithContent(bookId: String): Book {
        val variants = mutableMapOf<String, String>()
        val book = parseVerseAsBook(bookId)
        val chapters = getChapters(book)
        val contents = chapters.mapNotNull { chapterDir ->
            val chapterDirContents = chapterDir.listFiles()
            val chapterContentFiles = chapterDirContents
                ?.filter { !it.isDirectory }
                ?.filter {
                    it.name.endsWith(".txt", ignoreCase = true)
                }
                ?.filter {
                    it.nameWithoutExtension.toIntOrNull() != null ||
                            it.nameWithoutExtension == "start"
                }
            val startFile = chapterContentFiles
                ?.lastOrNull {
                    it.name.lowercase() == "start.txt"
                }
            var verses: List<String> = emptyList()
            if (startFile?.exists() == true) {
                variants[chapterDir.name] = "start"
                val prefix = "$book:${chapterDir.nameWithoutExtension}:"
                verses = extractChaptersNamesFromStartTxt(startFile)
                    .mapNotNull {
                        if (it.startsWith(prefix)) {
                            val verse = it.replace(prefix, "")
                            // Добавляем только не пустые.
                            verse.ifBlank { null }
                        } else {
                            null
                        }
                    }
            }
            val chapterNumbers = chapterContentFiles
                ?.filterNot { it.name.equals("start.txt", ignoreCase = true) }
                ?.map { it.nameWithoutExtension }
                .orEmpty()
            // Values are deduplicated as strings, so "5" and "05" both stay. Pairs that both parse
            // as integers sort numerically and other pairs sort lexically. Folders with nothing
            // left are omitted from the map.
            val all =
                (chapterNumbers + verses)
                    .distinct()
                    .sortedWith(Comparator { o1: String?, o2: String? ->
                        val o1i = o1?.toIntOrNull()
                        val o2i = o2?.toIntOrNull()
                        if (o1i != null && o2i != null) {
                            o1i.compareTo(o2i)
                        } else {
                            (o1 ?: "").compareTo(o2 ?: "")
                        }
                    })

            if (all.isEmpty()) {
                null
            } else {
                chapterDir.name to all
            }
        }
        return Book(bookId, contents.toMap(), variants)
    }

    // Also triggers unzipIfNeeded through getChapters.
    fun getNumberOfChapters(book: String): Int {
        return getChapters(book).size
    }
}
