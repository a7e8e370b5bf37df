/*
 * Builds and shows a confirmation dialog entirely in code: a card with an icon and title row, a
 * message, and two equal-width buttons. The danger flag switches the icon glyph, its colour and
 * the primary button's background to the red set. The secondary button only dismisses the dialog,
 * while the primary one dismisses it and then runs onPrimary. All sizes are given in dp and
 * converted with the screen density.
 */
package com.lanrania.module_custom.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrania.module_custom.R

object CustomDialog {
    fun show(
        context: Context,
        title: String,
        message: String,
        primaryText: String,
        secondaryText: String = "取消",
        danger: Boolean = false,
        onPrimary: () -> Unit
    ) {
        val dialog = Dialog(context)
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 22), dp(context, 22), dp(context, 22), dp(context, 20))
            setBackgroundResource(R.drawable.bg_custom_dialog_card)
        }

        card.addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    TextView(context).apply {
                        text = if (danger) "!" else "i"
                        gravity = Gravity.CENTER
                        textSize = 18f
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(Color.parseColor(if (danger) "#D84C54" else "#315EDB"))
                        setBackgroundResource(R.drawable.bg_custom_dialog_icon)
                    },
                    LinearLayout.LayoutParams(dp(context, 42), dp(context, 42))
                )
                addView(
                    TextView(context).apply {
                        text = title
                        textSize = 19f
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(Color.parseColor("#172033"))
                        includeFontPadding = false
                    },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        leftMargin = dp(context, 12)
                    }
                )
            }
        )

        card.addView(
            TextView(context).apply {
                text = message
                textSize = 14f
                setTextColor(Color.parseColor("#4F5B6E"))
                // Adds 4 dp of extra spacing between lines and keeps the line height multiplier at
                // 1.
                setLineSpacing(dp(context, 4).toFloat(), 1f)
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(context, 16) }
        )

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        buttons.addView(
            button(context, secondaryText, primary = false, danger = false) {
                dialog.dismiss()
            },
            LinearLayout.LayoutParams(0, dp(context, 50), 1f)
        )
        buttons.addView(
            button(context, primaryText, primary = true, danger = danger) {
                // The dialog is dismissed before onPrimary runs, so the callback acts after the
                // dialog has started closing.
                dialog.dismiss()
                onPrimary()
            },
            LinearLayout.LayoutParams(0, dp(context, 50), 1f).apply {
                leftMargin = dp(context, 10)
            }
        )
        card.addView(
            buttons,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(context, 22) }
        )

        dialog.setContentView(card)
        dialog.window?.apply {
            // A transparent window background lets the card's rounded drawable show instead of the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 0.42 dims the content behind to 42 percent, which takes effect together with
            // FLAG_DIM_BEHIND.
            attributes = attributes.apply { dimAmount = 0.42f }
        }
        dialog.setOnShowListener {
            // The width is the screen width less 48 dp; for example, 1080 px at density 3 gives
            // 1080 - 144 = 936 px.
            dialog.window?.setLayout(context.resources.displayMetrics.widthPixels - dp(context, 48), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }

    private fun button(
        context: Context,
        label: String,
        primary: Boolean,
        danger: Boolean,
        click: () -> Unit
    ): TextView {
        return TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
            setTextColor(
                when {
                    primary -> Color.WHITE
                    danger -> Color.parseColor("#D84C54")
                    else -> Color.parseColor("#526071")
                }
            )
            setBackgroundResource(
                when {
                    // This combined case must come before the plain primary case, or danger
                    // buttons would get the normal primary background.
                    primary && danger -> R.drawable.bg_custom_dialog_danger
                    primary -> R.drawable.bg_transcription_primary
                    else -> R.drawable.bg_custom_dialog_secondary
                }
            )
            setOnClickListener { click() }
        }
    }

    private fun dp(context: Context, value: Int): Int {
        // The result is truncated rather than rounded: 22 dp at density 2.625 is 57.75, which
        // becomes 57 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }
}
