package com.lanrania.module_custom.entity

import android.net.Uri

/**
 * One MediaStore row of the picker; dateAdded is in seconds, as MediaStore keeps it.
 */
data class MediaPickerItem(
    val id: Long,
    val uri: Uri,
    val name: String,
    val mimeType: String,
    val sizeBytes: Long,
    val dateAdded: Long,
    val durationMs: Long
)
