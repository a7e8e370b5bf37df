/*
 * Adds a bearer token and a JSON Accept header to each request, reading the token afresh on every
 * call.
 */
package com.lanrania.module_custom.api.coze

import okhttp3.Interceptor
import okhttp3.Response

internal class CozeAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Throws IllegalStateException before sending when the token is blank.
        check(CozeConfig.apiToken.isNotBlank()) {
            "文本处理服务尚未配置 COZE_API_TOKEN"
        }
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer ${CozeConfig.apiToken}")
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
