/*
 * Builds an AudioPlaybackController from any view's context without binding a source, so bindUri
 * or bindFile must follow; Java callers see the class AudioPlaybackControllerKt.
 */
@file:JvmName("AudioPlaybackControllerKt")

package com.lanrania.module_custom.ui.widget

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

fun View.bindAudioPlaybackController(
    playButton: TextView,
    seekBar: SeekBar,
    currentTimeView: TextView,
    totalTimeView: TextView,
    statusView: TextView? = null,
    titleView: TextView? = null
): AudioPlaybackController {
    return AudioPlaybackController(
        context = context,
        playButton = playButton,
        seekBar = seekBar,
        currentTimeView = currentTimeView,
        totalTimeView = totalTimeView,
        statusView = statusView,
        titleView = titleView
    )
}
