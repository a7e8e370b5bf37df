/*
 * Builds one shared Retrofit client for the chat API on first use. Gson maps JSON to the data
 * classes, and every request passes through the auth interceptor.
 */
package com.lanrania.module_custom.api.coze

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CozeApiService {
    /**
     * BASE_URL is read only once here, so later changes to the property don't apply.
     */
    val api: CozeApi by lazy {
        Retrofit.Builder()
            .baseUrl(CozeConfig.BASE_URL)
            .client(client())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CozeApi::class.java)
    }

    private fun client(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(CozeAuthInterceptor())
            .build()
    }
}
