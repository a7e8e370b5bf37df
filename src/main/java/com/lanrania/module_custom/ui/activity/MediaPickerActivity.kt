/*
 * Lets the user pick one video or audio item and returns its URI to the caller. The item can come
 * from a grid listing the device media library or from the system document picker. The media type
 * is read from the intent in initView. initData and onResume then load the library on a background
 * thread when permission is present, or show a permission panel when it is not. Loaded items are
 * kept in allItems, and every search edit re-filters them into the adapter while switching between
 * the loading, empty, permission and list views. Tapping an item only marks it; the confirm button
 * or a document pick calls returnResult, which sets the result and finishes.
 */
package com.lanrania.module_custom.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrania.lib_base.activity.BaseActivity
import com.lanrania.module_custom.R
import com.lanrania.module_custom.databinding.ActivityMediaPickerBinding
import com.lanrania.module_custom.entity.MediaPickerItem
import com.lanrania.module_custom.ui.adapter.MediaPickerAdapter
import com.lanrania.permission.PermissionAfterDialog
import com.lanrania.permission.PermissionRequester
import com.lanrania.permission.data.PermissionInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaPickerActivity : BaseActivity<ActivityMediaPickerBinding>() {

    enum class MediaType {
        VIDEO,
        AUDIO
    }

    companion object {
        const val EXTRA_RESULT_URI = "media_picker_result_uri"
        const val EXTRA_RESULT_TYPE = "media_picker_result_type"

        private const val EXTRA_MEDIA_TYPE = "media_picker_type"

        /**
         * The type travels as its enum name. Callers read EXTRA_RESULT_URI back as a string and
         * EXTRA_RESULT_TYPE as that same enum name.
         */
        fun createIntent(context: Context, type: MediaType): Intent {
            return Intent(context, MediaPickerActivity::class.java)
                .putExtra(EXTRA_MEDIA_TYPE, type.name)
        }
    }

    private lateinit var mediaType: MediaType
    private lateinit var adapter: MediaPickerAdapter
    /**
     * Holds the unfiltered query result, newest first, with at most 500 entries. filterMedia
     * derives the visible list from it, and onResume reloads only while it is empty.
     */
    private var allItems: List<MediaPickerItem> = emptyList()
    /**
     * Stays null until a grid item is tapped, so the confirm button does nothing before then.
     */
    private var selectedItem: MediaPickerItem? = null
    /**
     * Prevents overlapping queries, since loadMedia can be reached from initData, onResume and the
     * permission callback.
     */
    private var loading = false

    private val browseDocument = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri ?: return@registerForActivityResult
        // A null URI means the picker was cancelled, so nothing is returned. The persistable grant
        // is wrapped in runCatching so that a provider refusing it does not stop the URI from
        // being returned.
        runCatching {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        returnResult(uri)
    }

    override fun createViewBinding(): ActivityMediaPickerBinding {
        return ActivityMediaPickerBinding.inflate(layoutInflater)
    }

    override fun initView() {
        applyWhiteStatusBarWithDarkIcons()
        // A missing or unknown name falls back to VIDEO. For example, "PHOTO" makes valueOf throw,
        // and the result becomes VIDEO.
        mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE)
            ?.let { runCatching { MediaType.valueOf(it) }.getOrNull() }
            ?: MediaType.VIDEO

        scheduleToolPageInsets(binding.pageRoot)

        // The flag tells the adapter the list is audio, and taps come back through selectItem.
        adapter = MediaPickerAdapter(mediaType == MediaType.AUDIO, ::selectItem)
        binding.tvTitle.text = if (mediaType == MediaType.AUDIO) "选择音频" else "选择视频"
        binding.tvSubtitle.text = "最近媒体"
        binding.ivPermission.setImageResource(
            if (mediaType == MediaType.AUDIO) {
                R.drawable.ic_media_audio
            } else {
                R.drawable.ic_media_video
            }
        )

        // Screens 600dp or wider get three columns; narrower ones get two.
        val spanCount = if (resources.configuration.screenWidthDp >= 600) 3 else 2
        binding.rvMedia.layoutManager = GridLayoutManager(this, spanCount)
        binding.rvMedia.adapter = adapter
        // The decoration must get the same span count as the layout manager, or its column math
        // will not match the real grid.
        binding.rvMedia.addItemDecoration(GridSpacingDecoration(dp(10), spanCount))

        binding.btnBack.setOnClickListener { finish() }
        binding.btnBrowseFiles.setOnClickListener { browseFiles() }
        binding.btnPermissionBrowse.setOnClickListener { browseFiles() }
        binding.btnPermission.setOnClickListener { handlePermissionAction() }
        binding.btnConfirm.setOnClickListener {
            selectedItem?.let { returnResult(it.uri) }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Each edit filters the in-memory list only; no new query is run.
                filterMedia(s?.toString().orEmpty())
            }
        })
    }

    override fun initData() {
        if (hasLibraryPermission()) {
            loadMedia()
        } else {
            showPermissionState()
        }
    }

    private fun loadMedia() {
        if (loading) return
        loading = true
        showLoadingState()
        lifecycleScope.launch {
            // The query runs on the IO dispatcher, and any exception is captured as a failure.
            // Back on the main thread, loading is cleared before the result is used, so a later
            // call can load again.
            val result = withContext(Dispatchers.IO) {
                runCatching { queryMedia() }
            }
            loading = false
            result.onSuccess {
                allItems = it
                // The current search text is reapplied, so a query typed during loading still
                // takes effect.
                filterMedia(binding.etSearch.text?.toString().orEmpty())
            }.onFailure {
                // Any failure shows the read-failed variant of the panel, whose button opens app
                // settings instead of requesting permission.
                showPermissionState(readFailed = true)
            }
        }
    }

    private fun queryMedia(): List<MediaPickerItem> {
        // Item URIs are later built from this same collection, so the audio or video choice
        // decides both what is queried and what is returned.
        val collection = if (mediaType == MediaType.AUDIO) {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION
        )

        val items = mutableListOf<MediaPickerItem>()
        // No selection is applied, and rows come back newest first by DATE_ADDED.
        contentResolver.query(
            collection,
            projection,
            null,
            null,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)

            // Stops once 500 items have been accepted; rows skipped below do not count toward that
            // limit.
            while (cursor.moveToNext() && items.size < 500) {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn).orEmpty().trim()
                val size = cursor.getLong(sizeColumn)
                // Rows with a blank name or a non-positive size are dropped, so a 0-byte file
                // never appears.
                if (name.isBlank() || size <= 0) continue

                items += MediaPickerItem(
                    id = id,
                    uri = ContentUris.withAppendedId(collection, id),
                    name = name,
                    mimeType = cursor.getString(mimeColumn).orEmpty(),
                    sizeBytes = size,
                    dateAdded = cursor.getLong(dateColumn),
                    durationMs = cursor.getLong(durationColumn)
                )
            }
        }
        return items
    }

    private fun filterMedia(query: String) {
        // The text watcher and the load coroutine can both call this, so it returns until the
        // adapter exists.
        if (!::adapter.isInitialized) return
        // Matching is a case-insensitive substring test in the default locale; a blank query shows
        // every item.
        val normalized = query.trim().lowercase(Locale.getDefault())
        val filtered = if (normalized.isBlank()) {
            allItems
        } else {
            allItems.filter { it.name.lowercase(Locale.getDefault()).contains(normalized) }
        }
        adapter.submitList(filtered)

        // Showing results hides the loading and permission panels. An empty list swaps the grid
        // for the empty group, whose texts tell an empty library apart from a search with no
        // matches.
        binding.loadingGroup.isVisible = false
        binding.permissionGroup.isVisible = false
        binding.rvMedia.isVisible = filtered.isNotEmpty()
        binding.emptyGroup.isVisible = filtered.isEmpty()
        binding.tvEmptyTitle.text = if (normalized.isBlank()) "媒体库里还没有${typeLabel()}" else "没有找到匹配的文件"
        binding.tvEmptyDescription.text = if (normalized.isBlank()) {
            "你也可以从文件管理器或云盘中选择"
        } else {
            "试试其他关键词，或浏览文件"
        }
        // The count uses allItems, not the filtered list. For example, it shows "120 个视频" even
        // while a search shows only 3.
        binding.tvSubtitle.text = if (allItems.isEmpty()) {
            "最近媒体"
        } else {
            "${allItems.size} 个${typeLabel()} · 按时间排序"
        }
    }

    private fun selectItem(item: MediaPickerItem) {
        selectedItem = item
        // The adapter receives the chosen item's URI as a string.
        adapter.selectedUri = item.uri.toString()
        // The selection bar appears on the first tap and stays visible; later taps only replace
        // the name.
        binding.selectionBar.isVisible = true
        binding.tvSelectedName.text = item.name
    }

    private fun showLoadingState() {
        binding.loadingGroup.isVisible = true
        binding.permissionGroup.isVisible = false
        binding.emptyGroup.isVisible = false
        binding.rvMedia.isVisible = false
    }

    private fun showPermissionState(readFailed: Boolean = false) {
        binding.loadingGroup.isVisible = false
        binding.emptyGroup.isVisible = false
        binding.rvMedia.isVisible = false
        binding.permissionGroup.isVisible = true
        binding.tvPermissionTitle.text = if (readFailed) "无法读取媒体库" else "允许访问${typeLabel()}"
        binding.tvPermissionDescription.text = if (readFailed) {
            "当前无法读取设备媒体库，请检查系统权限或改用文件浏览选择。我们只会读取你主动选择的文件。"
        } else {
            "用于展示设备中的${typeLabel()}供你选择，不会上传未选中的文件。"
        }
        binding.btnPermission.text = if (readFailed) "检查系统设置" else "允许访问${typeLabel()}"
        // The tag tells the button whether to open settings (read failed) or request permission
        binding.btnPermission.tag = readFailed
    }

    private fun handlePermissionAction() {
        // A null or false tag both lead to a permission request; only a tag set after a read
        // failure opens the settings guide.
        if (binding.btnPermission.tag == true) {
            showPermissionSettingsGuide()
        } else {
            requestLibraryPermission()
        }
    }

    private fun browseFiles() {
        // The document picker is limited to the one MIME family that matches the media type.
        val mimeTypes = arrayOf(
            if (mediaType == MediaType.AUDIO) "audio/*" else "video/*"
        )
        browseDocument.launch(mimeTypes)
    }

    private fun returnResult(uri: Uri) {
        // The URI is passed as a string extra, together with the media type's enum name.
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(EXTRA_RESULT_URI, uri.toString())
                .putExtra(EXTRA_RESULT_TYPE, mediaType.name)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
        finish()
    }

    private fun requiredPermission(): String {
        // On Android 13 and later, the permission is chosen per media type; earlier versions use
        // the general storage read permission. The audio branch must come before the plain
        // TIRAMISU branch, or audio would get the video permission.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                mediaType == MediaType.AUDIO -> Manifest.permission.READ_MEDIA_AUDIO
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_VIDEO
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    private fun hasLibraryPermission(): Boolean {
        val hasFull = ContextCompat.checkSelfPermission(this, requiredPermission()) ==
            PackageManager.PERMISSION_GRANTED
        if (hasFull) return true

        // On Android 14 and later, video also counts as accessible under the partial user-selected
        // grant. In that case the query sees only the items the user allowed.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            mediaType == MediaType.VIDEO
        ) {
            val hasVisualSelected = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            ) == PackageManager.PERMISSION_GRANTED
            if (hasVisualSelected) return true
        }

        return false
    }

    private fun typeLabel(): String {
        return if (mediaType == MediaType.AUDIO) "音频" else "视频"
    }

    private fun requestLibraryPermission() {
        val permissionInfo = PermissionInfo(
            title = "${typeLabel()}访问权限",
            description = "用于展示设备中的${typeLabel()}供你选择。应用只读取你主动选择的文件，不会上传未选中的媒体内容。",
            iconRes = com.lanrania.permission.R.drawable.perm_icon_photoalbum,
            permissions = listOf(requiredPermission()),
            usageDescription = "${typeLabel()}访问权限：用于读取设备中的${typeLabel()}列表，方便你选择需要处理的文件。"
        )

        PermissionRequester.requestWithPreview(
            activity = this,
            permissionInfo = permissionInfo,
            funcKey = "module_custom_media_${mediaType.name.lowercase()}",
            toastDeniedMessage = "未开启${typeLabel()}访问权限，可使用“浏览文件”继续选择",
            showRequestTip = false,
            onGranted = {
                if (hasLibraryPermission()) {
                    loadMedia()
                } else {
                    showPermissionState()
                }
            },
            onFailed = {
                showPermissionState()
            }
        )
    }

    private fun showPermissionSettingsGuide() {
        val dialog = PermissionAfterDialog(
            this,
            "当前无法读取设备媒体库，请在系统设置中检查${typeLabel()}访问权限，或返回后使用“浏览文件”选择单个文件。"
        )
        dialog.setConfirmListener {
            // Opens this app's page in system settings, where the user can change its permissions.
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            )
        }
        dialog.show()
    }

    private fun dp(value: Int): Int {
        // The conversion truncates. For example, 10dp at density 2.75 gives 27px.
        return (value * resources.displayMetrics.density).toInt()
    }

    override fun onResume() {
        super.onResume()
        // Reloads after the user comes back from settings or the permission flow, if access now
        // exists and nothing has loaded yet. The mediaType check skips a call made before initView
        // has set it.
        if (::mediaType.isInitialized && !loading && hasLibraryPermission() && allItems.isEmpty()) {
            loadMedia()
        }
    }

    /**
     * Places gaps between grid columns and below each row, with no outer padding on the left or
     * right edge.
     */
    private class GridSpacingDecoration(
        private val spacing: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: android.view.View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // A view with no adapter position, such as one being removed, gets no offsets.
            if (position == RecyclerView.NO_POSITION) return
            // The left share grows with the column index and the right share shrinks, so every
            // cell loses about the same width. With spacing 27 and 2 columns, column 0 gets left 0
            // and right 13, and column 1 gets left 13 and right 0.
            val column = position % spanCount
            outRect.left = spacing * column / spanCount
            outRect.top = 0
            outRect.right = spacing * (spanCount - column - 1) / spanCount
            outRect.bottom = spacing
        }
    }
}
