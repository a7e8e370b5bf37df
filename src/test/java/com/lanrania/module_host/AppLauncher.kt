/*
 * Starts MainActivity against StandIn.server and waits until the ViewPager has an adapter. It then
 * prints the visible non-blank texts, indented by view depth, and draws the decor view into
 * target/start-screen.png. A config.base_url property given beforehand is saved and set again
 * after the server is first touched. That way it wins over the settings the server applies at that
 * moment.
 */
package com.lanrania.module_host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanrania.testing.StandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the stand-in server, the launcher under Robolectric, the screen's
 * text printed and a screenshot in target/start-screen.png. A config.base_url given on the
 * command line (e.g. a port where nothing listens) replaces the stand-in's config server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    @Test
    fun start() {
        val configUrl = System.getProperty("config.base_url")
        StandIn.server
        configUrl?.let { System.setProperty("config.base_url", it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIn.waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        println("== screen of ${activity.javaClass.simpleName} (config server ${System.getProperty("config.base_url")}) ==")
        printTexts(activity.window.decorView, 0)
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which follows the Config qualifiers of
        // 411 × 891 dp at xxhdpi. Native graphics mode lets draw render real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath} ==")
    }

    private fun printTexts(view: View, depth: Int) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ".repeat(depth) + view.text)
        // Children of a view that is both a TextView and a ViewGroup stay at its depth; all others
        // go one level deeper.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), if (view is TextView) depth else depth + 1)
    }
}
