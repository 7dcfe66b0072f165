/*
 * The failure branch of ApiResult, holding a code, an error type and an optional server body.
 */
package ru.renrotia.bible.api.utils

class ApiError<T>(val code: Int, val errorType: ErrorType, val errorResponse: ErrorResponse?): ApiResult<T>
