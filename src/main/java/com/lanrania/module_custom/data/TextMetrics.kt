/*
 * Counts visible characters; a null text counts as zero.
 */
package com.lanrania.module_custom.data

object TextMetrics {
    @JvmStatic
    fun nonWhitespaceCount(text: CharSequence?): Int {
        return text?.count { !it.isWhitespace() } ?: 0
    }
}
