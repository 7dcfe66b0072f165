/*
 * Supplies the New Testament navigation entries: 27 items, each pairing an id prefixed "new:" with
 * an upper-case Russian book title.
 */
package ru.renrotia.bible.db.hardcoded

import ru.renrotia.bible.model.NavigationItem

/**
 * Each call builds a new list in the order written: the four Gospels, Acts, the catholic epistles,
 * the Pauline epistles, then Revelation. The prefix keeps these ids distinct from the Old
 * Testament list, where "iud" also appears.
 */
fun navigationItemsNew() = listOf(
    NavigationItem("new:mf", "ОТ МАТФЕЯ"),
    NavigationItem("new:mk", "ОТ МАРКА"),
    NavigationItem("new:lk", "ОТ ЛУКИ"),
    NavigationItem("new:in", "ОТ ИОАННА"),
    NavigationItem("new:act", "ДЕЯНИЯ"),
    NavigationItem("new:iak", "ИАКОВА"),
    NavigationItem("new:1pet", "1-Е ПЕТРА"),
    NavigationItem("new:2pet", "2-Е ПЕТРА"),
    NavigationItem("new:1in", "1-Е ИОАННА"),
    NavigationItem("new:2in", "2-Е ИОАННА"),
    NavigationItem("new:3in", "3-Е ИОАННА"),
    NavigationItem("new:iud", "ИУДЫ"),
    NavigationItem("new:rim", "К РИМЛЯНАМ"),
    NavigationItem("new:1kor", "1-е КОРИНФЯНАМ"),
    NavigationItem("new:2kor", "2-е КОРИНФЯНАМ"),
    NavigationItem("new:gal", "К ГАЛАТАМ"),
    NavigationItem("new:ef", "К ЕФЕСЯНАМ"),
    NavigationItem("new:fil", "К ФИЛИППИЙЦАМ"),
    NavigationItem("new:kol", "К КОЛОССЯНАМ"),
    NavigationItem("new:1sol", "1-e СОЛУНЯНАМ"),
    NavigationItem("new:2sol", "2-e СОЛУНЯНАМ"),
    NavigationItem("new:1tim", "1-e ТИМОФЕЮ"),
    NavigationItem("new:2tim", "2-e ТИМОФЕЮ"),
    NavigationItem("new:tit", "К ТИТУ"),
    NavigationItem("new:fm", "К ФИЛИМОНУ"),
    NavigationItem("new:evr", "К ЕВРЕЯМ"),
    NavigationItem("new:otkr", "ОТКРОВЕНИЕ")

)
