/*
 * Wraps another hit comparator and, only when it reports a tie, orders hits by count, highest
 * first.
 */
package com.lanrania.module_custom.ui.activity

class ThenByCountDescendingComparator(private val previous: Comparator<FeatureCenterActivity.TermHit>) : Comparator<FeatureCenterActivity.TermHit> {
        override fun compare(a: FeatureCenterActivity.TermHit, b: FeatureCenterActivity.TermHit): Int {
            val first = previous.compare(a, b)
            // With a tie, counts 5 and 3 put the hit with count 5 first.
            return if (first != 0) first else compareValues(b.count, a.count)
        }
    }
