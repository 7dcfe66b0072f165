/*
 * Pairs update information with a download identifier, compared by value.
 */
package ru.renrotia.bible.ui.about_app

import ru.renrotia.bible.model.UpdatesInfo

data class UpdatesInfoFull (
    val updatesInfo: UpdatesInfo,
    val downloadId: Long
)
