/*
 * Sorts term hits by their item's severity, highest first, by comparing b against a.
 */
package com.lanrania.module_custom.ui.activity

class SeverityDescendingComparator : Comparator<FeatureCenterActivity.TermHit> {
        override fun compare(a: FeatureCenterActivity.TermHit, b: FeatureCenterActivity.TermHit): Int {
            return compareValues(b.item.severity, a.item.severity)
        }
    }
