package com.lanrania.lib_base.entity

/**
 * Free uses of one function: name is "function" followed by its position, time the number of
 * free uses.
 */
data class FreeCountEntity(
    val name: String = "",
    val time: Int = 0
)
