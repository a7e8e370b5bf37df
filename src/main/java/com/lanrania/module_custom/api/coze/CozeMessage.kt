/*
 * One input message; content_type defaults to text when not given.
 */
package com.lanrania.module_custom.api.coze

data class CozeMessage(
    val role: String,
    val content: String,
    val content_type: String = "text"
)
