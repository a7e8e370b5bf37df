/*
 * Turns the audio track of a media Uri into text through a speech recognition web service.
 * transcribe drives the flow: it decodes the first audio track to 16 kHz mono 16-bit PCM with
 * MediaExtractor and MediaCodec, fetches one access token, then posts the PCM in chunks and joins
 * the recognised lines. Both network calls use OkHttp's synchronous execute, so transcribe blocks
 * the calling thread. Credentials and endpoints come from system properties, with defaults.
 */
package com.lanrania.module_custom.transcription

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.provider.Settings
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class BaiduVideoTranscriber(private val context: Context) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Any exception, including one from a single chunk, stops the work and becomes a failed
     * Result; configuration is checked before any decoding starts.
     */
    fun transcribe(uri: Uri): Result<String> = runCatching {
        require(BAIDU_SPEECH_API_KEY.isNotBlank() && BAIDU_SPEECH_SECRET_KEY.isNotBlank()) {
            "语音服务尚未配置，请在本机或 CI 中配置 BAIDU_SPEECH_API_KEY 与 BAIDU_SPEECH_SECRET_KEY。"
        }
        val pcm = decodeTo16kMonoPcm(uri)
        require(pcm.isNotEmpty()) { "视频中没有可识别的音轨。" }
        val token = requestAccessToken()
        // 每段约 55 秒的 16k 单声道 16 位 PCM
        val chunkSize = 55 * 16000 * 2
        val parts = mutableListOf<String>()
        var offset = 0
        // Example: 4,000,000 bytes of PCM go out as 1,760,000, 1,760,000 and 480,000 bytes (about
        // 15 s). The chunk size is even, so no 16-bit sample is split, and a chunk with no result
        // array adds nothing.
        while (offset < pcm.size) {
            val end = minOf(offset + chunkSize, pcm.size)
            recognizePcm(token, pcm.copyOfRange(offset, end))?.let(parts::add)
            offset = end
        }
        // Empty or blank results leave the joined text blank, which is reported as no clear
        // speech.
        parts.joinToString("\n").trim().ifBlank {
            throw IllegalArgumentException("未识别到清晰语音，请确认素材包含人声后重试。")
        }
    }

    /**
     * Exchanges the key and secret for a token with a client-credentials form post. The body is
     * parsed before the status check, so a reply that is not a JSON object throws JSONException;
     * an HTTP error throws with error_description when present.
     */
    fun requestAccessToken(): String {
        require(BAIDU_SPEECH_API_KEY.isNotBlank() && BAIDU_SPEECH_SECRET_KEY.isNotBlank()) {
            "语音服务尚未配置，请在本机或 CI 中配置 BAIDU_SPEECH_API_KEY 与 BAIDU_SPEECH_SECRET_KEY。"
        }
        val body = FormBody.Builder()
            .add("grant_type", "client_credentials")
            .add("client_id", BAIDU_SPEECH_API_KEY)
            .add("client_secret", BAIDU_SPEECH_SECRET_KEY)
            .build()
        val request = Request.Builder().url(BAIDU_TOKEN_URL).post(body).build()
        client.newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string().orEmpty())
            if (!response.isSuccessful) {
                throw IllegalStateException(json.optString("error_description", "获取语音服务授权失败"))
            }
            return json.getString("access_token")
        }
    }

    /**
     * Sends one chunk as base64 inside a JSON body with its byte length and the device's
     * ANDROID_ID as cuid. A non-2xx status or a nonzero err_no throws with err_msg, and a missing
     * err_no reads as 0. Returns the first result entry, or null without a result array.
     */
    fun recognizePcm(token: String, pcm: ByteArray): String? {
        val payload = JSONObject()
            .put("format", "pcm")
            .put("rate", 16000)
            .put("channel", 1)
            .put("cuid", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            .put("token", token)
            .put("dev_pid", 1537)
            .put("len", pcm.size)
            .put("speech", Base64.encodeToString(pcm, Base64.NO_WRAP))
        val request = Request.Builder()
            .url(BAIDU_ASR_URL)
            .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string().orEmpty())
            if (!response.isSuccessful || json.optInt("err_no") != 0) {
                throw IllegalStateException(json.optString("err_msg", "语音识别失败"))
            }
            return json.optJSONArray("result")?.optString(0)
        }
    }

    /**
     * Feeds extractor samples into the decoder and drains decoded buffers until end of stream
     * arrives on the output side, converting each buffer to 16 kHz mono as it comes.
     */
    private fun decodeTo16kMonoPcm(uri: Uri): ByteArray {
        val extractor = MediaExtractor()
        // Until the try below, each failure releases the extractor itself.
        runCatching { extractor.setDataSource(context, uri, null) }.onFailure { extractor.release() }.getOrThrow()
        // Only the first track whose MIME type starts with audio/ is used; with none, the
        // extractor is released and the call throws.
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: throw IllegalStateException("未找到音频轨道").also { extractor.release() }
        val format = extractor.getTrackFormat(track)
        val mime = requireNotNull(format.getString(MediaFormat.KEY_MIME))
        // The decoder may report another rate or channel count, e.g. for HE-AAC; its output
        // format then replaces these.
        var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        var channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val codec = runCatching { MediaCodec.createDecoderByType(mime) }.onFailure { extractor.release() }.getOrThrow()
        val output = ByteArrayOutputStream()
        try {
            extractor.selectTrack(track)
            codec.configure(format, null, null, 0)
            codec.start()
            val bufferInfo = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            while (!outputDone) {
                if (!inputDone) {
                    // The timeout is 10,000 microseconds; when no buffer is free the loop just
                    // tries again on the next pass.
                    val inputIndex = codec.dequeueInputBuffer(10_000)
                    if (inputIndex >= 0) {
                        val input = codec.getInputBuffer(inputIndex) ?: continue
                        val size = extractor.readSampleData(input, 0)
                        // A negative size means the extractor is exhausted, so an empty
                        // end-of-stream buffer is queued and the output side keeps draining until
                        // that flag comes out.
                        if (size < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10_000)
                if (outputIndex >= 0) {
                    if (bufferInfo.size > 0) {
                        val pcmBuffer = codec.getOutputBuffer(outputIndex) ?: ByteBuffer.allocate(0)
                        pcmBuffer.position(bufferInfo.offset)
                        pcmBuffer.limit(bufferInfo.offset + bufferInfo.size)
                        val bytes = ByteArray(bufferInfo.size)
                        pcmBuffer.get(bytes)
                        writeResampledMono(bytes, sampleRate, channelCount, output)
                    }
                    // Checked even when the buffer holds no data, since the final flag can arrive
                    // on an empty buffer.
                    outputDone = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    codec.releaseOutputBuffer(outputIndex, false)
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Later buffers are converted with the decoder's actual rate and channel
                    // count.
                    sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    channelCount = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }
            }
        } finally {
            // stop throws if the codec never started, for example when configure failed, so it is
            // guarded and both releases still run.
            runCatching { codec.stop() }
            codec.release()
            extractor.release()
        }
        return output.toByteArray()
    }

    /**
     * Downmixes interleaved 16-bit little-endian frames by averaging channels, then resamples by
     * picking the nearest earlier sample, with no filtering. Each decoder buffer is handled on its
     * own, so fractional frames are dropped per buffer.
     */
    private fun writeResampledMono(
        source: ByteArray,
        sourceRate: Int,
        channels: Int,
        target: ByteArrayOutputStream,
    ) {
        require(channels in 1..2) { "暂不支持超过双声道的音频。" }
        val frameBytes = channels * 2
        val sourceFrames = source.size / frameBytes
        if (sourceFrames == 0) return
        val mono = ShortArray(sourceFrames)
        for (frame in 0 until sourceFrames) {
            var mixed = 0
            for (channel in 0 until channels) {
                val offset = (frame * channels + channel) * 2
                // The low byte is masked to unsigned and the high byte keeps its sign; the sum is
                // an Int, so two channels cannot overflow before the division.
                mixed += (source[offset].toInt() and 0xff or (source[offset + 1].toInt() shl 8)).toShort()
            }
            mono[frame] = (mixed / channels).toShort()
        }
        // Example: a 4096-byte stereo buffer at 44,100 Hz holds 1024 frames and yields
        // 1024*16000/44100 = 371 frames; output frame 1 reads source index 44100/16000 = 2. At
        // 8,000 Hz each sample is written twice.
        val targetFrames = sourceFrames * 16000 / sourceRate
        for (frame in 0 until targetFrames) {
            val sourceIndex = ((frame.toLong() * sourceRate) / 16000).toInt().coerceAtMost(sourceFrames - 1)
            val sample = mono[sourceIndex].toInt()
            target.write(sample and 0xff)
            target.write((sample shr 8) and 0xff)
        }
    }

    /**
     * Settings: the system property named beside each value replaces its default.
     */
    private companion object {
        /**
         * Each getter rereads its property on every access, so a value set at runtime applies to
         * the next call.
         */
        val BAIDU_SPEECH_API_KEY: String get() = System.getProperty("baidu.api_key", "YOUR_BAIDU_SPEECH_API_KEY")
        val BAIDU_SPEECH_SECRET_KEY: String get() = System.getProperty("baidu.secret_key", "YOUR_BAIDU_SPEECH_SECRET_KEY")
        val BAIDU_TOKEN_URL: String get() = System.getProperty("baidu.token_url", "https://aip.baidubce.com/oauth/2.0/token")
        val BAIDU_ASR_URL: String get() = System.getProperty("baidu.asr_url", "https://vop.baidu.com/server_api")
    }
}
