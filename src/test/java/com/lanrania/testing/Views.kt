package com.lanrania.testing

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The visible view whose text is exactly this, under root. */
fun View.withText(text: String): TextView? {
    if (this is TextView && this.text.toString() == text && visibility == View.VISIBLE) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
    return null
}

val latestDialog: Dialog get() = ShadowDialog.getLatestDialog()

/** Clicks the button with this text in the newest dialog. */
fun clickInDialog(text: String) {
    checkNotNull(latestDialog.window!!.decorView.withText(text)) { "no \"$text\" in the dialog" }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The views of this type under root, in layout order. */
inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

fun View.tree(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()
