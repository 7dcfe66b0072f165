@file:JvmName("ApiResultKt")

package ru.renrotia.bible.api.utils

/**
 * Type check only; anything that is not ApiError counts as non-error.
 */
internal fun <T> ApiResult<T>.isError(): Boolean = this is ApiError
