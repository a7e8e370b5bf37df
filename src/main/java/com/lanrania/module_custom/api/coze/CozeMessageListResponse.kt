/*
 * Envelope for the message-list call; data may be null.
 */
package com.lanrania.module_custom.api.coze

data class CozeMessageListResponse(
    val code: Int,
    val msg: String?,
    val data: List<CozeResultMessage>?
)
