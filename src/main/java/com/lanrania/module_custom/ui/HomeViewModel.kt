/*
 * Reads the task history from the store and publishes the first item and the total count as the
 * home screen state, which changes only when refresh is called.
 */
package com.lanrania.module_custom.ui

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lanrania.lib_base.viewmodel.BaseViewModel
import com.lanrania.module_custom.data.TaskHistoryStore

class HomeViewModel : BaseViewModel() {
    private val _uiState = MutableLiveData(HomeUiState())
    val uiState: LiveData<HomeUiState> = _uiState

    fun refresh(context: Context) {
        val items = TaskHistoryStore.items(context.applicationContext)
        // An empty history gives a null recentTask and a taskCount of 0.
        _uiState.value = HomeUiState(
            recentTask = items.firstOrNull(),
            taskCount = items.size
        )
    }
}
