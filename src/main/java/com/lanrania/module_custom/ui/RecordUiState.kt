/*
 * State for the record screen: the full task history list, empty by default.
 */
package com.lanrania.module_custom.ui

import com.lanrania.module_custom.data.TaskHistoryStore

data class RecordUiState(
    val items: List<TaskHistoryStore.Item> = emptyList()
)
