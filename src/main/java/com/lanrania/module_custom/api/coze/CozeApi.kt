/*
 * Declares Retrofit calls, with paths relative to the configured base URL, that start a chat and
 * then read its status and messages by id.
 */
package com.lanrania.module_custom.api.coze

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CozeApi {
    /**
     * A null conversationId leaves the query parameter out of the URL.
     */
    @POST("chat")
    suspend fun startChat(
        @Body request: CozeChatRequest,
        @Query("conversation_id") conversationId: String? = null
    ): CozeChatResponse

    @GET("chat/retrieve")
    suspend fun retrieveChat(
        @Query("conversation_id") conversationId: String,
        @Query("chat_id") chatId: String
    ): CozeChatResponse

    @GET("chat/message/list")
    suspend fun getMessages(
        @Query("conversation_id") conversationId: String,
        @Query("chat_id") chatId: String
    ): CozeMessageListResponse
}
