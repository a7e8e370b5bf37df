package com.lanrania.testing

import android.os.Looper
import com.lanrania.lib_base.SwitchConfigUtils
import java.nio.file.Files
import androidx.core.content.FileProvider
import java.io.File
import java.nio.file.Paths
import org.robolectric.Robolectric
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

    /** PCM of espeak-ng speaking the text, at this rate and channel count. */
    fun speech(text: String, rate: Int = 16_000, channels: Int = 1): ByteArray {
        val wav = File.createTempFile("speech", ".wav")
        val raw = File.createTempFile("speech", ".raw")
        check(ProcessBuilder("espeak-ng", "-w", wav.path, text).start().waitFor() == 0)
        check(ProcessBuilder("sox", wav.path, "-r", "$rate", "-c", "$channels", "-b", "16", "-e", "signed-integer", "-t", "raw", raw.path).start().waitFor() == 0)
        return raw.readBytes()
    }

    /**
     * Registers the app's FileProvider, which serves chosen files as content uris. It keeps its
     * roots in a static cache, while each test has a new cache directory.
     */
    fun fileProvider() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.buildContentProvider(FileProvider::class.java).create()
    }
}
