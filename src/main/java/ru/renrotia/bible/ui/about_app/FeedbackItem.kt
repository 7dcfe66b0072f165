package ru.renrotia.bible.ui.about_app

/**
 * One information item of the About screen: a heading and its text.
 */
data class FeedbackItem(
    val title: String,
    val text: String
)
