/*
 * Holds a request's four event streams as default shared flows, which replay nothing to late
 * collectors.
 */
package ru.renrotia.bible.api.utils

import kotlinx.coroutines.flow.MutableSharedFlow

class SimpleRequestResult<T> {
    val isStarted: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val isFinished: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val error: MutableSharedFlow<ApiError<*>> = MutableSharedFlow()
    val success: MutableSharedFlow<T> = MutableSharedFlow()
}
