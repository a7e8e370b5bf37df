package com.lanrania.module_host.entity

/**
 * One bottom tab: its label and the icons for its selected and unselected states.
 */
data class TabInfoEntity(val name: String, val selIcon: Int, val unSelIcon: Int)
