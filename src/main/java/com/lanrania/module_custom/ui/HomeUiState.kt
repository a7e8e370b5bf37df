/*
 * Immutable home screen state holding an optional recent task and a task count.
 */
package com.lanrania.module_custom.ui

import com.lanrania.module_custom.data.TaskHistoryStore

data class HomeUiState(
    val recentTask: TaskHistoryStore.Item? = null,
    val taskCount: Int = 0
)
