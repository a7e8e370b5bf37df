package com.lanrania.module_custom.ui.activity

import android.content.Context

/**
 * The prohibited-words check. The terms ship in assets/risk_terms.txt, one a line:
 * word, severity (1 to 3), industry ("通用" for all), alternatives split by "|", tab-separated.
 */
internal object RiskWords {
    val INDUSTRIES = listOf("通用", "电商", "医疗健康", "金融理财", "教育培训", "食品")

    fun load(context: Context): List<FeatureCenterActivity.RiskTerm> =
        context.assets.open("risk_terms.txt").bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line ->
                val (word, severity, industry, alternatives) = line.split('\t')
                FeatureCenterActivity.RiskTerm(word, severity.toInt(), industry, alternatives.split('|'))
            }

    /** General terms and those of the chosen industry, each counted without overlaps. */
    fun find(terms: List<FeatureCenterActivity.RiskTerm>, text: String, industry: String): List<FeatureCenterActivity.TermHit> =
        terms.filter { it.industry == "通用" || it.industry == industry }
            .map { FeatureCenterActivity.TermHit(it, text.windowedCount(it.word)) }
            .filter { it.count > 0 }

    fun level(hits: List<FeatureCenterActivity.TermHit>): String = when (hits.maxOfOrNull { it.item.severity } ?: 0) {
        0 -> "无风险"
        1 -> "低风险"
        2 -> "中风险"
        else -> "高风险"
    }

    /** Longer words first, so a word inside a longer hit does not break it. */
    fun replace(text: String, hits: List<FeatureCenterActivity.TermHit>): String =
        hits.sortedByDescending { it.item.word.length }
            .fold(text) { acc, hit -> acc.replace(hit.item.word, hit.item.alternatives.first()) }

    fun report(hits: List<FeatureCenterActivity.TermHit>, industry: String): String = buildString {
        append("风险等级：${level(hits)}\n行业：$industry\n\n")
        if (hits.isEmpty()) append("未发现风险表述。")
        hits.forEach {
            append("「${it.item.word}」×${it.count}  ${"★".repeat(it.item.severity)}\n")
            append("  建议替换：${it.item.alternatives.joinToString("、")}\n")
        }
    }

    private fun String.windowedCount(word: String): Int {
        var count = 0
        var from = indexOf(word)
        while (from >= 0) {
            count++
            from = indexOf(word, from + word.length)
        }
        return count
    }
}
