/*
 * Lists the kinds of text operations; it currently has one value.
 */
package com.lanrania.module_custom.data

enum class TextAction {
    REWRITE
}
