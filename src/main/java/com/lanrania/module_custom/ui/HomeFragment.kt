/*
 * Builds the home screen, where each tool card opens a bottom sheet describing one task and routes
 * its button either to the media picker or to the feature center. Every tool card first passes
 * through checkHomePay, and the sheet runs its action only after the sheet is dismissed. A file
 * picked in the picker comes back through the selectMedia launcher and opens the transcription
 * preview as audio or video. The recent-task card is driven by HomeViewModel.uiState, which is
 * refreshed in initData and again on every resume, so returning from a task updates the card.
 */
package com.lanrania.module_custom.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrania.lib_base.SwitchConfigUtils
import com.lanrania.lib_base.fragment.MVVMBaseFragment
import com.lanrania.module_custom.R
import com.lanrania.module_custom.ad.AdSimpleUtils
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.FragmentHomeLayoutBinding
import com.lanrania.module_custom.navigation.TaskHistoryUi
import com.lanrania.module_custom.navigation.TaskNavigation
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionPreviewActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 任务首页。 */
class HomeFragment : MVVMBaseFragment<HomeViewModel, FragmentHomeLayoutBinding>() {
    /**
     * Registered as a field initializer because an activity-result launcher must be registered
     * before the fragment is created. The callback returns quietly when the result is not OK, when
     * the Intent is missing, or when it has no URI extra.
     */
    private val selectMedia: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        val uri = data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_URI)?.let { Uri.parse(it) } ?: return@registerForActivityResult
        // isAudio is true only for the exact type string "AUDIO", so a null or any other type
        // opens the file as video.
        openTranscription(uri, data.getStringExtra(MediaPickerActivity.EXTRA_RESULT_TYPE) == "AUDIO")
    }

    override fun createViewModel(): HomeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
    override fun createViewBinding(): FragmentHomeLayoutBinding = FragmentHomeLayoutBinding.inflate(layoutInflater)

    /**
     * Sets the layout for audit mode, attaches the card listeners, then starts observing uiState.
     * It needs the binding to be inflated already.
     */
    override fun initView(containerView: View) {
        val audit = SwitchConfigUtils.isAuditMode
        // In audit mode the rewrite card is hidden, and the similarity card takes the whole row:
        // MATCH_PARENT width, 76dp height, no margin and weight 0. Otherwise the similarity card
        // shares the row by weight: width 0, weight 1, 88dp height and a 12dp start margin. The
        // cast requires the card's parent to be a LinearLayout.
        binding.cardRewrite.visibility = if (audit) View.GONE else View.VISIBLE
        binding.cardSimilarity.layoutParams = (binding.cardSimilarity.layoutParams as LinearLayout.LayoutParams).apply {
            width = if (audit) ViewGroup.LayoutParams.MATCH_PARENT else 0
            height = dp(if (audit) 76 else 88)
            marginStart = if (audit) 0 else dp(12)
            weight = if (audit) 0f else 1f
        }
        // 所有入口都先经过付费判断。
        val openVideo = View.OnClickListener {
            // One listener is shared by the video card and the tvSelectVideo text, so both give
            // the same sheet.
            checkHomePay {
                // This is the only sheet with a secondary button, which lets the user switch to
                // the audio picker from the video entry. Its note text changes with audit mode.
                showActionSheet(
                    "新建视频转写",
                    "适合从课程、会议、口播素材中提取文字。选中文件后会先进入确认页，开始前仍可返回更换素材。",
                    "选择视频文件",
                    { openMediaPicker(MediaPickerActivity.MediaType.VIDEO) },
                    if (audit) "处理完成后可继续编辑、复制、分享或导出文本。" else "处理完成后可继续校对、总结、改写或导出文本。",
                    "改选音频文件"
                ) { openMediaPicker(MediaPickerActivity.MediaType.AUDIO) }
            }
        }
        binding.cardVideoToText.setOnClickListener(openVideo)
        binding.tvSelectVideo.setOnClickListener(openVideo)
        binding.cardAudioToText.setOnClickListener {
            checkHomePay {
                showActionSheet(
                    "音频转文字",
                    "适合录音、访谈、播客等音频内容。先选择音频，再确认素材信息并开始识别。",
                    "选择音频文件",
                    { openMediaPicker(MediaPickerActivity.MediaType.AUDIO) },
                    "不会读取未选中的媒体文件。"
                )
            }
        }
        binding.cardFloatTranscribe.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.FLOAT_TRANSCRIBE,
                    "开启后可拖动悬浮窗位置，支持收起成小条，避免挡住屏幕内容。结果页可编辑、复制、分享文本或回放录音。"
                )
            }
        }
        binding.cardVideoToAudio.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.VIDEO_TO_AUDIO,
                    "适合把视频里的配音、课程音轨快速导出为 M4A。原视频不会被改动。"
                )
            }
        }
        binding.cardVideoCompress.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.VIDEO_COMPRESS,
                    "适合发送前减小体积。会生成新文件，压缩过程可能需要一些时间。"
                )
            }
        }
        binding.cardModifyMd5.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.MODIFY_FILE_FINGERPRINT,
                    "复制一份新文件并写入随机尾注，只用于文件副本处理，请导出后自行播放确认。"
                )
            }
        }
        // The listener is attached only outside audit mode, when the card is visible.
        if (!audit) binding.cardRewrite.setOnClickListener {
            checkHomePay { showFeatureSheet(FeatureCenterActivity.Feature.REWRITE, "适合把已有文案换一种表达，保留原意但降低重复感。") }
        }
        binding.cardSimilarity.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.SIMILARITY,
                    "适合发布前对比两段文字，判断是否需要进一步调整表达。"
                )
            }
        }
        binding.cardProhibitedWords.setOnClickListener {
            checkHomePay {
                showFeatureSheet(
                    FeatureCenterActivity.Feature.PROHIBITED_WORDS,
                    "适合广告、电商、口播文案发布前自查高风险表述。"
                )
            }
        }
        binding.cardRecentTask.setOnClickListener {
            // The detail dialog is shown when a recent task exists. The return skips the history
            // fallback, which runs only when uiState has no value or no recentTask.
            viewModel.uiState.value?.recentTask?.let { showRecentTaskDetail(it); return@setOnClickListener }
            TaskNavigation.openHistory(requireContext())
        }
        // The card is GONE when recentTask is null. When a task exists, its title, summary, time
        // and badge are rewritten on every emission.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.cardRecentTask.visibility = if (state.recentTask == null) View.GONE else View.VISIBLE
            state.recentTask?.let {
                binding.tvRecentTitle.text = it.title
                // A blank summary shows the fixed completed-task text instead.
                binding.tvRecentSummary.text = it.summary.ifBlank { "任务已完成" }
                // it.time is read as epoch milliseconds, because Date(long) takes milliseconds. It
                // is shown as month-day hour:minute in the default locale.
                binding.tvRecentTime.text = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it.time))
                binding.tvRecentBadge.text =
                    if (state.taskCount > 1) getString(R.string.home_recent_count, state.taskCount) else "查看详情  ›"
            }
        }
    }
    override fun initData() { viewModel.refresh(requireContext()) }
    override fun onResume() {
        super.onResume()
        // isAdded guards requireContext, which throws when the fragment is not attached.
        if (isAdded) viewModel.refresh(requireContext())
    }
    /**
     * The detail dialog gets two callbacks. One opens the picker for the media type the dialog
     * passes in, and the other opens the full history list.
     */
    private fun showRecentTaskDetail(item: TaskHistoryStore.Item) {
        TaskHistoryUi.showDetail(requireContext(), item, layoutInflater,
            { openMediaPicker(it) },
            { TaskNavigation.openHistory(requireContext()) })
    }
    private fun openMediaPicker(type: MediaPickerActivity.MediaType) {
        // The result is delivered to the selectMedia callback, not returned here.
        selectMedia.launch(MediaPickerActivity.createIntent(requireContext(), type))
    }
    private fun openTranscription(uri: Uri, isAudio: Boolean) {
        // context is used instead of requireContext, so a result that arrives after detaching is
        // dropped instead of throwing.
        val ctx: Context = context ?: return
        // runCatching turns any exception from starting the preview into a long toast asking the
        // user to choose again.
        runCatching { VideoTranscriptionPreviewActivity.start(ctx, uri, isAudio) }
            .onFailure { Toast.makeText(ctx, "无法打开该文件，请重新选择", Toast.LENGTH_LONG).show() }
    }
    private fun checkHomePay(action: () -> Unit) {
        // action runs only if checkShowPay invokes its callback, so a declined check leaves the
        // user on the home page with no sheet shown.
        AdSimpleUtils.checkShowPay(requireActivity(), 1) { action() }
    }
    /**
     * Feature sheets take their title and description from the Feature. Their primary label is the
     * title with the enter prefix, and they never have a secondary button.
     */
    private fun showFeatureSheet(feature: FeatureCenterActivity.Feature, note: String) {
        showActionSheet(
            feature.title,
            feature.description,
            "进入${feature.title}",
            { FeatureCenterActivity.start(requireContext(), feature) },
            note
        )
    }
    /**
     * Builds the whole sheet in code on a new dialog for each call. The order is handle bar, icon,
     * title, description, info rows, note, primary button, then the optional secondary button.
     */
    private fun showActionSheet(
        title: String,
        description: String,
        primaryText: String,
        primaryAction: () -> Unit,
        note: String,
        secondaryText: String? = null,
        secondaryAction: (() -> Unit)? = null
    ) {
        val dialog = BottomSheetDialog(requireContext())
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(12), dp(20), dp(22))
            setBackgroundResource(R.drawable.bg_custom_bottom_sheet)
        }
        val handle = View(requireContext()).apply { setBackgroundResource(R.drawable.bg_bottom_sheet_handle) }
        // A centered 42×4dp drag-handle bar with 18dp below it.
        root.addView(handle, LinearLayout.LayoutParams(dp(42), dp(4)).apply {
            gravity = Gravity.CENTER_HORIZONTAL; bottomMargin = dp(18)
        })
        val heroIcon = ImageView(requireContext()).apply {
            // The icon comes from a substring match on the title, the same way the info rows are
            // chosen.
            setImageResource(sheetIcon(title))
            contentDescription = title
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundResource(R.drawable.bg_home_soft_panel)
            setPadding(dp(14), dp(14), dp(14), dp(14))
        }
        root.addView(heroIcon, LinearLayout.LayoutParams(dp(76), dp(76)).apply { bottomMargin = dp(14) })
        root.addView(TextView(requireContext()).apply {
            // Passing the current typeface keeps its font family and only adds bold.
            this.text = title; textSize = 21f; setTypeface(typeface, Typeface.BOLD); includeFontPadding = false
            setTextColor(0xFF172033.toInt())
        })
        root.addView(TextView(requireContext()).apply {
            this.text = description; textSize = 14f; setTextColor(0xFF4F5B6E.toInt())
            setLineSpacing(dp(3).toFloat(), 1f); setPadding(0, dp(8), 0, 0)
        })
        // Rows are chosen by substring match on the title, so renaming a feature title can drop it
        // into the generic rows.
        taskSheetRows(title).forEach { (label, value) ->
            root.addView(sheetInfoRow(label, value), LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(10) })
        }
        root.addView(TextView(requireContext()).apply {
            this.text = note; textSize = 13f; setTextColor(0xFF657086.toInt())
            setLineSpacing(dp(2).toFloat(), 1f); setBackgroundResource(R.drawable.bg_sheet_note)
            setPadding(dp(14), dp(12), dp(14), dp(12))
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(16) })
        // The dialog is dismissed before the action runs, so the sheet is already closing when the
        // picker or feature screen starts.
        root.addView(sheetButton(primaryText, true) { dialog.dismiss(); primaryAction() }, LinearLayout.LayoutParams(MATCH_PARENT, dp(52)).apply { topMargin = dp(18) })
        // The secondary button appears only when both the text and the action are given. A text
        // without an action is ignored.
        if (secondaryText != null && secondaryAction != null) {
            root.addView(sheetButton(secondaryText, false) { dialog.dismiss(); secondaryAction() },
                LinearLayout.LayoutParams(MATCH_PARENT, dp(48)).apply { topMargin = dp(10) })
        }
        dialog.setContentView(root)
        dialog.show()
    }
    /**
     * Primary buttons are white on the primary background. Secondary buttons are blue on the
     * output background.
     */
    private fun sheetButton(label: String, primary: Boolean, click: () -> Unit): TextView =
        TextView(requireContext()).apply {
            text = label; gravity = Gravity.CENTER; textSize = 16f; setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            setTextColor(if (primary) 0xFFFFFFFF.toInt() else 0xFF315EDB.toInt())
            setBackgroundResource(if (primary) R.drawable.bg_transcription_primary else R.drawable.bg_transcription_output)
            setOnClickListener { click() }
        }
    /**
     * The label sits in a fixed 58dp column. The value takes the rest of the width through width 0
     * and weight 1, so long values wrap instead of pushing the label.
     */
    private fun sheetInfoRow(label: String, value: String): LinearLayout = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.HORIZONTAL; setBackgroundResource(R.drawable.bg_home_tool_row); gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(48); setPadding(dp(12), dp(11), dp(12), dp(11))
        addView(TextView(requireContext()).apply {
            text = label; textSize = 12f; setTypeface(typeface, Typeface.BOLD)
            setTextColor(0xFF315EDB.toInt()); includeFontPadding = false
        }, LinearLayout.LayoutParams(dp(58), WRAP_CONTENT))
        addView(TextView(requireContext()).apply {
            text = value; textSize = 13f; setTextColor(0xFF4F5B6E.toInt())
            setLineSpacing(dp(2).toFloat(), 1f)
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
    }
    /**
     * Branches are tested in order and the first match wins. For example, "新建视频转写" stops at the
     * first branch. Any title with no match gets the generic three rows. In audit mode the
     * follow-up row of the first two branches lists fewer actions.
     */
    private fun taskSheetRows(title: String): List<Pair<String, String>> = when {
        title.contains("视频转写") -> listOf(
            "输入" to "视频文件，也可改选音频",
            "输出" to "可编辑转写文本 + 原视频回看",
            "后续" to if (SwitchConfigUtils.isAuditMode) "编辑、复制、分享、导出" else "校对、总结、改写、复制、分享、导出"
        )
        title.contains("音频转文字") -> listOf(
            "输入" to "录音、访谈、播客等音频",
            "输出" to "可编辑文本 + 原音频播放",
            "后续" to if (SwitchConfigUtils.isAuditMode) "复制、分享、导出" else "复制、分享、导出、文本加工"
        )
        title.contains("悬浮") -> listOf(
            "输入" to "实时麦克风声音",
            "输出" to "悬浮识别文本 + 本次录音",
            "后续" to "结果页编辑、复制、分享、回放录音"
        )
        title.contains("视频转音频") -> listOf(
            "输入" to "含音轨的视频",
            "输出" to "M4A 音频文件",
            "后续" to "保存、分享、打开预览、再次处理"
        )
        title.contains("压缩") -> listOf(
            "输入" to "视频文件",
            "输出" to "新压缩视频",
            "后续" to "查看前后大小、保存、分享、打开"
        )
        // Either keyword selects this branch, so both the MD5 and fingerprint wordings share these
        // rows.
        title.contains("MD5") || title.contains("指纹") -> listOf(
            "输入" to "视频文件",
            "输出" to "写入随机尾注的新副本",
            "后续" to "导出后播放确认兼容性"
        )
        title.contains("改写") -> listOf(
            "输入" to "标题、口播、详情页文案",
            "输出" to "改写稿 + 优化策略 + 检查点",
            "后续" to "复制、分享、导出、继续检测"
        )
        title.contains("相似") -> listOf(
            "输入" to "原文和待发布文案",
            "输出" to "多指标相似度报告",
            "后续" to "查看高重合片段并调整表达"
        )
        title.contains("违禁") -> listOf(
            "输入" to "准备发布的文案",
            "输出" to "风险等级、命中词、替代表达",
            "后续" to "导出报告或替换输入继续检查"
        )
        else -> listOf(
            "输入" to "按页面要求选择或填写",
            "输出" to "处理结果",
            "后续" to "复制、分享或导出"
        )
    }
    /**
     * Also first match wins. "音频转文字" gets the file icon through "音频". "新建视频转写" matches none of the
     * keywords, because it contains 转写 and not 改写, so it falls through to the ready icon.
     */
    private fun sheetIcon(title: String): Int = when {
        title.contains("悬浮") -> R.drawable.illus_state_float
        title.contains("音频") || title.contains("压缩") || title.contains("指纹") || title.contains("MD5") ->
            R.drawable.illus_state_file
        title.contains("改写") || title.contains("相似") || title.contains("违禁") ->
            R.drawable.illus_state_text
        else -> R.drawable.illus_state_ready
    }
    /**
     * The result is truncated toward zero. For example, at density 2.75, dp(42) is 115.5, which
     * becomes 115 pixels.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
