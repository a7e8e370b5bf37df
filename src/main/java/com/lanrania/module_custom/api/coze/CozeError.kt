/*
 * Error code and message carried in a chat's last_error field.
 */
package com.lanrania.module_custom.api.coze

data class CozeError(
    val code: Int?,
    val msg: String?
)
