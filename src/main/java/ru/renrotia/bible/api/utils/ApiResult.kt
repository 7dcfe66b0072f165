package ru.renrotia.bible.api.utils

/**
 * Result of the API request.
 */
interface ApiResult<T>
