package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galrator.app.core.models.Member
import com.galrator.app.utils.postPaymentToHostingerSql

import kotlinx.coroutines.CoroutineScope

internal fun SubmitTopupAction(active: Member, pPeriod: String, amt: Long, pBank: String, topupNotes: MutableState<String>, topupProofUrl: MutableState<String>): suspend CoroutineScope.() -> Unit {
    return {
        try {
            // Notes and proof URL are read when the coroutine runs, not when the action is built.
            // No status is reported either way.
            postPaymentToHostingerSql(active.name, active.nim, pPeriod, amt, pBank, topupNotes.value, topupProofUrl.value)
        } catch (e: Exception) {
            // Failures are ignored here
        }
    }
}
