/*
 * Colors the system bars for an activity and pads views so their content clears those bars. The
 * activity helper sets the status and navigation bar colors and switches both bars to dark icons.
 * Each view helper records the view's current padding once. It then installs an insets listener
 * that adds bar insets plus extra dp on top of that recorded padding. A view keeps only one insets
 * listener, so applying a second helper to the same view replaces the first. The schedule helpers
 * defer that installation with post.
 */
package com.lanrania.module_custom.ui.activity

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.applyWhiteStatusBarWithDarkIcons(
    backgroundColor: Int = Color.parseColor("#F4F7FC")
) {
    // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
    // window does not paint the statusBarColor and navigationBarColor assigned below.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = backgroundColor
    window.navigationBarColor = backgroundColor
    // Light appearance means dark icons, which stay readable on a light background.
    WindowInsetsControllerCompat(window, window.decorView).apply {
        isAppearanceLightStatusBars = true
        isAppearanceLightNavigationBars = true
    }
}

fun View.applyToolPageInsets(extraTopDp: Int = 0, extraBottomDp: Int = 0) {
    val density = resources.displayMetrics.density
    // Truncates after scaling, e.g. 8dp at density 2.75 gives 22px and 5dp at 2.75 gives 13px.
    val extraTopPx = (extraTopDp * density).toInt()
    val extraBottomPx = (extraBottomDp * density).toInt()
    // Padding is captured before the listener exists, so every dispatch rebuilds from this base
    // instead of adding the insets again onto already padded values.
    val startPadding = paddingLeft
    val topPadding = paddingTop
    val endPadding = paddingRight
    val bottomPadding = paddingBottom

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only top and bottom insets are added; the side padding stays at its base value.
        view.setPadding(
            startPadding,
            topPadding + systemBars.top + extraTopPx,
            endPadding,
            bottomPadding + systemBars.bottom + extraBottomPx
        )
        // Insets are returned unconsumed, so child views still receive them.
        insets
    }
    // Forces a fresh dispatch so the padding applies even if insets were dispatched before this
    // listener was set.
    ViewCompat.requestApplyInsets(this)
}

fun View.applyTopSystemBarInset(extraTopDp: Int = 0) {
    val extraTopPx = (extraTopDp * resources.displayMetrics.density).toInt()
    val startPadding = paddingLeft
    val topPadding = paddingTop
    val endPadding = paddingRight
    val bottomPadding = paddingBottom

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(
            startPadding,
            topPadding + statusBars.top + extraTopPx,
            endPadding,
            bottomPadding
        )
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

fun View.applyBottomSystemBarInset(extraBottomDp: Int = 0) {
    val extraBottomPx = (extraBottomDp * resources.displayMetrics.density).toInt()
    val startPadding = paddingLeft
    val topPadding = paddingTop
    val endPadding = paddingRight
    val bottomPadding = paddingBottom

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(
            startPadding,
            topPadding,
            endPadding,
            bottomPadding + navigationBars.bottom + extraBottomPx
        )
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

fun Activity.scheduleToolPageInsets(
    root: View,
    extraTopDp: Int = 0,
    extraBottomDp: Int = 0
) {
    // post runs the block later on the view's message queue, after the current call such as
    // onCreate has returned.
    root.post {
        root.applyToolPageInsets(extraTopDp, extraBottomDp)
    }
}

fun Activity.scheduleTopInset(view: View, extraTopDp: Int = 0) {
    view.post {
        view.applyTopSystemBarInset(extraTopDp)
    }
}

fun Activity.scheduleBottomInset(view: View, extraBottomDp: Int = 0) {
    view.post {
        view.applyBottomSystemBarInset(extraBottomDp)
    }
}
