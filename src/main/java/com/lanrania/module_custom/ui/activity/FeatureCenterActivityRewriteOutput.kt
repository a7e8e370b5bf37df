/*
 * Builds a rewrite prompt from the text and runs it on the rewrite bot, passing the device's
 * Android ID as the user id, or a fixed fallback when that is null.
 */
package com.lanrania.module_custom.ui.activity

import android.provider.Settings
import com.lanrania.module_custom.data.CozeTextRepository
import com.lanrania.module_custom.data.TextAction

internal suspend fun FeatureCenterActivity.rewriteOutput(text: String): Result<String> {
    val prompt = buildRewritePrompt(text)
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "rewrite_user"
    return CozeTextRepository.run(prompt, CozeTextRepository.botIdFor(TextAction.REWRITE), androidId)
}
