/*
 * Drives one MediaPlayer from a play/pause TextView, a SeekBar and time labels. bindUri or
 * bindFile releases any earlier player, builds a new one and prepares it asynchronously. The
 * prepared listener enables the button and sizes the seek bar, and the completion listener resets
 * the views. play() starts a main-looper Runnable that polls the position every 250 ms while the
 * player is playing, and pause, release and resetUi cancel it. The userSeeking flag is set by the
 * seek bar listener during a drag and keeps ticks from moving the thumb; the seek itself is
 * applied when the drag ends.
 */
package com.lanrania.module_custom.ui.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.lanrania.module_custom.R
import java.io.File
import java.util.Locale
import kotlin.math.max

class AudioPlaybackController(
    internal val context: Context,
    internal val playButton: TextView,
    internal val seekBar: SeekBar,
    internal val currentTimeView: TextView,
    internal val totalTimeView: TextView,
    internal val statusView: TextView? = null,
    private val titleView: TextView? = null
) {
    /**
     * Bound to the main looper so the tick runs on the UI thread, where it updates the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    internal var player: MediaPlayer? = null
    /**
     * Stays 0 until the prepared listener fills it in; release() sets it back to 0, so resetUi
     * then shows a total of 00:00.
     */
    internal var durationMs: Int = 0
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    internal var userSeeking: Boolean = false

    // Refreshes the progress every 250 ms while the player is running.
    private val tick = object : Runnable {
        override fun run() {
            val currentPlayer = player ?: return
            if (!userSeeking && currentPlayer.isPlaying) {
                updateProgress(currentPlayer.currentPosition)
            }
            // The tick reposts itself only while the player is playing, so the loop ends after a
            // pause or completion and only play() starts it again.
            if (currentPlayer.isPlaying) {
                handler.postDelayed(this, 250)
            }
        }
    }

    /**
     * The title falls back to a string resource when none is given.
     */
    fun bindUri(uri: Uri, title: String? = null) {
        titleView?.text = title ?: context.getString(R.string.audio_source_default)
        prepare {
            it.setDataSource(context, uri)
        }
    }

    /**
     * The title falls back to the file name when none is given.
     */
    fun bindFile(file: File, title: String? = null) {
        titleView?.text = title ?: file.name
        prepare {
            it.setDataSource(file.absolutePath)
        }
    }

    private fun prepare(configure: (MediaPlayer) -> Unit) {
        // Frees the previous player and clears durationMs before the new player is built.
        release()
        playButton.isEnabled = false
        playButton.text = context.getString(R.string.audio_play_symbol)

        runCatching {
            val nextPlayer = MediaPlayer()
            // The player is stored at once, so on failure release() frees it and leaves the field
            // null; toggle() and play() then do nothing.
            player = nextPlayer
            configure(nextPlayer)
            nextPlayer.setOnPreparedListener {
                durationMs = it.duration
                // max(durationMs, 1) keeps the seek bar max positive when the duration is unknown,
                // for example -1 becomes 1.
                seekBar.max = max(durationMs, 1)
                totalTimeView.text = formatTime(durationMs)
                currentTimeView.text = formatTime(0)
                statusView?.text = context.getString(R.string.audio_ready)
                playButton.isEnabled = true
            }
            nextPlayer.setOnCompletionListener {
                resetUi()
                statusView?.text = context.getString(R.string.audio_finished)
            }
            // prepareAsync returns at once, so the play button stays disabled until the prepared
            // listener runs.
            nextPlayer.prepareAsync()
        }.onFailure {
            release()
            playButton.isEnabled = false
            statusView?.text = context.getString(R.string.audio_play_failed)
            Toast.makeText(context, R.string.audio_play_failed, Toast.LENGTH_SHORT).show()
        }

        // The button and seek listeners are set again on each bind, replacing the ones from the
        // previous bind.
        playButton.setOnClickListener {
            toggle()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    currentTimeView.text = formatTime(progress)
                    statusView?.text = context.getString(R.string.audio_dragging)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                userSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                userSeeking = false
                // The seek is applied once, when the thumb is released, and not on every progress
                // change during the drag.
                player?.seekTo(this@AudioPlaybackController.seekBar.progress)
                if (player?.isPlaying == true) {
                    statusView?.text = context.getString(R.string.audio_playing)
                }
            }
        })
    }

    fun toggle() {
        val currentPlayer = player ?: return
        if (currentPlayer.isPlaying) pause() else play()
    }

    fun play() {
        val currentPlayer = player ?: return
        runCatching {
            currentPlayer.start()
            playButton.text = context.getString(R.string.audio_pause_symbol)
            statusView?.text = context.getString(R.string.audio_playing)
            // Removing before posting keeps a single tick loop even if play() is called while
            // already playing.
            handler.removeCallbacks(tick)
            handler.post(tick)
        }.onFailure {
            Toast.makeText(context, R.string.audio_play_failed, Toast.LENGTH_SHORT).show()
        }
    }

    fun pause() {
        // With no player the call is skipped, but the views still switch to the paused state.
        player?.pause()
        playButton.text = context.getString(R.string.audio_play_symbol)
        statusView?.text = context.getString(R.string.audio_paused)
        handler.removeCallbacks(tick)
    }

    fun release() {
        handler.removeCallbacks(tick)
        player?.release()
        player = null
        durationMs = 0
        resetUi()
    }

    /**
     * The completion listener calls this without clearing durationMs, so the total time stays
     * visible after playback ends.
     */
    internal fun resetUi() {
        playButton.text = context.getString(R.string.audio_play_symbol)
        seekBar.progress = 0
        currentTimeView.text = formatTime(0)
        totalTimeView.text = formatTime(durationMs)
        handler.removeCallbacks(tick)
    }

    private fun updateProgress(positionMs: Int) {
        if (!userSeeking) {
            seekBar.progress = positionMs
        }
        currentTimeView.text = formatTime(positionMs)
    }

    /**
     * Example: 125700 ms gives 125 s, shown as "02:05". Negative input shows "00:00". Minutes
     * never roll into hours, so 3725000 ms shows "62:05".
     */
    internal fun formatTime(milliseconds: Int): String {
        val totalSeconds = max(milliseconds, 0) / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }
}
