/*
 * Turns a picked media Uri into a new output file in one of three ways: pulling out the audio
 * track unchanged, re-encoding the video track at a lower bitrate while carrying the audio across,
 * or copying the bytes with a random tail and returning the new MD5. The two muxing paths share
 * firstTrack, which picks a track by MIME prefix, and copySamples, which moves compressed samples
 * straight into a MediaMuxer. Every muxer must have all its tracks added and be started before any
 * sample is written, then stopped before release.
 */
package com.lanrania.module_custom.ui.activity

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * The media work of the tool page. Each reads the source through the content resolver and writes
 * only the new output file.
 */
internal object MediaTools {
    /**
     * One MiB, used for both the stream copy buffer and the sample buffer, so each compressed
     * sample must fit in it.
     */
    private const val BUFFER_SIZE = 1 shl 20
    /**
     * Ten milliseconds. Each dequeue in the codec loop waits at most this long, so an idle codec
     * returns a negative index and the loop moves on instead of blocking.
     */
    private const val TIMEOUT_US = 10_000L

    /** Copies the first audio track, without re-encoding, into a new MPEG-4 (M4A) file. */
    fun extractAudio(context: Context, uri: Uri, output: File) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            // error throws IllegalStateException with this message when no track's MIME starts
            // with audio/, before any muxer is made.
            val track = firstTrack(extractor, "audio/") ?: error("视频中没有音轨")
            val muxer = MediaMuxer(output.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The track format is taken from the source unchanged, so the samples copied later
            // keep their original encoding.
            val target = muxer.addTrack(extractor.getTrackFormat(track))
            muxer.start()
            copySamples(extractor, track, muxer, target)
            muxer.stop()
            muxer.release()
        } finally {
            extractor.release()
        }
    }

    /**
     * Re-encodes the first video track as H.264 at a third of its bitrate (at least 300 kbps, never
     * above the source's) and copies the first audio track as it is.
     */
    fun compressVideo(context: Context, uri: Uri, output: File) {
        val video = MediaExtractor().apply { setDataSource(context, uri, null) }
        // A second extractor over the same Uri keeps its own read position, so audio can be read
        // after the video extractor has reached its end.
        val audio = MediaExtractor().apply { setDataSource(context, uri, null) }
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        try {
            val videoTrack = firstTrack(video, "video/") ?: error("文件中没有视频轨道")
            val audioTrack = firstTrack(audio, "audio/")
            video.selectTrack(videoTrack)
            val inFormat = video.getTrackFormat(videoTrack)
            val width = inFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inFormat.getInteger(MediaFormat.KEY_HEIGHT)
            // With no declared bitrate, the source is taken as width*height*4 bits per second;
            // 1280×720 gives 3,686,400.
            val bitrate = if (inFormat.containsKey(MediaFormat.KEY_BIT_RATE)) inFormat.getInteger(MediaFormat.KEY_BIT_RATE) else width * height * 4
            val outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                // The target is a third, floored at 300,000 and capped at the source: 3,000,000
                // gives 1,000,000; 600,000 gives 300,000; 200,000 stays 200,000.
                setInteger(MediaFormat.KEY_BIT_RATE, minOf(maxOf(bitrate / 3, 300_000), bitrate))
                setInteger(MediaFormat.KEY_FRAME_RATE, if (inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            }
            // The !! relies on firstTrack, which only matched a track whose MIME was present and
            // began with video/.
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!).apply { configure(inFormat, null, null, 0); start() }
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply { configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE); start() }
            val muxer = MediaMuxer(output.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Stays -1 until the encoder reports its output format; the check below fails if a
            // sample arrives before that.
            var muxerTrack = -1
            var audioTarget = -1
            var inputDone = false
            var decodeDone = false
            var encodeDone = false
            // Holds a decoder output index until an encoder input frees up. Negative INFO codes
            // land here too and are simply fetched again on the next pass.
            var pending = -1
            val decoded = MediaCodec.BufferInfo()
            val info = MediaCodec.BufferInfo()
            while (!encodeDone) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = video.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        // A negative size means no video samples remain, so an empty end-of-stream
                        // buffer is queued and reading stops.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, video.sampleTime, 0)
                            video.advance()
                        }
                    }
                }
                // A decoded frame waits for a free encoder input, so both codecs keep draining.
                if (!decodeDone && pending < 0) pending = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US)
                if (pending >= 0) {
                    val encIndex = encoder.dequeueInputBuffer(TIMEOUT_US)
                    if (encIndex >= 0) {
                        val frame = decoder.getOutputBuffer(pending)!!
                        // End of stream travels to the encoder with the last frame, and the
                        // encoder's own end flag later ends the loop.
                        val eos = decoded.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        val encInput = encoder.getInputBuffer(encIndex)!!
                        encInput.clear()
                        // The decoder's valid bytes lie from offset to offset+size; they go to the
                        // start of the cleared encoder input, matching offset 0 in the queue call.
                        frame.position(decoded.offset).limit(decoded.offset + decoded.size)
                        encInput.put(frame)
                        encoder.queueInputBuffer(encIndex, 0, decoded.size, decoded.presentationTimeUs,
                            if (eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        decoder.releaseOutputBuffer(pending, false)
                        decodeDone = eos
                        pending = -1
                    }
                }
                val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // Both tracks are added here, because a started muxer takes no new tracks.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerTrack = muxer.addTrack(encoder.outputFormat)
                    if (audioTrack != null) audioTarget = muxer.addTrack(audio.getTrackFormat(audioTrack))
                    muxer.start()
                } else if (index >= 0) {
                    // Codec-config buffers hold parameter sets already carried in the output
                    // format, so only sized media samples are written.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        check(muxerTrack >= 0) { "编码器未给出输出格式" }
                        muxer.writeSampleData(muxerTrack, encoder.getOutputBuffer(index)!!, info)
                    }
                    encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.releaseOutputBuffer(index, false)
                }
            }
            // Audio is written after all the video, through the same started muxer.
            if (audioTrack != null) copySamples(audio, audioTrack, muxer, audioTarget)
            muxer.stop()
            muxer.release()
        } finally {
            decoder?.release()
            encoder?.release()
            video.release()
            audio.release()
        }
    }

    /** Copies the file, appends a random trailer and returns the new file's MD5 in hex. */
    fun copyWithNewFingerprint(context: Context, uri: Uri, output: File): String {
        // The digest is fed exactly the bytes written, so the returned hash matches the new file
        // without reading it again.
        val digest = MessageDigest.getInstance("MD5")
        output.outputStream().use { out ->
            checkNotNull(context.contentResolver.openInputStream(uri)) { "无法读取源文件" }.use { input ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    digest.update(buffer, 0, read)
                }
            }
            // Thirty-two random bytes go after the source content, so repeated calls on one source
            // produce different bytes and almost surely different hashes.
            val trailer = ByteArray(32).also { SecureRandom().nextBytes(it) }
            out.write(trailer)
            digest.update(trailer)
        }
        // Each byte becomes two lowercase hex digits, giving a 32-character string.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns the lowest track index whose MIME begins with prefix, or null when there is none.
     */
    private fun firstTrack(extractor: MediaExtractor, prefix: String): Int? =
        (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(prefix) == true
        }

    /**
     * The caller must already have added target and started the muxer; samples are copied until
     * readSampleData returns a negative size.
     */
    private fun copySamples(extractor: MediaExtractor, track: Int, muxer: MediaMuxer, target: Int) {
        extractor.selectTrack(track)
        val buffer = ByteBuffer.allocate(BUFFER_SIZE)
        val info = MediaCodec.BufferInfo()
        while (true) {
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            // Offset 0 matches where readSampleData writes. The sample flags keep key-frame marks
            // for the muxer.
            info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
            muxer.writeSampleData(target, buffer, info)
            extractor.advance()
        }
    }
}
