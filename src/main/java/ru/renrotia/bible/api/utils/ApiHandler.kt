/*
 * Runs a Retrofit call and turns its outcome into an ApiResult: either ApiSuccess with the body,
 * or ApiError with a code, an ErrorType and an ErrorResponse. The callback overload launches the
 * work on the IO dispatcher, hands it to the suspend overload and routes the result through
 * onSuccess or onError. Those callbacks then run on the Main dispatcher. The user-facing texts
 * come from the shared apiErrorMessages, which the exception branches read.
 */
package ru.renrotia.bible.api.utils

import android.content.Context
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import ru.renrotia.bible.api.ApiConfigurator
import ru.renrotia.bible.api.utils.ErrorType.*
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Filled only by initApiMessages. Any exception branch below that reads it before then throws
 * UninitializedPropertyAccessException out of the catch block.
 */
lateinit var apiErrorMessages: ApiErrorMessages

fun initApiMessages(context: Context) {
    apiErrorMessages = defaultErrorMessages(context)
}

fun <T> handleApi(
    scope: CoroutineScope,
    execute: suspend () -> Response<T>,
    onSuccess: ((T) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onError: ((ApiError<T>) -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) {
    // The request runs on IO, while every caller callback is switched to Main, so callbacks can
    // touch UI state.
    scope.launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            onStart?.invoke()
        }
        // Only one of the two chained handlers fires, because the result is either ApiSuccess or
        // ApiError.
        handleApi(execute)
            .onSuccess {
                withContext(Dispatchers.Main) {
                    onSuccess?.invoke(it)
                    // onEnd follows onSuccess here and onError in the other branch, so it runs
                    // once per call.
                    onEnd?.invoke()
                }
            }
            .onError { code, errorType, errorResponse ->
                withContext(Dispatchers.Main) {
                    // The three unpacked fields are rewrapped into a new ApiError so the caller
                    // receives one object.
                    onError?.invoke(ApiError(code, errorType, errorResponse))
                    onEnd?.invoke()
                }
            }
    }
}

/**
 * Exceptions thrown by execute are caught and returned as ApiError, so callers only have to
 * inspect the result.
 */
suspend fun <T> handleApi(execute: suspend () -> Response<T>): ApiResult<T> {
    return try {
        val response = execute()
        val body = response.body()
        // The error body is read into a string once here, before the branches, so it is available
        // to the parse below.
        val errorBody = response.errorBody()?.string()
        // Success needs both a 2xx status and a non-null body. For example, a 204 reply with no
        // body goes to the last branch.
        if (response.isSuccessful && body != null) {
            ApiSuccess(body)
        } else if (!response.isSuccessful && !errorBody.isNullOrBlank()) {
            ApiError(
                response.code(),
                SERVER_ERROR,
                ApiConfigurator.moshi.adapter(ErrorResponse::class.java).lenient().fromJson(errorBody)
            )
        } else {
            // Covers a success without a body, or a failure with a blank body. Either one is
            // tagged JSON_DATA_EXCEPTION and carries the HTTP status text.
            ApiError(
                response.code(),
                JSON_DATA_EXCEPTION,
                ErrorResponse(false, response.message())
            )
        }
    } catch (throwable: Throwable) {
        // Code 0 marks results with no HTTP status. Only HttpException keeps a real status code.
        when (throwable) {
            is IOException -> {
                // SSLException, UnknownHostException and ConnectException are IOException
                // subclasses, so they are matched inside this branch. An unknown host or a failed
                // connection is reported as no connection. Any other IOException is reported as
                // UNKNOWN with the connection message.
                when (throwable) {
                    is SocketTimeoutException -> ApiError(
                        code = 0,
                        errorType = TIMEOUT_EXCEPTION,
                        errorResponse = ErrorResponse(
                            ok = false,
                            error = apiErrorMessages.socketTimeoutMessage_nonLocalized
                        )
                    )

                    is SSLException -> ApiError(
                        code = 0,
                        errorType = SSL_EXCEPTION,
                        errorResponse = ErrorResponse(
                            ok = false,
                            error = apiErrorMessages.SSLHandshakeMessage_nonLocalized
                        )
                    )

                    is UnknownHostException, is ConnectException -> ApiError(
                        code = 0,
                        errorType = UNKNOWN_HOST_EXCEPTION,
                        errorResponse = ErrorResponse(
                            ok = false,
                            error = apiErrorMessages.connectionExceptionMessage_nonLocalized
                        )
                    )

                    else -> ApiError(
                        code = 0,
                        errorType = UNKNOWN,
                        errorResponse = ErrorResponse(
                            ok = false,
                            error = apiErrorMessages.connectionExceptionMessage_nonLocalized
                        )
                    )
                }
            }

            is JsonDataException -> ApiError(
                code = 0,
                errorType = JSON_DATA_EXCEPTION,
                errorResponse = ErrorResponse(ok = false, error = apiErrorMessages.jsonDataExceptionMessage_nonLocalized)
            )

            is HttpException -> ApiError(
                code = throwable.code(),
                errorType = HTTP_EXCEPTION,
                errorResponse = ErrorResponse(ok = false, error = throwable.message())
            )

            else -> ApiError(
                code = 0,
                errorType = UNKNOWN,
                errorResponse = ErrorResponse(ok = false, error = apiErrorMessages.jsonDataExceptionMessage_nonLocalized)
            )
        }
    }
}
/**
 * Returns the receiver unchanged so that onError can be chained after it.
 */
suspend fun <T> ApiResult<T>.onSuccess(executable: suspend (T) -> Unit): ApiResult<T> = apply {
    if (this is ApiSuccess<T>) {
        executable(data)
    }
}

/**
 * The callback runs only for ApiError. The receiver is returned either way.
 */
suspend fun <T> ApiResult<T>.onError(executable: suspend (code: Int, errorType: ErrorType, errorResponse: ErrorResponse?) -> Unit): ApiResult<T> =
    apply {
        if (this is ApiError<T>) {
            executable(code, errorType, errorResponse)
        }
    }
