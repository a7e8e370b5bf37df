package com.lanrania.module_custom.ui.activity

import java.util.Locale

/**
 * The similarity report of two texts: character overlap, two-character fragment overlap and the
 * longest shared fragment, with the fragments that both texts share most.
 */
internal object TextSimilarity {
    class Report(val percent: Int, val text: String)

    /** Characters counted with their multiplicity, whitespace and punctuation left out. */
    fun characterOverlap(a: String, b: String): Double {
        val left = letters(a).groupingBy { it }.eachCount()
        val right = letters(b).groupingBy { it }.eachCount()
        val total = left.values.sum() + right.values.sum()
        if (total == 0) return 0.0
        val shared = left.entries.sumOf { (c, n) -> minOf(n, right[c] ?: 0) }
        return 2.0 * shared / total
    }

    /** Jaccard overlap of the sets of adjacent character pairs. */
    fun bigramOverlap(a: String, b: String): Double {
        val left = bigrams(a)
        val right = bigrams(b)
        val union = left union right
        return if (union.isEmpty()) 0.0 else (left intersect right).size.toDouble() / union.size
    }

    /** The longest shared run of characters, over the length of the shorter text. */
    fun longestCommonFragment(a: String, b: String): String {
        val x = letters(a)
        val y = letters(b)
        var best = 0
        var end = 0
        val row = IntArray(y.length + 1)
        for (i in 1..x.length) {
            for (j in y.length downTo 1) {
                row[j] = if (x[i - 1] == y[j - 1]) row[j - 1] + 1 else 0
                if (row[j] > best) {
                    best = row[j]
                    end = i
                }
            }
        }
        return x.substring(end - best, end)
    }

    /** Shared runs of at least four characters, longest first, each not inside a longer one. */
    fun sharedFragments(a: String, b: String, limit: Int = 5): List<String> {
        val x = letters(a)
        val y = letters(b)
        val found = mutableListOf<String>()
        var rest = x
        while (found.size < limit) {
            val fragment = longestCommonFragment(rest, y)
            if (fragment.length < 4) break
            found += fragment
            rest = rest.replaceFirst(fragment, "|")
        }
        return found
    }

    fun report(a: String, b: String): Report {
        val chars = characterOverlap(a, b)
        val pairs = bigramOverlap(a, b)
        val longest = longestCommonFragment(a, b)
        val shorter = minOf(letters(a).length, letters(b).length)
        val run = if (shorter == 0) 0.0 else longest.length.toDouble() / shorter
        val percent = ((chars + pairs + run) / 3 * 100).toInt()
        val advice = when {
            percent >= 60 -> "相似度较高，建议继续改写表达后再发布。"
            percent >= 30 -> "存在部分重合，建议调整下面的高重合片段。"
            else -> "相似度较低，可以发布。"
        }
        val fragments = sharedFragments(a, b)
        return Report(percent, buildString {
            append("综合相似度：$percent%\n\n")
            append("字符重合度：${pct(chars)}\n")
            append("词组（双字）重合度：${pct(pairs)}\n")
            append("最长公共片段占比：${pct(run)}\n\n")
            append("高重合片段：\n")
            if (fragments.isEmpty()) append("无\n") else fragments.forEach { append("· $it\n") }
            append("\n建议：$advice")
        })
    }

    private fun letters(text: String) = text.filter { it.isLetterOrDigit() }.lowercase(Locale.ROOT)

    private fun bigrams(text: String) = letters(text).windowed(2).toSet()

    private fun pct(value: Double) = String.format(Locale.ROOT, "%.1f%%", value * 100)
}
