/*
 * Checks how SwitchConfigUtils turns the ad-config reply into audit mode and into per-function
 * free-use counts. Each case sets the reply through StandIn.adConfig, calls requestAdConfig with
 * the "official" channel and blocks until its callback has run before reading any state, because
 * the answer arrives asynchronously. setUp resets audit mode before every test and tearDown
 * restores the config reply, so no case inherits another's result.
 */
package com.lanrania.lib_base

import com.blankj.utilcode.util.Utils
import com.lanrania.testing.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwitchConfigUtilsTest {
    @Before
    fun setUp() {
        // The value is discarded, so this access matters only for whatever its getter or
        // initialisation does, and it must come before anything that asks for the config.
        StandIn.server
        StandIn.resetAuditMode()
        // The launcher does this before it asks for the config.
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = StandIn.restoreAdConfig()

    /**
     * Sets the reply, makes one request and returns the audit flag as it stands after the
     * callback. Without the wait the flag could still hold its earlier value.
     */
    private fun auditAfter(code: Int, msg: String): Boolean {
        StandIn.adConfig(code, msg)
        var done = false
        SwitchConfigUtils.requestAdConfig("official") { done = true }
        StandIn.waitUntil { done }
        return SwitchConfigUtils.isAuditMode
    }

    @Test
    fun configCodesDecideAuditMode() {
        // Code 10100 with this message, and a server error of 500, both leave audit mode on.
        assertEquals(true, auditAfter(10100, "其他原因"))
        assertEquals(true, auditAfter(500, "server error"))
        // The same code 10100 with this other message turns audit mode off, so the decision reads
        // the message text as well as the code.
        assertEquals(false, auditAfter(10100, "当前版本无广告"))
        // Resetting here means the success case is judged from the starting state rather than from
        // the false left by the previous call.
        StandIn.resetAuditMode()
        assertEquals(false, auditAfter(10000, "success"))
        assertEquals(1, SwitchConfigUtils.adConfigEntity?.payment_switch)
    }

    @Test
    fun serverDownKeepsAuditMode() {
        // The server fails the request and closes the connection without an answer.
        StandIn.server.adConfig = java.nio.file.Paths.get("stubs/server/missing.json")
        var done = false
        SwitchConfigUtils.requestAdConfig("official") { done = true }
        StandIn.waitUntil { done }
        assertEquals(true, SwitchConfigUtils.isAuditMode)
    }

    @Test
    fun freeUsesCountDownPerFunction() {
        assertEquals(false, auditAfter(10000, "success"))
        // function1 has three free uses in the data file; function2 has none.
        assertEquals(listOf(true, true, true, false), List(4) { SwitchConfigUtils.checkFreeUse(1) })
        assertEquals(false, SwitchConfigUtils.checkFreeUse(2))
    }
}
