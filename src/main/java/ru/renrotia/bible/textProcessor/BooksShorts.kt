/*
 * Translates book keys of the form testament:code, such as "old:ps" or "new:1kor", into Russian
 * abbreviations, full Russian titles and three-digit book numbers, and formats colon-separated
 * references built on those keys. The two chapter formatters split a reference into testament,
 * book, chapter and optional verse. They rebuild the book key, look it up through the matching map
 * function and pass chapter and verse through stripZeros. Every lookup returns its input unchanged
 * when nothing matches, so unknown keys and null pass straight through instead of failing.
 */
package ru.renrotia.bible.textProcessor

import ru.renrotia.bible.util.stripZeros

//old
//ps - Псалтирь
//pp - Песнь песней Соломона
//pr - Притчи
//av - книга пророка Авдея (Авдиа́са)
//os - Осия
//am - Амос
//is - Исаия
//tov – Товит
//iud - Иудифь
//prs - Премудрость Соломона
//sud – Судьи
//nav - книга Иисуса Навина
//ruf - Руфь
//mih - Михея
//iov - книга Иова
//ekl - Екклесиаст
//1ts - Царств
//2ts - Царств
//3ts - Царств
//4ts - Царств
//1par - 1 Паралипоменон
//2par - 2 Паралипоменон
//ezd - книга Ездры
//2ezd - 2 книга Ездры библейская
//neem - книга Неемии
//esf - книга Есфирь
//1mak - 1 Маккавейская кн.
//2mak - 2 Маккавейская кн.
//3mak - 3 Маккавейская кн.
//sof – Софония
//mal - Малахия
//zah - Захария

//new
//act - Деяния святых Апостолов
//in - от Иоанна святое благовествование
//1kor – 1 Коринф
//2kor - 2 Коринф
//1tim - к Тимофею святого Апостола Павла
//2pet - 2 Петра
//2in - 2 книга соборного послания святого Апостола Иоанна Богослова

fun shortBookToShortRussian(shortBookName: String?): String? {
    // Matching is on the whole key and is case-sensitive. A bare code such as "ps" without its
    // testament prefix matches nothing and comes back as given, as does null. Some codes name
    // different books in each testament ("old:iud" gives "Иудифь", "new:iud" gives "Иуд."), so the
    // prefix cannot be dropped.
    return when (shortBookName) {
        "old:ps" -> "Псал."
        "old:pp" -> "Песн."
        "old:pr" -> "Притч."
        "old:av" -> "Авд."
        "old:os" -> "Ос."
        "old:am" -> "Амос."
        "old:is" -> "Исаи."
        "old:tov" -> "Тов."
        "old:iud" -> "Иудифь"
        "old:prs" -> "Прем."
        "old:sud" -> "Суд."
        "old:nav" -> "Нав."
        "old:ruf" -> "Руф."
        "old:mih" -> "Мих."
        "old:iov" -> "Иов."
        "old:ekl" -> "Еккл."
        "old:1ts" -> "1 Цар."
        "old:2ts" -> "2 Цар."
        "old:3ts" -> "3 Цар."
        "old:4ts" -> "4 Цар."
        "old:1par" -> "1 Пар."
        "old:2par" -> "2 Пар."
        "old:ezd" -> "Езд."
        "old:2ezd" -> "2 Езд."
        "old:3ezd" -> "3 Езд."
        "old:neem" -> "Неем."
        "old:esf" -> "Есф."
        "old:1mak" -> "1 Мак."
        "old:2mak" -> "2 Мак."
        "old:3mak" -> "3 Мак."
        "old:sof" -> "Соф."
        "old:mal" -> "Мал."
        "old:zah" -> "Зах."
        "old:gen" -> "Быт."
        "old:ish" -> "Исх."
        "old:lev" -> "Лев."
        "old:chis" -> "Числ."
        "old:vtor" -> "Втор."
        "old:prsir" -> "Сирах."
        "old:ion" -> "Ион."
        "old:var" -> "Вар."
        "old:dan" -> "Дан."
        "old:ier" -> "Иер."
        "old:pos" -> "Посл. Иер."
        "old:pier" -> "Плач."
        "old:iol" -> "Иоил."
        "old:avm" -> "Авв."
        "old:ag" -> "Агг."
        "old:iez" -> "Иез."
        "old:naum" -> "Наум."
        "new:mk" -> "Марк."
        "new:ef" -> "Ефес."
        "new:in" -> "Иоан."
        "new:iud" -> "Иуд."
        "new:lk" -> "Лк."
        "new:mf" -> "Матф."
        "new:1kor" -> "1 Кор."
        "new:fm" -> "Флм."
        "new:2kor" -> "2 Кор."
        "new:1in" -> "1 Иоан."
        "new:iak" -> "Иак."
        "new:fil" -> "Фил."
        "new:2pet" -> "2 Пет."
        "new:2in" -> "2 Иоан."
        "new:3in" -> "3 Иоан."
        "new:otkr" -> "Откр."
        "new:kol" -> "Кол."
        "new:1tim" -> "1 Тим."
        "new:2tim" -> "2 Тим."
        "new:tit" -> "Тит."
        "new:evr" -> "Евр."
        "new:rim" -> "Рим."
        "new:gal" -> "Гал."
        "new:1sol" -> "1 Сол."
        "new:2sol" -> "2 Сол."
        "new:1pet" -> "1 Пет."
        "new:act" -> "Деян."
        else -> shortBookName
    }
}

fun shortBookToLongRussian(shortBookName: String?): String? {
    // Uses the same keys and the same pass-through fallback as the short map, and supplies the
    // titles for chapterToLongRussian. A key present in only one of the two maps shows up as the
    // raw key in the other format.
    return when (shortBookName) {
        "new:ef" -> "К Ефесянам"
        "new:fm" -> "К Филимону"
        "new:in" -> "От Иоанна"
        "new:lk" -> "От Луки"
        "new:mf" -> "От Матфея"
        "new:1kor" -> "1-е Коринфянам"
        "new:2kor" -> "2-е Коринфянам"
        "new:1in" -> "1-е Иоанна"
        "new:iak" -> "Иакова"
        "new:fil" -> "К Филиппийцам"
        "new:2pet" -> "2-е Петра"
        "new:2in" -> "2-е Иоанна"
        "new:3in" -> "3-е Иоанна"
        "new:otkr" -> "Откровение"
        "new:kol" -> "К Колоссянам"
        "new:1tim" -> "1-е Тимофею"
        "new:2tim" -> "2-е Тимофею"
        "new:tit" -> "К Титу"
        "new:evr" -> "К Евреям"
        "new:iud" -> "Иуды"
        "new:rim" -> "К Римлянам"
        "new:gal" -> "К Галатам"
        "new:1sol" -> "1-е Солунянам"
        "new:2sol" -> "2-е Солунянам"
        "new:1pet" -> "1-е Петра"
        "new:act" -> "Деяния"
        "old:mih" -> "Михей"
        "old:mal" -> "Малахия"
        "old:zah" -> "Захария"
        "old:sof" -> "Софония"
        "old:3mak" -> "3-я Маккавейская"
        "old:2mak" -> "2-я Маккавейская"
        "old:1mak" -> "1-я Маккавейская"
        "old:neem" -> "Неемия"
        "old:2ezd" -> "2-я Ездры"
        "old:esf" -> "Есфирь"
        "old:2par" -> "2-я Паралипоменон"
        "old:1par" -> "1-я Паралипоменон"
        "old:3ezd" -> "3-я Ездры"
        "old:ezd" -> "Ездра"
        "old:4ts" -> "4-я Царств"
        "old:3ts" -> "3-я Царств"
        "old:2ts" -> "2-я Царств"
        "old:pp" -> "Песня песней"
        "old:iol" -> "Иоиль"
        "old:avm" -> "Аввакум"
        "old:ag" -> "Аггей"
        "old:iez" -> "Иезекииль"
        "old:ekl" -> "Екклесиаст"
        "old:ps" -> "Псалтирь"
        "old:pr" -> "Притчи"
        "old:av" -> "Авдий"
        "old:am" -> "Амос"
        "old:is" -> "Исаия"
        "old:iov" -> "Иов"
        "old:naum" -> "Наум"
        "old:os" -> "Осия"
        "old:iud" -> "Иудифь"
        "old:pos" -> "Послание Иеремии"
        "old:prs" -> "Премудрость Соломона"
        "old:prsir" -> "Сирах"
        "old:1ts" -> "1-я Царств"
        "old:tov" -> "Товит"
        "old:sud" -> "Судьи"
        "old:nav" -> "Иисус Навин"
        "old:gen" -> "Бытие"
        "old:lev" -> "Левит"
        "old:chis" -> "Числа"
        "old:ruf" -> "Руфь"
        "old:vtor" -> "Второзаконие"
        "old:var" -> "Варух"
        "old:ion" -> "Иона"
        "old:dan" -> "Даниил"
        "old:ier" -> "Иеремия"
        "old:pier" -> "Плач Иеремии"
        "new:mk" -> "От Марка"
        "old:ish" -> "Исход"
        else -> shortBookName
    }
}

/**
 * Output is the abbreviation, a space, the chapter and an optional ":verse". The result is never
 * null: null or blank input yields an empty string.
 */
fun chapterToShortRussian(chapter: CharSequence?): String {
    if (chapter.isNullOrBlank()) return ""
    // Every ":start" marker is removed before splitting, so "new:in:3:start" is handled like
    // "new:in:3". The early return below still hands back the untouched input.
    val c = chapter.replace(":start".toRegex(), "")
    // dropLastWhile trims only trailing empty fields, so "old:ps:5:" yields three parts. An empty
    // middle field, as in "old::5", stays and still counts toward the size.
    val data = c.split(":".toRegex()).dropLastWhile { it.isEmpty() }
    if (data.size < 3) return chapter.toString() //не книга и глава
    // Parts 0 and 1 are rejoined to rebuild the map key. Any parts after index 3 are ignored by
    // both formatters.
    val book = shortBookToShortRussian("${data[0]}:${data[1]}")
    return if (data.size == 3) {
        "$book ${stripZeros(data[2])}"
    } else {
        // This branch is reached when a fourth part exists but is whitespace only; it is treated
        // the same as having no verse.
        if (data[3].isBlank()) {
            "$book ${stripZeros(data[2])}"
        } else {
            if (stripZeros(data[3]).isBlank()) { // verse made of zeros only
                // When the verse reduces to blank, a chapter that parses above 1 is kept: chapter
                // "5" gives "Псал. " followed by stripZeros("5"). Chapter "1", "0" or a
                // non-numeric chapter (read as 0 by the elvis) leaves only the book name, such as
                // "Псал.".
                if ((data[2].toIntOrNull() ?: 0) > 1) {
                    "$book ${stripZeros(data[2])}"
                } else {
                    // The lookup key is never null, so the lookup never returns null here;
                    // toString only satisfies the String return type.
                    book.toString()
                }
            } else {
                "$book ${stripZeros(data[2])}:${stripZeros(data[3])}"
            }
        }
    }
}

/**
 * Same shape as the short formatter, but it uses full titles and has its own rule for dropping the
 * verse.
 */
fun chapterToLongRussian(chapter: CharSequence?): String {
    if (chapter.isNullOrBlank()) return ""
    // Unlike the short form, ":start" is not removed here. It lands in the verse slot instead and
    // is discarded by the numeric check below.
    val data = chapter.split(":".toRegex()).dropLastWhile { it.isEmpty() }
    if (data.size < 3) return chapter.toString() //не книга и глава
    val book = shortBookToLongRussian("${data[0]}:${data[1]}")
    return if (data.size == 3) {
        "$book ${stripZeros(data[2])}"
    } else {
        // The verse is shown only when stripZeros leaves an integer. "new:mk:1:start" or a blank
        // verse gives "От Марка" plus the chapter, while a numeric verse gives chapter:verse. No
        // branch here reduces the reference to the bare book name, unlike the zero-verse case in
        // chapterToShortRussian.
        if (stripZeros(data[3]).toIntOrNull() == null) {
            "$book ${stripZeros(data[2])}"
        } else {
            "$book ${stripZeros(data[2])}:${stripZeros(data[3])}"
        }
    }
}

fun shortBookToBookNumber(shortBookName: String?): String? {
    // Numbers are zero-padded three-digit strings: 001 to 050 for "old:" keys and 051 to 077 for
    // "new:" keys, so they sort correctly as text. The branch order here does not follow the
    // numbering. Unknown keys and null come back unchanged, so a caller can receive a non-numeric
    // string.
    return when (shortBookName) {
        "new:mf" -> "051"
        "new:mk" -> "052"
        "new:lk" -> "053"
        "new:in" -> "054"
        "new:act" -> "055"
        "new:iak" -> "056"
        "new:1pet" -> "057"
        "new:2pet" -> "058"
        "new:1in" -> "059"
        "new:2in" -> "060"
        "new:3in" -> "061"
        "new:iud" -> "062"
        "new:rim" -> "063"
        "new:1kor" -> "064"
        "new:2kor" -> "065"
        "new:gal" -> "066"
        "new:ef" -> "067"
        "new:fil" -> "068"
        "new:kol" -> "069"
        "new:1sol" -> "070"
        "new:2sol" -> "071"
        "new:1tim" -> "072"
        "new:2tim" -> "073"
        "new:tit" -> "074"
        "new:fm" -> "075"
        "new:evr" -> "076"
        "new:otkr" -> "077"
        "old:gen" -> "001"
        "old:ish" -> "002"
        "old:lev" -> "003"
        "old:chis" -> "004"
        "old:vtor" -> "005"
        "old:nav" -> "006"
        "old:sud" -> "007"
        "old:ruf" -> "008"
        "old:1ts" -> "009"
        "old:2ts" -> "010"
        "old:3ts" -> "011"
        "old:4ts" -> "012"
        "old:1par" -> "013"
        "old:2par" -> "014"
        "old:ezd" -> "015"
        "old:neem" -> "016"
        "old:2ezd" -> "017"
        "old:tov" -> "018"
        "old:iud" -> "019"
        "old:esf" -> "020"
        "old:prs" -> "024"
        "old:pp" -> "023"
        "old:prsir" -> "025"
        "old:is" -> "027"
        "old:ier" -> "028"
        "old:pier" -> "029"
        "old:var" -> "031"
        "old:iez" -> "032"
        "old:os" -> "034"
        "old:iol" -> "035"
        "old:am" -> "036"
        "old:av" -> "037"
        "old:ion" -> "038"
        "old:mih" -> "039"
        "old:naum" -> "040"
        "old:avm" -> "041"
        "old:sof" -> "042"
        "old:ag" -> "043"
        "old:zah" -> "044"
        "old:mal" -> "045"
        "old:1mak" -> "046"
        "old:2mak" -> "047"
        "old:3mak" -> "048"
        "old:3ezd" -> "049"
        "old:pos" -> "030"
        "old:pr" -> "021"
        "old:iov" -> "026"
        "old:ps" -> "050"
        "old:ekl" -> "022"
        "old:dan" -> "033"
        else -> shortBookName
    }
}
