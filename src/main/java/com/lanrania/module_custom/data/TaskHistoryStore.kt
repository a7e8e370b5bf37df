/*
 * Keeps a short, newest-first history of finished tasks as one JSON array string in private shared
 * preferences. add reads the stored array, puts a newly encoded Item at the front and copies older
 * entries up to the cap. items parses it back and skips entries that fail its checks. remove
 * rewrites the array from items() minus matching timestamps. readFileInfo builds the optional
 * FileInfo from a content Uri. An unparsable stored string is treated as an empty history.
 */
package com.lanrania.module_custom.data

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import org.json.JSONArray
import org.json.JSONObject

object TaskHistoryStore {
    private const val PREFS = "tool_task_history"
    private const val KEY_ITEMS = "items"
    /**
     * Total count, including the new entry: with 30 stored, add keeps the new one plus the 29 most
     * recent old ones.
     */
    private const val MAX_ITEMS = 30

    data class FileInfo(
        val name: String,
        val uri: String,
        val mimeType: String,
        val sizeBytes: Long,
        val durationMs: Long
    )

    data class Item(
        val title: String,
        val summary: String,
        val time: Long,
        val file: FileInfo? = null
    )

    fun add(context: Context, title: String, summary: String, file: FileInfo? = null) {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        /**
         * Corrupt stored JSON gives an empty array, so the history starts over instead of
         * throwing.
         */
        val oldArray = runCatching {
            JSONArray(preferences.getString(KEY_ITEMS, "[]"))
        }.getOrNull() ?: JSONArray()
        // Newest entry first, followed by older ones up to MAX_ITEMS in total
        val newArray = JSONArray()
        newArray.put(
            encode(
                Item(
                    title = title,
                    summary = summary.take(120),
                    time = System.currentTimeMillis(),
                    file = file
                )
            )
        )
        /**
         * Example: 30 old entries copies indices 0 to 28, so the oldest one at index 29 is
         * dropped.
         */
        for (index in 0 until minOf(oldArray.length(), MAX_ITEMS - 1)) {
            newArray.put(oldArray.getJSONObject(index))
        }
        /**
         * apply() commits to memory at once and writes to disk in the background.
         */
        preferences.edit().putString(KEY_ITEMS, newArray.toString()).apply()
    }

    /**
     * Entries without a non-blank trimmed title or a positive time are dropped. A file is kept
     * only when its trimmed name is non-blank.
     */
    fun items(context: Context): List<Item> {
        val array = runCatching {
            JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ITEMS, "[]"))
        }.getOrNull() ?: JSONArray()
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val title = item.optString("title").trim()
                val time = item.optLong("time")
                val fileJson = item.optJSONObject("file")
                val file = fileJson?.let {
                    val name = it.optString("name").trim()
                    if (name.isNotBlank()) {
                        FileInfo(
                            name = name,
                            uri = it.optString("uri"),
                            mimeType = it.optString("mimeType"),
                            sizeBytes = it.optLong("sizeBytes"),
                            durationMs = it.optLong("durationMs")
                        )
                    } else {
                        null
                    }
                }
                if (title.isNotBlank() && time > 0L) {
                    add(Item(title, item.optString("summary"), time, file))
                }
            }
        }
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ITEMS).apply()
    }

    /**
     * Every entry with this timestamp goes, so two adds within the same millisecond are removed
     * together. Rewriting from items() also drops entries that items() filters out.
     */
    fun remove(context: Context, time: Long) {
        val kept = items(context).filterNot { it.time == time }
        val array = JSONArray()
        kept.forEach { array.put(encode(it)) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ITEMS, array.toString()).apply()
    }

    /**
     * The name falls back to the default when the query fails or returns blank. The size is 0 when
     * unknown. The duration is 0 for non-media files or when the retriever fails.
     */
    fun readFileInfo(context: Context, uri: Uri, durationHintMs: Long = 0L): FileInfo {
        val resolver = context.contentResolver
        var name = "未命名文件"
        var size = 0L
        runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0)?.takeIf { it.isNotBlank() } ?: name
                    // Indices follow the projection order: 0 is DISPLAY_NAME and 1 is SIZE.
                    size = if (cursor.isNull(1)) 0L else cursor.getLong(1)
                }
            }
        }
        val duration = if (durationHintMs > 0L) {
            durationHintMs
        } else {
            val retriever = MediaMetadataRetriever()
            val extracted = runCatching {
                retriever.setDataSource(context, uri)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            }.getOrDefault(0L)
            // Release happens outside runCatching, so it also runs when setDataSource throws.
            retriever.release()
            extracted
        }
        // A null MIME type is stored as an empty string.
        return FileInfo(name, uri.toString(), resolver.getType(uri).orEmpty(), size, duration)
    }

    /**
     * The file key is left out when there is no file, and items() reads a missing key as null.
     */
    private fun encode(item: Item) = JSONObject()
        .put("title", item.title)
        .put("summary", item.summary)
        .put("time", item.time)
        .apply {
            item.file?.let {
                put("file", JSONObject()
                    .put("name", it.name)
                    .put("uri", it.uri)
                    .put("mimeType", it.mimeType)
                    .put("sizeBytes", it.sizeBytes)
                    .put("durationMs", it.durationMs))
            }
        }
}
