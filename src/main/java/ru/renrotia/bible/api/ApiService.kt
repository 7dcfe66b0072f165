/*
 * Declares the one update-check request, a suspending GET with three query parameters. It returns
 * Retrofit's Response, so the caller can read both the HTTP status and the ApiUpdatesResponse
 * body.
 */
package ru.renrotia.bible.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import ru.renrotia.bible.api.model.ApiUpdatesResponse

internal interface ApiService {

	@Headers("Content-Type: application/json", "Accept: application/json")
	@GET("api/android/check_updates")
	suspend fun checkForUpdates(
			@Query("mobile_user_id") mobile_user_id: String,
			@Query("user_current_build") user_current_build: Int,
			@Query("os_sdk_version") os_sdk_version: Int
	): Response<ApiUpdatesResponse>
}
