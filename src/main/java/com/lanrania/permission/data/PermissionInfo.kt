package com.lanrania.permission.data

/**
 * What the preview dialog shows before the runtime permissions are asked for.
 */
data class PermissionInfo(
    val title: String,
    val description: String,
    val iconRes: Int,
    val permissions: List<String>,
    val usageDescription: String
)
