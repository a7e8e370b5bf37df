/*
 * Shows saved task history entries as rows with a title, a summary, a time and a type icon. The
 * icon and its background colour are each chosen by keyword matching on the title, in two separate
 * lookups. Row taps and the delete button only pass the item to the supplied callbacks, so
 * removing a row is up to the caller submitting a new list.
 */
package com.lanrania.module_custom.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanrania.module_custom.R
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.ItemTaskHistoryBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskHistoryAdapter(
    private val onClick: (TaskHistoryStore.Item) -> Unit,
    private val onDelete: (TaskHistoryStore.Item) -> Unit
) : ListAdapter<TaskHistoryStore.Item, TaskHistoryAdapter.Holder>(DIFF) {

    /**
     * Created once per adapter with the locale current at that moment and shared by every holder;
     * item.time is read as epoch milliseconds.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    inner class Holder(private val binding: ItemTaskHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TaskHistoryStore.Item): ItemTaskHistoryBinding {
            binding.tvTaskTitle.text = item.title
            // An empty or whitespace-only summary falls back to a string resource. The content
            // description below reads the text view, so it carries the fallback too.
            binding.tvTaskSummary.text = item.summary.ifBlank {
                binding.root.context.getString(R.string.record_task_completed)
            }
            binding.tvTaskTime.text = formatter.format(Date(item.time))
            binding.ivTaskType.setImageResource(iconFor(item.title))
            binding.ivTaskType.setBackgroundResource(iconBackgroundFor(item.title))

            binding.root.setOnClickListener { onClick(item) }
            binding.btnDelete.setOnClickListener { onDelete(item) }
            binding.root.contentDescription = binding.root.context.getString(
                R.string.record_item_description,
                item.title,
                binding.tvTaskSummary.text,
                binding.tvTaskTime.text
            )
            return binding
        }
    }

    private fun iconFor(title: String): Int {
        return when {
            // Checks run top to bottom and the first match wins, so a title containing 视频转音频 gets
            // the video-to-audio icon even though it also contains 音频. Titles that match no
            // keyword get the default icon.
            title.contains("实时悬浮") -> R.mipmap.home_float_transcribe
            title.contains("视频转音频") || title.contains("M4A") -> R.mipmap.home_video_to_audio
            title.contains("音频") -> R.mipmap.home_audio_to_text
            title.contains("压缩") -> R.mipmap.home_video_compress
            title.contains("MD5") || title.contains("指纹") -> R.mipmap.home_modify_md5
            title.contains("改写") || title.contains("纠错") || title.contains("总结") -> R.mipmap.home_rewrite
            title.contains("相似") -> R.mipmap.home_similarity
            title.contains("违禁") || title.contains("风险词") -> R.mipmap.home_prohibited_words
            else -> R.mipmap.home_video_to_text
        }
    }

    private fun iconBackgroundFor(title: String): Int {
        // Groups the same keywords into colours independently of iconFor, so a title containing
        // only 音频 gets the audio icon but the default blue background.
        return when {
            title.contains("实时悬浮") -> R.drawable.bg_home_icon_purple
            title.contains("视频转音频") || title.contains("M4A") || title.contains("压缩") ||
                title.contains("MD5") || title.contains("指纹") -> R.drawable.bg_home_icon_orange
            title.contains("改写") || title.contains("纠错") || title.contains("总结") ||
                title.contains("相似") || title.contains("违禁") || title.contains("风险词") ->
                R.drawable.bg_home_icon_green
            else -> R.drawable.bg_home_icon_blue
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemTaskHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TaskHistoryStore.Item>() {
            // Entries are identified by time alone, so two entries with the same time are treated
            // as the same row when lists are diffed.
            override fun areItemsTheSame(oldItem: TaskHistoryStore.Item, newItem: TaskHistoryStore.Item): Boolean = oldItem.time == newItem.time
            override fun areContentsTheSame(oldItem: TaskHistoryStore.Item, newItem: TaskHistoryStore.Item): Boolean = oldItem == newItem
        }
    }
}
