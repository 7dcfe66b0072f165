/*
 * Runs a suspend block on the IO dispatcher with the request as its receiver, so the block reports
 * progress by calling the emit helpers, which push start, success, error and end events into
 * shared flows. Listeners attach through observe, which should be called before execute, because
 * the flows keep no replay and events emitted before collection begins are dropped.
 */
package ru.renrotia.bible.api.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SimpleLoadableRequest<T> {
    private val requestResult = SimpleRequestResult<T>()

    /**
     * The block can call onStart, onSuccessAndEnd and the other helpers directly, and launch
     * returns at once without keeping the Job.
     */
    fun execute(scope: CoroutineScope, exec: suspend SimpleLoadableRequest<T>.() -> Unit) {
        scope.launch(Dispatchers.IO) {
            exec.invoke(this@SimpleLoadableRequest)
        }
    }

    // Each event stream is collected in its own coroutine in the given scope.
    fun observe(
        scope: CoroutineScope,
        onSuccess: ((T) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onError: ((ApiError<*>) -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ) {
        scope.launch {
            requestResult.isStarted.collect { if (it) onStart?.invoke() }
        }
        scope.launch {
            requestResult.isFinished.collect { if (it) onEnd?.invoke() }
        }
        scope.launch {
            requestResult.error.collect { onError?.invoke(it) }
        }
        scope.launch {
            requestResult.success.collect { onSuccess?.invoke(it) }
        }
    }

    suspend fun onSuccess(result: T) {
        requestResult.success.emit(result)
    }

    /**
     * Success is emitted before the end event, and each emit suspends while subscribers take the
     * value.
     */
    suspend fun onSuccessAndEnd(result: T) {
        onSuccess(result)
        onEnd()
    }

    suspend fun onError(error: ApiError<*>) {
        requestResult.error.emit(error)
    }

    suspend fun onErrorAndEnd(error: ApiError<*>) {
        onError(error)
        onEnd()
    }

    suspend fun onStart() {
        requestResult.isStarted.emit(true)
    }

    suspend fun onEnd() {
        requestResult.isFinished.emit(true)
    }
}
