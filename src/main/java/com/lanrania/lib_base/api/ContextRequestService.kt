package com.lanrania.lib_base.api

import com.lanrania.lib_base.entity.AdConfigEntity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object ContextRequestService {
    /**
     * The config server; the system property "config.base_url" points it elsewhere. Must end with
     * a slash.
     */
    private const val BASE_URL = "https://config.lanrania.invalid/"

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("config.base_url", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    interface ApiService {
        @GET("api/preconfig")
        suspend fun getPreconfig(@Query("channel") channel: String): ConfigResponse<Any>

        @GET("api/adconfig")
        suspend fun getAdConfigs(
            @Query("package_name") packageName: String,
            @Query("channel") channel: String,
            @Query("version_code") versionCode: String,
            @Query("oaid") oaid: String,
            @Query("platform") platform: String
        ): ConfigResponse<AdConfigEntity>
    }

    data class ConfigResponse<T>(val code: Int, val msg: String?, val data: T?)
}
