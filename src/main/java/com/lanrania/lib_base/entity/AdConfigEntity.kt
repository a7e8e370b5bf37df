package com.lanrania.lib_base.entity

/**
 * Property names are the JSON keys of the ad config's data.
 */
data class AdConfigEntity(
    val payment_switch: Int = 0,
    val free_count_list: List<FreeCountEntity>? = null
)
