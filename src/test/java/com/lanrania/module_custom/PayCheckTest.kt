/*
 * Checks when AdSimpleUtils.checkShowPay runs its callback. In audit mode every call runs it.
 * After the ad config is fetched from StandIn.server, the first three calls run it, the fourth
 * does not and opens a dialog with 开通会员, and setting BillingClient.paid lets the callback run
 * again. BillingClient.paid is process-wide, so tearDown resets it after each test.
 */
package com.lanrania.module_custom

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.lanrania.lib_base.SwitchConfigUtils
import com.lanrania.module_custom.ad.AdSimpleUtils
import com.lanrania.module_custom.billing.BillingClient
import com.lanrania.testing.StandIn
import com.lanrania.testing.latestDialog
import com.lanrania.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PayCheckTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun tearDown() {
        BillingClient.paid = false
    }

    /**
     * Reads ran right after the call, so only a callback run during checkShowPay itself counts as
     * true.
     */
    private fun runs(): Boolean {
        var ran = false
        AdSimpleUtils.checkShowPay(activity, 1) { ran = true }
        return ran
    }

    @Test
    fun auditModeAlwaysRuns() {
        StandIn.resetAuditMode()
        assertEquals(listOf(true, true, true, true, true), List(5) { runs() })
    }

    @Test
    fun freeUsesCountDownThenUnpaidBillingStops() {
        // Touching the lazy server starts it and points the app's settings at it before the config
        // request.
        StandIn.server
        StandIn.resetAuditMode()
        Utils.init(RuntimeEnvironment.getApplication())
        var done = false
        SwitchConfigUtils.requestAdConfig("official") { done = true }
        // Pumps the main looper until requestAdConfig's callback has fired, so the counts below
        // come from the fetched config.
        StandIn.waitUntil { done }
        // The data file gives function1 three free uses; then the stand-in answers unpaid.
        assertEquals(listOf(true, true, true, false), List(4) { runs() })
        assertNotNull(latestDialog.window!!.decorView.withText("开通会员"))
        BillingClient.paid = true
        assertEquals(true, runs())
    }
}
