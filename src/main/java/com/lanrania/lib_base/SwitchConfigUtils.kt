/*
 * Keeps app-wide switch state from the remote ad config and decides whether a function may still
 * be used for free. requestAdConfig fetches the config on the IO dispatcher. It then sets
 * isAuditMode, adConfigEntity and freeCountList from the response code, and always ends by running
 * the caller's callback on the main thread. isShowUser and checkFreeUse read that shared state, so
 * their answers depend on whether that request has already finished. preRequestConfig is a
 * separate fire-and-forget call whose result is discarded.
 */
package com.lanrania.lib_base

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.lanrania.lib_base.api.ContextRequestService
import com.lanrania.lib_base.entity.AdConfigEntity
import com.lanrania.lib_base.entity.FreeCountEntity
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.lib_base.upload.GuiYinUploadUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SwitchConfigUtils {
    var adConfigEntity: AdConfigEntity? = null
        private set
    var isShowAlPay: Boolean = false
        private set
    var isShowWxPay: Boolean = false
        private set
    /**
     * Starts true and only becomes false on a 10000 response or a 10100 response with the exact
     * no-ad message; no shown code sets it back to true.
     */
    var isAuditMode: Boolean = true
        private set
    private var freeCountList: List<FreeCountEntity> = emptyList()
    private const val AD_CONFIG_NO_AD_MSG = "当前版本无广告"

    private const val FUNCTION = "function"

    val isShowUser: Boolean
        get() = if (adConfigEntity != null) {
            // With a config, both conditions must hold: payment_switch == 1 and at least one pay
            // flag. With payment_switch 0, the result is false even if both flags are true.
            adConfigEntity!!.payment_switch == 1 && (isShowAlPay || isShowWxPay)
        } else {
            // Without a config, the pay flags alone decide.
            isShowAlPay || isShowWxPay
        }

    var wxKey: String = ""
        private set

    fun preRequestConfig(channel: String) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            LogUtils.e(throwable)
        }
        // The handler receives throwables that escape the try, such as non-Exception errors, so
        // they are logged instead of reaching the default handler.
        CoroutineScope(Dispatchers.IO).launch(exceptionHandler) {
            try {
                ContextRequestService.apiService.getPreconfig(channel = channel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun requestAdConfig(channel: String, block: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null OAID becomes an empty string before getOrGenerateDeviceId, so the request
                // always receives a non-null device id.
                var oaid = GuiYinUploadUtils.getOAidSync(Utils.getApp(), 3L)
                oaid = GuiYinUploadUtils.getOrGenerateDeviceId(oaid ?: "")
                val response = ContextRequestService.apiService.getAdConfigs(
                    AppUtils.getAppPackageName(),
                    channel,
                    AppUtils.getAppVersionCode().toString(),
                    oaid,
                    "1"
                )
                when (response.code) {
                    10000 -> {
                        isAuditMode = false
                        // If data or its free_count_list is null, freeCountList falls back to
                        // empty, and checkFreeUse then returns false for every function.
                        adConfigEntity = response.data as AdConfigEntity?
                        freeCountList = adConfigEntity?.free_count_list.orEmpty()
                        LogUtils.d("AI_ENTRY_AUDIT", "requestAdConfig success, set isAuditMode=false, channel=$channel, versionCode=${AppUtils.getAppVersionCode()}")
                        LogUtils.d("请求到的广告配置信息: " + GsonUtils.toJson(response))
                    }
                    10100 -> {
                        // 明确版本无广告时，关闭审核态
                        if (response.msg == AD_CONFIG_NO_AD_MSG) {
                            isAuditMode = false
                            // 明确进入非审核态，清空配置
                            adConfigEntity = null
                            LogUtils.d("AI_ENTRY_AUDIT", "requestAdConfig no-ad, set isAuditMode=false, code=${response.code}, msg=${response.msg}, channel=$channel, versionCode=${AppUtils.getAppVersionCode()}")
                            LogUtils.d("请求到的广告配置信息: no-ad, code=${response.code}, msg=${response.msg}")
                        } else {
                            // 保守：未知 10100 不改变状态
                            LogUtils.d("AI_ENTRY_AUDIT", "requestAdConfig 10100 ignored, keep isAuditMode=$isAuditMode, msg=${response.msg}, channel=$channel")
                            LogUtils.d("请求到的广告配置信息: fail, code=${response.code}, msg=${response.msg}")
                        }
                    }
                    else -> {
                        // 非成功：保守不改变状态
                        LogUtils.d("AI_ENTRY_AUDIT", "requestAdConfig fail, keep isAuditMode=$isAuditMode, code=${response.code}, channel=$channel")
                        LogUtils.d("请求到的广告配置信息: fail, code=${response.code}")
                    }
                }
            } catch (e: Exception) {
                LogUtils.d("AI_ENTRY_AUDIT", "requestAdConfig exception, keep isAuditMode=$isAuditMode, message=${e.message}, channel=$channel")
                LogUtils.e("请求广告配置信息异常: ${e.message}", e)
            }
            // Runs after success, every failure code and any caught exception alike, so callers
            // always continue and can read the updated fields inside block.
            withContext(Dispatchers.Main) { block() }
        }
    }

    /**
     * 检查免费使用次数
     */
    fun checkFreeUse(funPos: Int): Boolean {
        // For funPos 3, the key is "function3". A missing entry returns false without touching the
        // stored counter.
        val freeCountEntity = freeCountList.find { it.name == "$FUNCTION$funPos" }
            ?: return false
        val count = MMKVUtils.get("$FUNCTION$funPos", 0)
        // The count is stored before the comparison, so each call uses one try. With time = 2,
        // calls see 0 and 1 and return true, then see 2 and return false.
        MMKVUtils.save("$FUNCTION$funPos", count + 1)
        LogUtils.d("检查功能点${funPos}，用户点击的次数: $count，开关设置的点击次数: ${freeCountEntity.time}")
        return count < freeCountEntity.time
    }
}
