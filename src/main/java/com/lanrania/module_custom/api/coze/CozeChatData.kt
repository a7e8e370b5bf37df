/*
 * Chat state from a response; any field is null when absent.
 */
package com.lanrania.module_custom.api.coze

data class CozeChatData(
    val id: String?,
    val conversation_id: String?,
    val status: String?,
    val last_error: CozeError?
)
