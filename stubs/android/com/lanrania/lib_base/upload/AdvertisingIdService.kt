// Stand-in for the device's advertising-id (OAID) service, which the JVM host lacks: it answers
// none, so the app falls back to its own generated device id.
package com.lanrania.lib_base.upload

import android.content.Context

object AdvertisingIdService {
    @Suppress("UNUSED_PARAMETER")
    fun query(context: Context, timeoutSeconds: Long): String? = null
}
