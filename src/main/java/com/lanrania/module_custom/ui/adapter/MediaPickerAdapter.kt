/*
 * Lists media items for picking, one row per item with a name, a duration-and-size line, a
 * thumbnail and a selection mark. The isAudio flag is fixed for the adapter's life and picks
 * either a fixed audio icon or a Glide-loaded video frame for every row. Selection is held as a
 * URI string in selectedUri, and each bind compares it with the item's URI. Changing it rebinds
 * only the affected rows, while taps are just reported through onClick.
 */
package com.lanrania.module_custom.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanrania.module_custom.R
import com.lanrania.module_custom.databinding.ItemMediaPickerBinding
import com.lanrania.module_custom.entity.MediaPickerItem
import java.util.Locale

class MediaPickerAdapter(
    private val isAudio: Boolean,
    private val onClick: (MediaPickerItem) -> Unit
) : ListAdapter<MediaPickerItem, MediaPickerAdapter.MediaViewHolder>(DIFF) {

    // Refreshes both the previously and the newly selected rows.
    var selectedUri: String? = null
        set(value) {
            val previous = field
            field = value
            // Rows are found by comparing URI strings. indexOfFirst gives -1 when no row matches,
            // including a null value, and takeIf drops that case. Setting the same value notifies
            // the same row twice. DiffUtil never sees selection, so these explicit notifications
            // are what redraw it.
            currentList.indexOfFirst { it.uri.toString() == previous }.takeIf { it >= 0 }?.let(::notifyItemChanged)
            currentList.indexOfFirst { it.uri.toString() == value }.takeIf { it >= 0 }?.let(::notifyItemChanged)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val binding = ItemMediaPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class MediaViewHolder(
        private val binding: ItemMediaPickerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MediaPickerItem): ItemMediaPickerBinding {
            binding.tvMediaName.text = item.name
            binding.tvMediaMeta.text = binding.root.context.getString(
                R.string.media_picker_meta,
                formatDuration(item.durationMs),
                formatBytes(item.sizeBytes)
            )
            // Clips the row's children to the root view's outline.
            binding.root.clipToOutline = true
            if (isAudio) {
                binding.ivThumbnail.setImageResource(R.drawable.ic_media_audio)
            } else {
                Glide.with(binding.ivThumbnail)
                    .load(item.uri)
                    .centerCrop()
                    .placeholder(R.drawable.bg_media_thumbnail)
                    .error(R.drawable.ic_media_video)
                    .into(binding.ivThumbnail)
            }

            val selected = item.uri.toString() == selectedUri
            // Both branches are set because holders are recycled; otherwise a row reused from a
            // selected item would keep its mark.
            binding.selectedOverlay.alpha = if (selected) 1f else 0f
            binding.ivSelected.alpha = if (selected) 1f else 0f
            binding.root.contentDescription = buildString {
                append(item.name)
                append("，")
                append(formatDuration(item.durationMs))
                append("，")
                append(formatBytes(item.sizeBytes))
                if (selected) append("，已选中")
            }
            binding.root.setOnClickListener { onClick(item) }
            return binding
        }
    }

    private fun formatDuration(milliseconds: Long): String {
        // Zero or negative durations show a placeholder. For example, 3,725,000 ms is 3725 s,
        // printed as 1:02:05, and 125,000 ms is printed as 02:05.
        if (milliseconds <= 0L) return "--:--"
        val seconds = milliseconds / 1000L
        return if (seconds >= 3600L) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", seconds / 60L, seconds % 60L)
        }
    }

    private fun formatBytes(bytes: Long): String {
        return when {
            bytes >= 1024L * 1024L * 1024L -> String.format(Locale.getDefault(), "%.1f GB", bytes / 1024f / 1024f / 1024f)
            bytes >= 1024L * 1024L -> String.format(Locale.getDefault(), "%.1f MB", bytes / 1024f / 1024f)
            // Below 1 MB the size uses integer division, so 1536 bytes shows as 1 KB, while
            // 1,572,864 bytes reaches the branch above and shows as 1.5 MB.
            bytes >= 1024L -> "${bytes / 1024L} KB"
            else -> "$bytes B"
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MediaPickerItem>() {
            // Rows are matched by URI and rebound only when the item changes by ==; selection is
            // not part of this comparison.
            override fun areItemsTheSame(oldItem: MediaPickerItem, newItem: MediaPickerItem): Boolean {
                return oldItem.uri == newItem.uri
            }

            override fun areContentsTheSame(oldItem: MediaPickerItem, newItem: MediaPickerItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
