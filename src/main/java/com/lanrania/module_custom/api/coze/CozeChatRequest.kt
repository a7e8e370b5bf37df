/*
 * Body for starting a chat; field names match the JSON keys Gson writes.
 */
package com.lanrania.module_custom.api.coze

data class CozeChatRequest(
    val bot_id: String,
    val user_id: String,
    val stream: Boolean = false,
    val auto_save_history: Boolean = true,
    val additional_messages: List<CozeMessage>
)
