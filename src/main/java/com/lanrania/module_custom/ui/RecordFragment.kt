/*
 * Lists the stored task history, lets the user open, delete or clear entries through confirmation
 * dialogs, and starts new tasks by picking media. Picked media goes to the preview activity. The
 * fragment observes RecordViewModel's state and renders it. Every change, from a delete, a clear
 * or a reload, flows back through that state rather than touching the adapter directly.
 */
package com.lanrania.module_custom.ui

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanrania.lib_base.fragment.MVVMBaseFragment
import com.lanrania.module_custom.R
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.FragmentRecordLayoutBinding
import com.lanrania.module_custom.navigation.TaskHistoryUi
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionPreviewActivity
import com.lanrania.module_custom.ui.adapter.TaskHistoryAdapter
import com.lanrania.module_custom.ui.widget.CustomDialog

class RecordFragment : MVVMBaseFragment<RecordViewModel, FragmentRecordLayoutBinding>() {
    /**
     * The first callback opens an item's detail and the second asks before deleting it.
     */
    private val historyAdapter = TaskHistoryAdapter(
        { showDetail(it) },
        { confirmDelete(it) }
    )

    override fun createViewModel(): RecordViewModel = ViewModelProvider(this)[RecordViewModel::class.java]
    override fun createViewBinding(): FragmentRecordLayoutBinding = FragmentRecordLayoutBinding.inflate(layoutInflater)

    override fun initView(containerView: View) {
        binding.rvHistory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.adapter = historyAdapter
        binding.rvHistory.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds a 12dp gap under every row, the last one included.
                outRect.bottom = dp(12)
            }
        })
        binding.btnCreateTask.setOnClickListener { openVideoPicker() }
        binding.btnClear.setOnClickListener { confirmClear() }
        // Using viewLifecycleOwner detaches the observer when the view is destroyed, so render
        // never touches a dead binding.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    /**
     * initData loads the list once, and onResume reloads it on every return. The isAdded check
     * avoids requireContext throwing when the fragment is detached.
     */
    override fun initData() = viewModel.refresh(requireContext())

    override fun onResume() {
        super.onResume()
        if (isAdded) viewModel.refresh(requireContext())
    }

    /**
     * With an empty list, only emptyGroup is shown. Otherwise the list, clear button and count are
     * shown, for example "3 条" for three items.
     */
    private fun render(state: RecordUiState) = binding.apply {
        val empty = state.items.isEmpty()
        emptyGroup.visibility = if (empty) View.VISIBLE else View.GONE
        rvHistory.visibility = if (empty) View.GONE else View.VISIBLE
        btnClear.visibility = if (empty) View.GONE else View.VISIBLE
        tvRecordCount.visibility = if (empty) View.GONE else View.VISIBLE
        tvRecordCount.text = state.items.size.toString() + " 条"
        // The list is submitted even when empty, so the adapter is cleared too.
        historyAdapter.submitList(state.items)
    }

    /**
     * Both launchers are created as property initializers, which registers them before the
     * fragment starts, as AndroidX requires. A cancelled result or a missing URI extra is silently
     * ignored.
     */
    private val selectVideo = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val uri = it.data?.getStringExtra(MediaPickerActivity.EXTRA_RESULT_URI)?.let { s -> Uri.parse(s) } ?: return@registerForActivityResult
        VideoTranscriptionPreviewActivity.start(requireContext(), uri)
    }

    private val selectMedia = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = it.data ?: return@registerForActivityResult
        val uri = data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_URI)?.let { s -> Uri.parse(s) } ?: return@registerForActivityResult
        // The audio flag is true only when the type extra is exactly "AUDIO". A missing type opens
        // the preview as non-audio.
        VideoTranscriptionPreviewActivity.start(
            requireContext(),
            uri,
            data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_TYPE) == "AUDIO"
        )
    }

    private fun openVideoPicker() {
        // Results from this picker go to selectVideo, which opens the preview without an audio
        // flag.
        selectVideo.launch(MediaPickerActivity.createIntent(requireContext(), MediaPickerActivity.MediaType.VIDEO))
    }

    private fun confirmDelete(item: TaskHistoryStore.Item) {
        CustomDialog.show(
            requireContext(),
            getString(R.string.record_delete_title),
            getString(R.string.record_delete_message),
            getString(R.string.record_confirm_delete),
            getString(R.string.record_cancel),
            true
        ) {
            // The ViewModel deletes the item and reloads, and the observer then re-renders the
            // list.
            viewModel.remove(requireContext(), item)
        }
    }

    private fun showDetail(item: TaskHistoryStore.Item) {
        // The detail view receives a callback that takes a media type and launches the picker
        // through selectMedia, so the type of the result is read back.
        TaskHistoryUi.showDetail(requireContext(), item, layoutInflater, {
            selectMedia.launch(MediaPickerActivity.createIntent(requireContext(), it))
        })
    }

    private fun confirmClear() {
        CustomDialog.show(
            requireContext(),
            getString(R.string.record_clear_title),
            getString(R.string.record_clear_message),
            getString(R.string.record_confirm_clear),
            getString(R.string.record_cancel),
            true
        ) {
            viewModel.clear(requireContext())
        }
    }

    /**
     * The result is truncated, so 12 at density 2.625 gives 31 pixels rather than 31.5.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
