/*
 * One message read back; every field is nullable as parsed.
 */
package com.lanrania.module_custom.api.coze

data class CozeResultMessage(
    val role: String?,
    val type: String?,
    val content: String?
)
