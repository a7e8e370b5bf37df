/*
 * Exposes the task history as LiveData. Each change first writes to TaskHistoryStore, then reloads
 * the whole list through refresh, so the published state always matches what the store returns
 * after the write.
 */
package com.lanrania.module_custom.ui

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lanrania.lib_base.viewmodel.BaseViewModel
import com.lanrania.module_custom.data.TaskHistoryStore

class RecordViewModel : BaseViewModel() {
    private val _uiState = MutableLiveData(RecordUiState())
    val uiState: LiveData<RecordUiState> = _uiState

    fun refresh(context: Context) {
        _uiState.value = RecordUiState(TaskHistoryStore.items(context.applicationContext))
    }

    fun remove(context: Context, item: TaskHistoryStore.Item) {
        // The store removes the entry matching the item's time value.
        TaskHistoryStore.remove(context.applicationContext, item.time)
        refresh(context)
    }

    fun clear(context: Context) {
        TaskHistoryStore.clear(context.applicationContext)
        refresh(context)
    }
}
