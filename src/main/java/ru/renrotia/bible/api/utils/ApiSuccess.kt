/*
 * The success branch of ApiResult, wrapping the value; isError returns false for it.
 */
package ru.renrotia.bible.api.utils

class ApiSuccess<T>(val data: T): ApiResult<T>
