package com.lanrania.testing

import android.os.Looper
import com.lanrania.lib_base.SwitchConfigUtils
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** One stand-in server for the whole test run, with the app's settings pointed at it. */
object StandIn {
    val server: StandInServer by lazy {
        StandInServer(0, Paths.get("stubs/server")).also { it.configureApp() }
    }

    /** Serves an ad config with this code and message (and the data file's data) from now on. */
    fun adConfig(code: Int, msg: String) {
        val file = Files.createTempFile("adconfig", ".json")
        val data = String(Files.readAllBytes(Paths.get("stubs/server/adconfig.json")))
            .replace(Regex("\"code\": \\d+"), "\"code\": $code").replace(Regex("\"msg\": \"[^\"]*\""), "\"msg\": \"$msg\"")
        Files.write(file, data.toByteArray())
        server.adConfig = file
    }

    fun restoreAdConfig() {
        server.adConfig = Paths.get("stubs/server/adconfig.json")
    }

    /** SwitchConfigUtils is a process-wide object: each test starts from audit mode again. */
    fun resetAuditMode() {
        SwitchConfigUtils::class.java.getDeclaredField("isAuditMode").apply { isAccessible = true }.setBoolean(null, true)
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun path(name: String): Path = Paths.get(name)
}
