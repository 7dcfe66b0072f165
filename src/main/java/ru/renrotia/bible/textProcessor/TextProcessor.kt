package ru.renrotia.bible.textProcessor

import java.util.regex.Pattern

private const val hrString = "----"

private const val authorPrefix = "====="
private const val authorSuffix = "====="
private const val h1Prefix = "======"
private const val h1Suffix = "======"
private const val h3Prefix = "===="
private const val h3Suffix = "===="
private const val h4Prefix = "==="
private const val h4Suffix = "==="
private const val strongPrefix = "\\*\\*"
private const val strongSuffix = "\\*\\*"
private const val emPrefix = "//"
private const val emSuffix = "//"

/**
 * Six "=" contain the five-, four- and three-sign markers, so an h1 line also matches the author,
 * h3 and h4 patterns; test longer markers first. The lazy group stops at the first closing marker.
 */
internal val isH1Regex = ".*${Pattern.quote(h1Prefix)}(.+?)${Pattern.quote(h1Suffix)}.*".toRegex()
internal val h1Regex: Pattern = Pattern.compile("""${Pattern.quote(h1Prefix)}(.+?)${Pattern.quote(h1Suffix)}""")
internal val isAuthorRegex = ".*${Pattern.quote(authorPrefix)}(.+?)${Pattern.quote(authorSuffix)}.*".toRegex()
internal val authorRegex: Pattern = Pattern.compile("""${Pattern.quote(authorPrefix)}(.+?)${Pattern.quote(authorSuffix)}""")
internal val isH3Regex = ".*${Pattern.quote(h3Prefix)}(.+?)${Pattern.quote(h3Suffix)}.*".toRegex()
internal val h3Regex: Pattern = Pattern.compile("""${Pattern.quote(h3Prefix)}(.+?)${Pattern.quote(h3Suffix)}""")
/**
 * These markers go in unquoted: "===" and "//" have no regex meaning, and the strong markers are
 * pre-escaped to match a literal "**".
 */
internal val isH4Regex = ".*$h4Prefix(.+?)$h4Suffix.*".toRegex()
internal val h4Regex: Pattern = Pattern.compile("""$h4Prefix(.+?)$h4Suffix""")
internal val isStrongRegex = ".*$strongPrefix(.+?)$strongSuffix.*".toRegex()
internal val isEmRegex = ".*$emPrefix(.+?)$emSuffix.*".toRegex()
