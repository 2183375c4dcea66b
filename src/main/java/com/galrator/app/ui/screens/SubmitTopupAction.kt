/*
 * Returns a coroutine block that posts a top-up request under the given bank name. It reports the
 * outcome in topupStatus as a flag plus message.
 */
package com.galrator.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galrator.app.core.models.Member
import com.galrator.app.utils.postPaymentToHostingerSql

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal fun SubmitTopupAction(active: Member, period: String, amt: Long, bankName: String, topupNotes: MutableState<String>, topupProofUrl: MutableState<String>, topupStatus: MutableState<Pair<Boolean, String>>): suspend CoroutineScope.() -> Unit {
    return {
        try {
            // Notes and proof URL are read when the coroutine runs, not when the action is built.
            postPaymentToHostingerSql(active.name, active.nim, period, amt, bankName, topupNotes.value, topupProofUrl.value)
            topupStatus.value = true to "✅ Pengajuan top up Rp $amt berhasil dikirim! Menunggu verifikasi Admin."
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled scope ends without showing the failure
            // message.
            throw e
        } catch (e: Exception) {
            // Any other exception from the post sets the flag to false with a
            // check-your-connection message.
            topupStatus.value = false to "Gagal mengirim pengajuan top up. Periksa koneksi."
        }
    }
}
