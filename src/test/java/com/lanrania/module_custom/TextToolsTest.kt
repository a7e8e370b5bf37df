/*
 * Exercises FeatureCenterActivity's text tools (rewrite, similarity and prohibited words) by
 * filling its editors, pressing 开始处理 and reading the last selectable TextView as the result.
 * CozeTextRepository and TextSimilarity are also called directly for their edge cases. Exports go
 * through the document picker, whose recorded intent is answered with a file uri. Each finished
 * task is expected to leave a TaskHistoryStore record whose title TaskNavigation maps back to the
 * same feature. The rewrite and repository tests depend on the StandIn server's bot and token
 * settings, and configureApp restores them after a change.
 */
package com.lanrania.module_custom

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.lanrania.module_custom.data.CozeTextRepository
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.navigation.TaskNavigation
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity.Feature
import com.lanrania.module_custom.ui.activity.TextSimilarity
import com.lanrania.testing.StandIn
import com.lanrania.testing.all
import com.lanrania.testing.withText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Touching StandIn.server first makes sure the app's settings point at it before the page
     * starts. The feature enum's name goes in as the "feature" extra.
     */
    private fun open(feature: Feature): FeatureCenterActivity {
        StandIn.server
        val intent = Intent(app, FeatureCenterActivity::class.java).putExtra("feature", feature.name)
        return Robolectric.buildActivity(FeatureCenterActivity::class.java, intent).setup().get()
    }

    private val FeatureCenterActivity.page get() = window.decorView

    private fun FeatureCenterActivity.result(): String = page.all<TextView>().last { it.isTextSelectable }.text.toString()

    /**
     * Editors are filled in layout order. zip stops at the shorter list, so editors beyond the
     * texts keep what they had. The result is read right after the click, which fits tools that
     * answer at once; the rewrite test polls for its reply instead.
     */
    private fun FeatureCenterActivity.run(vararg texts: String): String {
        page.all<EditText>().zip(texts).forEach { (editor, text) -> editor.setText(text) }
        page.withText("开始处理")!!.performClick()
        return result()
    }

    /** Exports through the document picker to a file and returns what was written. */
    private fun FeatureCenterActivity.export(): String {
        page.withText("导出TXT")!!.performClick()
        val target = File(app.cacheDir, "export.txt")
        // The picker never runs: its recorded intent is answered with RESULT_OK and a file uri.
        // The file is then polled until it has content, since the write may finish after the
        // result is delivered.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        StandIn.waitUntil { target.exists() && target.length() > 0 }
        return target.readText()
    }

    @Test
    fun rewriteAnswerComesFromTheBotAndIsExported() {
        StandIn.resetAuditMode()
        val page = open(Feature.REWRITE)
        // Position 1 of the mode spinner is 口播脚本. Idling the main looper delivers the selection
        // callback before textMode and the prompt are read.
        page.page.all<Spinner>().single().setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("口播脚本", page.textMode)
        assertTrue(page.buildRewritePrompt("你好").startsWith("请以「口播脚本」的要求改写"))
        page.run("我们的课程非常实用。欢迎报名！")
        // The reply comes from the bot over the network, so the result is polled for up to 15 s.
        StandIn.waitUntil(15_000) { page.result().startsWith("改写稿") }
        assertTrue(page.result().contains("欢迎报名！我方的课程十分实用。"))
        assertEquals(page.result(), page.export())
        assertEquals("文案改写", TaskHistoryStore.items(app).single().title)

        // Punctuation-only text ends in a failure shown after 改写失败 with the copy row hidden. Blank
        // input gets the prompt message straight back from run.
        page.run("？？？！！！")
        StandIn.waitUntil(15_000) { page.result().startsWith("改写失败") }
        assertEquals("改写失败：prompt has no text to rewrite", page.result())
        assertEquals(View.GONE, (page.page.withText("复制")!!.parent as View).visibility)
        assertEquals("请先输入要改写的文案", page.run(" "))
    }

    @Test
    fun repositoryFailsOnUnconfiguredOrUnknownBotAndBadToken() = runBlocking {
        StandIn.server
        // An empty bot id gets the not-configured message, while an unknown bot and a wrong
        // coze.api_token surface the server's own messages. The finally block restores the
        // server's settings for later tests.
        assertEquals("该文本处理服务尚未配置", CozeTextRepository.run("文本", "", "u").exceptionOrNull()!!.message)
        assertEquals("bot other-bot does not exist", CozeTextRepository.run("文本", "other-bot", "u").exceptionOrNull()!!.message)
        System.setProperty("coze.api_token", "wrong")
        try {
            assertEquals("authentication is invalid", CozeTextRepository.run("文本", "stand-in-rewrite-bot", "u").exceptionOrNull()!!.message)
        } finally {
            StandIn.server.configureApp()
        }
    }

    @Test
    fun similarityReportsMetricsAndSharedFragments() {
        val page = open(Feature.SIMILARITY)
        // With one of the two editors empty the tool refuses and asks for both texts.
        assertEquals("请同时输入原文和待发布文案", page.run("只有原文", ""))
        val report = page.run("今天天气很好，我们去公园散步吧。", "今天天气很好，我们去海边走走吧。")
        // Shared fragments are listed without punctuation: 今天天气很好，我们去 appears as 今天天气很好我们去.
        assertTrue(report, report.contains("高重合片段：\n· 今天天气很好我们去\n"))
        assertEquals(Feature.SIMILARITY, TaskNavigation.featureForTitle(TaskHistoryStore.items(app).single().title))
        assertTrue(page.export().startsWith("综合相似度："))
    }

    @Test
    fun similarityMeasuresOnKnownPairs() {
        // abc against ABD scoring 4/6 rather than 0 shows that case is ignored. Punctuation-only
        // texts score 0. sharedFragments returns abcdef before wxyz, the order of the first text,
        // not the second.
        assertEquals(4.0 / 6, TextSimilarity.characterOverlap("abc", "ABD"), 1e-9)
        assertEquals(0.5, TextSimilarity.bigramOverlap("abcd", "abce"), 1e-9)
        assertEquals("天天气", TextSimilarity.longestCommonFragment("今天天气很好", "明天天气不错"))
        assertEquals(0.0, TextSimilarity.characterOverlap("，。", "！"), 1e-9)
        assertEquals(listOf("abcdef", "wxyz"), TextSimilarity.sharedFragments("abcdefQQwxyzRR", "wxyz-abcdef"))
    }

    @Test
    fun prohibitedWordsRankHitsAndReplaceThemForAnotherCheck() {
        val page = open(Feature.PROHIBITED_WORDS)
        // Position 1 of the industry spinner is 电商, read back through riskIndustry after the
        // looper delivers the selection.
        page.page.all<Spinner>().single().setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("电商", page.riskIndustry)
        val report = page.run("全网最低价，最佳选择，最佳！第一品牌")
        // Hits are listed longest first, and 最 appears once although it occurs in several places.
        // Replacing them with the suggested wording and checking again gives no risk.
        assertEquals(listOf("全网最低价", "最佳", "第一", "最"), Regex("「(.+?)」").findAll(report).map { it.groupValues[1] }.toList())
        assertTrue(report.startsWith("风险等级：高风险"))
        page.page.withText("替换为建议表达并复查")!!.performClick()
        assertEquals("优惠价，优质选择，优质！领先品牌", page.page.all<EditText>().single().text.toString())
        assertTrue(page.result().startsWith("风险等级：无风险"))
        assertEquals(Feature.PROHIBITED_WORDS, TaskNavigation.featureForTitle(TaskHistoryStore.items(app).first().title))

        // Another text or industry makes the button check what is in the editor, not replace the old hits.
        page.run("全网最低价")
        // 根治 is not a hit for 电商, so the report says no risk and the editor keeps the text
        // unreplaced.
        assertTrue(page.run("根治").startsWith("风险等级：无风险\n行业：电商"))
        assertEquals("根治", page.page.all<EditText>().single().text.toString())
        page.run("秒杀")
        // Position 2 is 医疗健康. Pressing start after 秒杀 was checked re-checks the editor under the
        // new industry, and the text stays as typed.
        page.page.all<Spinner>().single().setSelection(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        page.page.withText("开始处理")!!.performClick()
        assertTrue(page.result().startsWith("风险等级：无风险\n行业：医疗健康"))
        assertEquals("秒杀", page.page.all<EditText>().single().text.toString())
    }
}
