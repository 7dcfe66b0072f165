/*
 * Holds the messages for network and parsing failures in two sets and builds them from a Context.
 * One set comes from ordinary string resources and the other from matching resources prefixed
 * nolocalize.
 */
package ru.renrotia.bible.api.utils

import android.content.Context
import ru.renrotia.bible.api.R

/**
 * Each of the four failure kinds has a localized field and a matching _nonLocalized field:
 * connection, socket timeout, SSL handshake and malformed JSON.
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

/**
 * Reads all eight strings at call time from the given context, so the localized set follows that
 * context's current configuration. The connection message uses the generic HTTP error string.
 */
internal fun defaultErrorMessages(context: Context) = ApiErrorMessages(
		connectionExceptionMessage =
			context.getString(R.string.api_error_http_error_message),
		socketTimeoutMessage =
			context.getString(R.string.api_error_http_socket_timeout_error_message),
		SSLHandshakeMessage =
			context.getString(R.string.api_error_http_ssl_error_message),
		jsonDataExceptionMessage =
			context.getString(R.string.api_error_server_incorrect_response),

		connectionExceptionMessage_nonLocalized =
			context.getString(R.string.nolocalize_api_error_http_error_message),
		socketTimeoutMessage_nonLocalized =
			context.getString(R.string.nolocalize_api_error_http_socket_timeout_error_message),
		SSLHandshakeMessage_nonLocalized =
			context.getString(R.string.nolocalize_api_error_http_ssl_error_message),
		jsonDataExceptionMessage_nonLocalized =
			context.getString(R.string.nolocalize_api_error_server_incorrect_response)
)
