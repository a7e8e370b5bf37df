/*
 * Shows locally stored task history and lets the user reopen, delete or clear entries. render
 * reloads the list from TaskHistoryStore and switches between the empty state and the list,
 * including the clear button and subtitle. It runs on create, on each resume and after every
 * delete or clear. Adapter clicks open a detail dialog or a delete confirmation. Both the create
 * button and the detail dialog launch MediaPickerActivity through one result launcher, and a
 * successful pick opens VideoTranscriptionPreviewActivity.
 */
package com.lanrania.module_custom.ui.activity

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanrania.module_custom.R
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.ActivityTaskHistoryBinding
import com.lanrania.module_custom.navigation.TaskHistoryUi
import com.lanrania.module_custom.ui.adapter.TaskHistoryAdapter
import com.lanrania.module_custom.ui.widget.CustomDialog

/**
 * 任务记录页：展示本地任务历史，并维护跳转、删除和空状态。
 */
class TaskHistoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTaskHistoryBinding
    /**
     * One adapter instance lives for the activity; render hands it new lists through submitList.
     */
    private val historyAdapter = TaskHistoryAdapter(::showDetail, ::confirmDelete)
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. Each early return drops the result silently: a non-OK code, no intent, or
     * no URI extra.
     */
    private val selectMedia = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        val uriString = data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_URI) ?: return@registerForActivityResult
        val uri = Uri.parse(uriString) ?: return@registerForActivityResult
        // Any type other than "AUDIO", including a missing extra, is treated as video.
        val isAudio = data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_TYPE) == "AUDIO"
        VideoTranscriptionPreviewActivity.start(this, uri, isAudio)
    }

    /**
     * 初始化页面布局、列表和按钮事件。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWhiteStatusBarWithDarkIcons()
        binding = ActivityTaskHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        scheduleToolPageInsets(binding.pageRoot)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter
        binding.rvHistory.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 10dp below every item, including the last; at density 3 that is 30px.
                outRect.bottom = dp(10)
            }
        })
        binding.btnCreateTask.setOnClickListener {
            // The create button always opens the picker in VIDEO mode; only the detail dialog can
            // request another type.
            selectMedia.launch(MediaPickerActivity.createIntent(this, MediaPickerActivity.MediaType.VIDEO))
        }
        binding.btnClear.setOnClickListener { confirmClear() }
        render()
    }

    /**
     * 处理页面恢复事件，更新生命周期相关状态。
     */
    override fun onResume() {
        super.onResume()
        // Reloading here picks up records written while another screen was in front, such as after
        // a preview finishes.
        render()
    }

    /**
     * 根据最新数据刷新页面展示内容。
     */
    private fun render() {
        val items = TaskHistoryStore.items(this)
        val empty = items.isEmpty()
        binding.emptyGroup.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvHistory.visibility = if (empty) View.GONE else View.VISIBLE
        binding.btnClear.visibility = if (empty) View.GONE else View.VISIBLE
        // With 3 records the subtitle reads the description followed by " · 共 3 条"; when empty,
        // only the description is shown.
        binding.tvSubtitle.text = if (empty) {
            getString(R.string.record_privacy_description)
        } else {
            "${getString(R.string.record_privacy_description)} · 共 ${items.size} 条"
        }
        historyAdapter.submitList(items)
    }

    /**
     * 打开任务记录详情弹窗。
     */
    private fun showDetail(item: TaskHistoryStore.Item) {
        // The dialog's chosen media type goes through the same launcher, so its result also lands
        // in the preview flow.
        TaskHistoryUi.showDetail(this, item, layoutInflater, { type ->
            selectMedia.launch(MediaPickerActivity.createIntent(this, type))
        })
    }

    /**
     * 二次确认后删除记录项。
     */
    private fun confirmDelete(item: TaskHistoryStore.Item) {
        CustomDialog.show(
            this,
            getString(R.string.record_delete_title),
            getString(R.string.record_delete_message),
            getString(R.string.record_confirm_delete),
            getString(R.string.record_cancel),
            true
        ) {
            // The record is removed by its time value, and render then reloads from the store
            // rather than editing the adapter's current list.
            TaskHistoryStore.remove(this, item.time)
            render()
        }
    }

    /**
     * 二次确认后清空全部记录。
     */
    private fun confirmClear() {
        CustomDialog.show(
            this,
            getString(R.string.record_clear_title),
            getString(R.string.record_clear_message),
            getString(R.string.record_confirm_clear),
            getString(R.string.record_cancel),
            true
        ) {
            TaskHistoryStore.clear(this)
            render()
        }
    }

    /**
     * 将 dp 数值转换为当前屏幕像素。
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
