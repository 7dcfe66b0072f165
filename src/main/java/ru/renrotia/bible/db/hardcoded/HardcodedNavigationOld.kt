/*
 * Supplies the Old Testament navigation entries: 50 items, each pairing an id prefixed "old:" with
 * an upper-case Russian book title, built the same way as the New Testament list.
 */
package ru.renrotia.bible.db.hardcoded

import ru.renrotia.bible.model.NavigationItem

/**
 * A fresh list is allocated on every call and kept in the order written, so anything iterating it
 * sees Job after Sirach, 3 Ezra after the three Maccabees books, and the Psalter last. Numbered
 * books carry their ordinal in both id and title, for example "old:2ts" with "2-Я ЦАРСТВ". The
 * prefix is what tells "old:iud" apart from "new:iud".
 */
fun navigationItemsOld() = listOf(
    NavigationItem("old:gen", "БЫТИЕ"),
    NavigationItem("old:ish", "ИСХОД"),
    NavigationItem("old:lev", "ЛЕВИТ"),
    NavigationItem("old:chis", "ЧИСЛА"),
    NavigationItem("old:vtor", "ВТОРОЗАКОНИЕ"),
    NavigationItem("old:nav", "ИИСУС НАВИН"),
    NavigationItem("old:sud", "СУДЬИ"),
    NavigationItem("old:ruf", "РУФЬ"),
    NavigationItem("old:1ts", "1-Я ЦАРСТВ"),
    NavigationItem("old:2ts", "2-Я ЦАРСТВ"),
    NavigationItem("old:3ts", "3-Я ЦАРСТВ"),
    NavigationItem("old:4ts", "4-Я ЦАРСТВ"),
    NavigationItem("old:1par", "1-Я ПАРАЛИПОМЕНОН"),
    NavigationItem("old:2par", "2-Я ПАРАЛИПОМЕНОН"),
    NavigationItem("old:ezd", "ЕЗДРА"),
    NavigationItem("old:neem", "НЕЕМИЯ"),
    NavigationItem("old:2ezd", "2-Я ЕЗДРЫ"),
    NavigationItem("old:tov", "ТОВИТ"),
    NavigationItem("old:iud", "ИУДИФЬ"),
    NavigationItem("old:esf", "ЕСФИРЬ"),
    NavigationItem("old:pr", "ПРИТЧИ"),
    NavigationItem("old:ekl", "ЕККЛЕСИАСТ"),
    NavigationItem("old:pp", "ПЕСНЯ ПЕСНЕЙ"),
    NavigationItem("old:prs", "ПРЕМУДРОСТЬ СОЛОМОНА"),
    NavigationItem("old:prsir", "СИРАХ"),
    NavigationItem("old:iov", "ИОВ"),
    NavigationItem("old:is", "ИСАИЯ"),
    NavigationItem("old:ier", "ИЕРЕМИЯ"),
    NavigationItem("old:pier", "ПЛАЧ ИЕРЕМИИ"),
    NavigationItem("old:pos", "ПОСЛАНИЕ ИЕРЕМИИ"),
    NavigationItem("old:var", "ВАРУХ"),
    NavigationItem("old:iez", "ИЕЗЕКИИЛЬ"),
    NavigationItem("old:dan", "ДАНИИЛ"),
    NavigationItem("old:os", "ОСИЯ"),
    NavigationItem("old:iol", "ИОИЛЬ"),
    NavigationItem("old:am", "АМОС"),
    NavigationItem("old:av", "АВДИЙ"),
    NavigationItem("old:ion", "ИОНА"),
    NavigationItem("old:mih", "МИХЕЙ"),
    NavigationItem("old:naum", "НАУМ"),
    NavigationItem("old:avm", "АВВАКУМ"),
    NavigationItem("old:sof", "СОФОНИЯ"),
    NavigationItem("old:ag", "АГГЕЙ"),
    NavigationItem("old:zah", "ЗАХАРИЯ"),
    NavigationItem("old:mal", "МАЛАХИЯ"),
    NavigationItem("old:1mak", "1-Я МАККАВЕЙСКАЯ"),
    NavigationItem("old:2mak", "2-Я МАККАВЕЙСКАЯ"),
    NavigationItem("old:3mak", "3-Я МАККАВЕЙСКАЯ"),
    NavigationItem("old:3ezd", "3-Я ЕЗДРЫ"),
    NavigationItem("old:ps", "ПСАЛТИРЬ")
)
