/*
 * Names the categories a failed request can be sorted into.
 */
package ru.renrotia.bible.api.utils

enum class ErrorType {
    UNKNOWN,
    SERVER_ERROR,
    HTTP_EXCEPTION,
    JSON_DATA_EXCEPTION,
    SSL_EXCEPTION,
    UNKNOWN_HOST_EXCEPTION,
    TIMEOUT_EXCEPTION,
}
