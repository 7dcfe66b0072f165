package ru.renrotia.bible.api.model

/**
 * User update response entity from server.
 */
data class ApiUpdatesResponse(
		val ok: Boolean?,
		val result: String?,
		val build_number: Long?,
		val build_name: String?,
		val min_sdk_version: Int?,
		val download_link: String?,
		val result_code: Int?
)
