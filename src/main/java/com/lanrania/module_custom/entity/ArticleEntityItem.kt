package com.lanrania.module_custom.entity

/**
 * Property names are the JSON keys that GsonUtils reads and writes.
 */
data class ArticleEntityItem(
    val title: String = "",
    val url: String = ""
)
