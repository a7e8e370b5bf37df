package com.lanrania.module_custom.ad

import android.app.Activity
import com.lanrania.lib_base.SwitchConfigUtils
import com.lanrania.module_custom.billing.BillingClient
import com.lanrania.module_custom.ui.widget.CustomDialog

object AdSimpleUtils {
    /**
     * Runs block in audit mode, while the function has free uses left, or for a member. Otherwise
     * the user is told that the function needs membership and block does not run.
     */
    fun checkShowPay(activity: Activity, funPos: Int, block: () -> Unit) {
        if (SwitchConfigUtils.isAuditMode || SwitchConfigUtils.checkFreeUse(funPos) || BillingClient.isMember()) {
            block()
            return
        }
        CustomDialog.show(activity, "开通会员", "免费次数已用完，开通会员后可继续使用该功能。", "我知道了") {}
    }
}
