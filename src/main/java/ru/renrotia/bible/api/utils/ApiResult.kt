package ru.renrotia.bible.api.utils

/**
 * Result of the API request.
 */
interface ApiResult<T>

/**
 * Type check only; anything that is not ApiError counts as non-error.
 */
internal fun <T> ApiResult<T>.isError(): Boolean = this is ApiError
