/*
 * Envelope for chat calls: numeric code, optional message, optional chat data.
 */
package com.lanrania.module_custom.api.coze

data class CozeChatResponse(
    val code: Int,
    val msg: String?,
    val data: CozeChatData?
)
