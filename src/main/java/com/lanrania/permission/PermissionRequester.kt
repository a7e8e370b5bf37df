package com.lanrania.permission

import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.lanrania.permission.data.PermissionInfo

object PermissionRequester {
    /**
     * Shows permissionInfo first; on continue asks for its permissions. All granted calls onGranted;
     * a refusal, of the preview or of the system request, shows toastDeniedMessage and calls
     * onFailed. With showRequestTip the usage description is shown while the system asks.
     */
    fun requestWithPreview(
        activity: FragmentActivity,
        permissionInfo: PermissionInfo,
        funcKey: String,
        toastDeniedMessage: String,
        showRequestTip: Boolean,
        onGranted: () -> Unit,
        onFailed: () -> Unit
    ) {
        val denied = {
            Toast.makeText(activity, toastDeniedMessage, Toast.LENGTH_SHORT).show()
            onFailed()
        }
        AlertDialog.Builder(activity)
            .setIcon(permissionInfo.iconRes)
            .setTitle(permissionInfo.title)
            .setMessage(permissionInfo.description)
            .setPositiveButton("继续") { _, _ ->
                if (showRequestTip) Toast.makeText(activity, permissionInfo.usageDescription, Toast.LENGTH_LONG).show()
                lateinit var unregister: () -> Unit
                val launcher = activity.activityResultRegistry.register(funcKey, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                    unregister()
                    if (result.isNotEmpty() && result.values.all { it }) onGranted() else denied()
                }
                unregister = launcher::unregister
                launcher.launch(permissionInfo.permissions.toTypedArray())
            }
            .setNegativeButton("暂不") { _, _ -> denied() }
            .setCancelable(false)
            .show()
    }
}
