package ru.renrotia.bible.util

/**
 * Trailing empty groups are dropped, so "a:b:" gives [a, b].
 */
fun splitVerse(verse: String): List<String> = verse.split(":".toRegex()).dropLastWhile { it.isEmpty() }
fun parseVerseAsBook(verse: String): String {
    // Needs at least two groups; fewer throws IndexOutOfBoundsException.
    return splitVerse(verse).let {
        "${it[0]}:${it[1]}"
    }
}

fun stripZeros(text: String): String {
    // Removes leading zeros only, e.g. "007" gives "7".
    return text.replace("^0*".toRegex(), "")
}

/**
 * Разбивает строку verse на основные группы разделённые ':', вернёт только 2 первые группы
 */
fun parseVerseAsBookOrDefault(verse: String?, default: String): String {
    // Group count is checked first so parseVerseAsBook never throws here.
    return if (verse == null || splitVerse(verse).size < 2) default else parseVerseAsBook(verse)
}

fun parseVerseAsBookWithChapter(verse: String): String {
    splitVerse(verse).let {
        // The chapter defaults to 01, e.g. "a:b" gives "a:b:01". Groups after the third are
        // dropped.
        return if (it.size < 3) "${it[0]}:${it[1]}:01" else "${it[0]}:${it[1]}:${it[2]}"
    }
}

/**
 * Returns def when verse has fewer than two groups.
 */
fun parseVerseAsBookWithChapter(verse: String, def: String?): String? =
    try {
        parseVerseAsBookWithChapter(verse)
    } catch (e: Exception) {
        def
    }

/**
 * Разбивает строку verse на основные группы разделённые ':', вернёт 3 первые группы (глава по умолчанию 01)
 */
fun parseVerseAsBookWithChapterOrDefault(verse: String?, default: String): String {
    return if (verse == null || splitVerse(verse).size < 2) default else parseVerseAsBookWithChapter(verse)
}

/**
 * Возвращает третью группу (главу) или 01, если её нет
 */
fun parseBookChapter(verse: String): String = splitVerse(verse).let { if (it.size < 3) "01" else it[2] }

// вырезаем всё после '#' и после ':start'
fun cleanBookName(verse: String): String = verse.split("#")[0].split(":start")[0]
