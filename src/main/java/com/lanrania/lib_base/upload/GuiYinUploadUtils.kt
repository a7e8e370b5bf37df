package com.lanrania.lib_base.upload

import android.content.Context
import com.lanrania.lib_base.mmkv.MMKVUtils
import java.util.UUID

object GuiYinUploadUtils {
    private const val KEY_DEVICE_ID = "generated_device_id"

    /**
     * Asks the device's advertising-id service, waiting at most timeoutSeconds. Null when it has
     * none.
     */
    fun getOAidSync(context: Context, timeoutSeconds: Long): String? =
        AdvertisingIdService.query(context.applicationContext, timeoutSeconds)

    /**
     * The OAID when there is one, else an id generated once on this device and kept.
     */
    fun getOrGenerateDeviceId(oaid: String): String {
        if (oaid.isNotBlank()) return oaid
        return MMKVUtils.get(KEY_DEVICE_ID, "").ifBlank {
            UUID.randomUUID().toString().also { MMKVUtils.save(KEY_DEVICE_ID, it) }
        }
    }
}
