/*
 * Sends a piece of text to a Coze bot and returns the bot's reply text. The run function creates a
 * chat, polls its status until it finishes, then reads the chat's messages and returns the first
 * assistant answer. The botIdFor function picks the bot id that callers pass to run as botId.
 */
package com.lanrania.module_custom.data

import com.lanrania.module_custom.api.coze.CozeApiService
import com.lanrania.module_custom.api.coze.CozeChatRequest
import com.lanrania.module_custom.api.coze.CozeConfig
import com.lanrania.module_custom.api.coze.CozeMessage
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

object CozeTextRepository {
    /**
     * Every failure below, from require, check, error or the network calls, comes back as
     * Result.failure instead of being thrown; only a cancellation is thrown on.
     */
    suspend fun run(text: String, botId: String, userId: String): Result<String> = runCatching {
        require(botId.isNotBlank()) { "该文本处理服务尚未配置" }
        require(text.isNotBlank()) { "没有可处理的文本" }
        val api = CozeApiService.api
        val create = api.startChat(
            CozeChatRequest(
                bot_id = botId,
                user_id = userId,
                additional_messages = listOf(CozeMessage("user", text))
            )
        )
        check(create.code == 0) { create.msg ?: "文本处理任务创建失败" }
        var chatData = create.data ?: throw IllegalArgumentException("文本处理服务未返回任务信息")
        val chatId = chatData.id ?: throw IllegalArgumentException("文本处理服务未返回 chat_id")
        val conversationId = chatData.conversation_id ?: throw IllegalArgumentException("文本处理服务未返回 conversation_id")
        // Poll the chat status once per second, up to 90 times, until it completes or fails.
        repeat(90) {
            // return@repeat only ends the current iteration. Once the chat is completed, the
            // remaining iterations return at once, without further delay or server calls.
            if (chatData.status == "completed") return@repeat
            if (chatData.status == "failed") error(chatData.last_error?.msg ?: "文本处理失败")
            delay(1000)
            chatData = requireNotNull(CozeApiService.api.retrieveChat(conversationId, chatId).data)
        }
        // The loop never inspects the status fetched on its 90th retrieve. This check therefore
        // reports both a timeout and a "failed" status from that final poll, preferring the
        // server's last_error message.
        check(chatData.status == "completed") {
            chatData.last_error?.msg ?: "文本处理超时"
        }
        val messageResp = CozeApiService.api.getMessages(conversationId, chatId)
        check(messageResp.code == 0) { messageResp.msg ?: "文本处理结果读取失败" }
        messageResp.data
            ?.firstOrNull { it.role == "assistant" && it.type == "answer" }
            ?.content
            ?: error("文本处理服务未返回文本结果")
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * The when has no else branch, so each new TextAction value needs its own branch here before
     * this will compile.
     */
    fun botIdFor(action: TextAction): String = when (action) {
        TextAction.REWRITE -> CozeConfig.rewriteBotId
    }
}
