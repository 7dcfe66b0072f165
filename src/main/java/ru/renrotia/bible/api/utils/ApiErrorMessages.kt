package ru.renrotia.bible.api.utils

/**
 * Each failure kind has a localized text and a separate non-localized one.
 */
data class ApiErrorMessages(

		val connectionExceptionMessage: String,

		val socketTimeoutMessage: String,

		val SSLHandshakeMessage: String,

		val jsonDataExceptionMessage: String,

		// Non-localized error messages.

		val connectionExceptionMessage_nonLocalized: String,

		val socketTimeoutMessage_nonLocalized: String,

		val SSLHandshakeMessage_nonLocalized: String,

		val jsonDataExceptionMessage_nonLocalized: String
)
