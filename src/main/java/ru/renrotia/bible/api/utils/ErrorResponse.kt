package ru.renrotia.bible.api.utils

/**
 * Generic error response from server.
 */
data class ErrorResponse(
		val ok: Boolean? = false,
		val error: String? = ""
)
