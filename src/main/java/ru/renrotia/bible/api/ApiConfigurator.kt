/*
 * Builds the Retrofit instance for the API. It loads the error messages, then sets up an OkHttp
 * client with logging, HTTP/1.1 only, a 10-second read timeout and no cache, and adds scalar and
 * Moshi converters.
 */
package ru.renrotia.bible.api

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ru.renrotia.bible.api.utils.initApiMessages

internal object ApiConfigurator {

	/**
	 * The Kotlin reflection adapter lets Moshi fill Kotlin data classes, including nullable
	 * constructor properties such as those in ApiUpdatesResponse.
	 */
	val moshi: Moshi = Moshi.Builder()
			.add(KotlinJsonAdapterFactory())
			.build()

	fun configureRetrofit(context: Context, baseUrl: String, isDebug: Boolean): Retrofit {
		initApiMessages(context)

		val loggingInterceptor = HttpLoggingInterceptor()
		// Debug builds log full request and response bodies; otherwise nothing is logged.
		if (isDebug) {
			loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
		} else {
			loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
		}

		val client = OkHttpClient.Builder()
				.addInterceptor(loggingInterceptor)
				.protocols(listOf(Protocol.HTTP_1_1))
				.readTimeout(10, TimeUnit.SECONDS)
				.cache(null)

		// Order matters: the scalars converter is asked first for String and primitive bodies, and
		// other types go to the lenient Moshi converter.
		return Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
				.client(client.build())
				.build()
	}
}
