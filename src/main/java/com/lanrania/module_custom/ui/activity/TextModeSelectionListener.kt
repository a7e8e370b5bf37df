/*
 * Spinner listener that stores the picked option in one of two activity fields, chosen by the
 * current feature.
 */
package com.lanrania.module_custom.ui.activity

import android.view.View
import android.widget.AdapterView

internal class TextModeSelectionListener(
    private val options: List<String>,
    private val activity: FeatureCenterActivity,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val value = options[position]
        // Only the prohibited-words feature writes riskIndustry; every other feature writes
        // textMode.
        if (activity.feature == FeatureCenterActivity.Feature.PROHIBITED_WORDS) activity.riskIndustry = value else activity.textMode = value
    }

    /**
     * Clearing the selection leaves the last stored value unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
