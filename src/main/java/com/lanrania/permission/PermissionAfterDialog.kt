package com.lanrania.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Explains a refused permission and leads to the system settings through the confirm listener.
 */
class PermissionAfterDialog(private val activity: Activity, private val message: String) {
    private var confirmListener: (() -> Unit)? = null

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle("权限说明")
            .setMessage(message)
            .setPositiveButton("去设置") { _, _ -> confirmListener?.invoke() }
            .setNegativeButton("取消", null)
            .show()
    }
}
